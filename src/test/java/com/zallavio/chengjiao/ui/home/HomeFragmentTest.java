/*
 * Exercises the home tab of the main screen after a signed-in start: banner pages, the news
 * preview, the city videos, pull-to-refresh, a longer pull into a second floor, and how a located
 * city reaches the label and the static App codes. The static helpers tap and find are also used
 * by other test classes. Two Geocoder shadows shape location: one answers 广州市 at once, and the
 * other keeps the listener in a static field so a test can answer it later. locate grants
 * permissions, enables GPS and supplies a fix, and the After method clears the App codes that any
 * test may set.
 */
package com.zallavio.chengjiao.ui.home;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WebViewActivity;
import com.zallavio.chengjiao.ui.WelcomeActivity;
import com.zallavio.chengjiao.ui.system.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9-J13, J17: the Home tab's banners, news, videos, refresh, location and second floor.
 */
public class HomeFragmentTest extends AppTestBase {

    /**
     * The city fields are static and outlive the activity, so this reset lets each test start
     * without a city.
     */
    @After
    public void forgetTheCity() {
        App.cityCode = App.cityName = App.provinceCode = "";
    }

    /**
     * Signs in as a plain user, passes the welcome screen and returns the main activity it opens.
     */
    private MainActivity main() {
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        return (MainActivity) next();
    }

    private RecyclerView loaded(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // The adapter may not be attached yet when the view first appears, so it is checked for
        // null before its items are counted.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** Lays the list out (Robolectric draws no frames) and taps the item at position. */
    public static void tap(RecyclerView rv, int position) {
        // Gives the list a fixed 480 by 2000 pixel size; without this layout pass no view holders
        // exist and findViewHolderForAdapterPosition returns null.
        rv.measure(480 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The first view under root that shows text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first, visiting children in order so that the first match wins; for a
        // view that is not a ViewGroup the loop ends at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing under root shows the text.
        return null;
    }

    @Test
    public void bannerOpensItsPagesAndTheirDetail() {
        MainActivity main = main();
        // The banner's first child is its ViewPager2, and the pager's own first child is the
        // RecyclerView that holds the pages.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 5);
        // Selects the page without smooth scrolling so that position 2 is in place before the tap.
        pager.setCurrentItem(2, false);
        tap(pages, 2);
        BannerActivity banner = (BannerActivity) next();
        banner.findViewById(R.id.iv_go_to_detail).performClick();
        // The detail button opens the web screen with the page's relative file path as load_url.
        assertEquals("files/banner2.html", ((WebViewActivity) next()).getIntent().getStringExtra("load_url"));
    }

    @Test
    public void newsPreviewOpensAPage() {
        // Taps the second of three news items, whose page is news2.
        tap(loaded(main(), R.id.home_recyclerview, 3), 1);
        assertEquals("files/news2.html", ((WebViewActivity) next()).getIntent().getStringExtra("load_url"));
    }

    @Test
    public void videosOfTheCityOpenTheVideoScreen() {
        MainActivity main = main();
        // Position 2 is the third video, so video3.mp4 is expected.
        tap(loaded(main, R.id.home_video_recyclerview, 3), 2);
        assertEquals("files/video3.mp4", ((VideoActivity) next()).getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void pullingDownReloadsTheTab() throws Exception {
        MainActivity main = main();
        loaded(main, R.id.home_recyclerview, 3);
        // A 90 dp drag counts as a refresh pull, while the 300 dp pull in the next test enters the
        // second floor.
        pull(main, 90);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // Robolectric draws no frames: end the spinner's move as the next frame would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(refresh.getChildCount() - 1));
        // After the refresh the list holds six items instead of three, and the spinner has
        // stopped.
        loaded(main, R.id.home_recyclerview, 6);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pullingFurtherEntersTheSecondFloorAndSwipingUpLeavesIt() {
        MainActivity main = main();
        loaded(main, R.id.home_recyclerview, 3);
        View navigation = main.findViewById(R.id.ll_main_navigation);
        // A 300 dp drag goes past the refresh distance, and the second floor hides the bottom
        // navigation.
        pull(main, 300);
        assertEquals(View.GONE, navigation.getVisibility());
        View top = main.findViewById(R.id.iv_home_top);
        long t = SystemClock.uptimeMillis();
        // An upward move of 90 pixels on the top image, from y 300 to 210, leaves the second floor
        // and shows the navigation again.
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 210, 0));
        assertEquals(View.VISIBLE, navigation.getVisibility());
    }

    /** A finger drags the home tab down by dp. */
    private void pull(MainActivity main, int dp) {
        // Lets pending main-thread work settle before the drag so the list is already in place.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = main.getWindow().getDecorView();
        // Converts dp to pixels with the display density; at density 1.5, for example, 90 dp
        // becomes 135 pixels.
        float px = dp * root.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Twenty moves 10 ms apart each add one twentieth of the distance, so the finger reaches
        // 300 + px at move 20, and UP follows 300 ms after DOWN.
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + px * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300 + px, 0));
        // A second of main-loop time lets the release and any reload it starts run to completion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The device's place lookup answers 广州市. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            // A single address is returned, and only its locality is set.
            Address address = new Address(Locale.CHINA);
            address.setLocality("广州市");
            listener.onGeocode(Collections.singletonList(address));
        }
    }

    /** The device's place lookup answers when the test passes its listener on. */
    @Implements(Geocoder.class)
    public static class LateGeocoder {
        /**
         * Static, so a test can answer after the activity that asked is gone; each new request
         * overwrites it.
         */
        static Geocoder.GeocodeListener pending;

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            // Only keeps the listener, and the lookup stays unanswered until a test passes it an
            // answer.
            pending = listener;
        }
    }

    private static ShadowLocationManager allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted together with the location permissions.
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** Location is allowed and the device has a fix. */
    static void locate() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix stamped with the current time; its coordinates stay at zero because both
        // geocoder shadows ignore them.
        allowLocation().simulateLocation(fix);
    }

    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void locatedCitySetsTheLabelAndItsVideos() {
        locate();
        MainActivity main = main();
        loaded(main, R.id.home_video_recyclerview, 1);
        // The label shows the geocoded city, and the codes follow from it: 440100 for the city and
        // 440000 for its province.
        assertEquals("广州市", ((TextView) main.findViewById(R.id.tv_home_change_city)).getText().toString());
        assertEquals("440100", App.cityCode);
        assertEquals("440000", App.provinceCode);
    }

    @Test
    @Config(shadows = LateGeocoder.class)
    public void aFixAfterTheAppClosedKeepsOnlyTheCity() {
        locate();
        // The main screen is destroyed before the held lookup answers.
        destroy(main());
        // The late answer still sets the city code, and only that code is checked here.
        new GuangzhouGeocoder().getFromLocation(0, 0, 1, LateGeocoder.pending);
        idle();
        assertEquals("440100", App.cityCode);
    }

    @Test
    public void noFixToastsAndOffersThePermissionSettings() {
        // Location is allowed but no fix is simulated, so locating fails.
        allowLocation();
        main();
        waitForToast("定位失败");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("需要根据位置来提供您附近的资讯"));
        // Confirming the dialog opens the app's details page in the system settings.
        find(dialog, "确定").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
