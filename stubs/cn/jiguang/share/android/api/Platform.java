package cn.jiguang.share.android.api;

/**
 * Stand-in for JiGuang's JShare SDK: a platform shared to.
 */
public class Platform {

    /** The action a share reports. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
