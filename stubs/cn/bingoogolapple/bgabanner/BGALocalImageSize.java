package cn.bingoogolapple.bgabanner;

/**
 * Stand-in for BGABanner's local image size: the size (px) the banner's local images are decoded
 * to. A picture larger than the maximum is scaled down by halves as long as it stays at least the
 * minimum.
 */
public class BGALocalImageSize {

    private final int maxWidth;
    private final int maxHeight;
    private final float minWidth;
    private final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /** The BitmapFactory sample size for a picture of width x height. */
    int sampleSize(int width, int height) {
        int sample = 1;
        while ((width / sample > maxWidth || height / sample > maxHeight)
                && width / (sample * 2) >= minWidth && height / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        return sample;
    }
}
