/*
 * Checks the city chooser opened from the home tab. Picking a row changes the home label, the
 * city's video list and the static App city and province codes, and the chosen city comes back in
 * the chooser's history. The second test opens the chooser directly under the late geocoder
 * shadow. Its current-city row therefore starts from the intent's city name and is replaced once
 * the held lookup answers. Both tests clear App.cityCode themselves, because the static field
 * outlives a single test.
 */
package com.zallavio.chengjiao.ui.home;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cretin.tools.cityselect.model.CityModel;
import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * J14: choosing a city sets the home label and videos and keeps the city in the history.
 */
public class ChangeCityActivityTest extends AppTestBase {

    /**
     * The city picker's second child is its list of rows, so index 1 ties this helper to the
     * widget's layout.
     */
    private static ListView list(ChangeCityActivity screen) {
        return (ListView) ((ViewGroup) screen.findViewById(R.id.city_select_view)).getChildAt(1);
    }

    /** Taps the first row of the city list that shows name. */
    private static void pick(ChangeCityActivity screen, String name) {
        ListView list = list(screen);
        // The list also holds rows that are not CityModel, and those are skipped; only CityModel
        // rows are matched by name.
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof CityModel && name.equals(((CityModel) row).getCityName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the missing name when no row shows it.
        fail(name);
    }

    @Test
    public void chosenCityLeadsTheHomeTabAndStaysInTheHistory() throws InterruptedException {
        // The test starts without a chosen city, and in that state three home videos are expected.
        App.cityCode = "";
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        TextView label = main.findViewById(R.id.tv_home_change_city);
        RecyclerView videos = main.findViewById(R.id.home_video_recyclerview);
        waitFor(() -> videos.getAdapter().getItemCount() == 3);

        label.performClick();
        ChangeCityActivity screen = (ChangeCityActivity) next();
        pick(screen, "广州市");
        // Choosing 广州市 narrows the home videos to one and sets the province code to 440000.
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("广州市", label.getText().toString());
        assertEquals("440000", App.provinceCode);

        // reopened: the current city is the label's with its own code, then the history
        Thread.sleep(Constants.NO_DOUBLE_CLICK_TIME);
        // The pause before this tap keeps it from counting as a double click.
        label.performClick();
        screen = (ChangeCityActivity) next();
        ListView list = list(screen);
        // Row 1 is the current city and carries its own city code in extra; row 3 is the history
        // entry left by the first pick.
        assertEquals("广州市", ((CityModel) list.getItemAtPosition(1)).getCityName());
        assertEquals("440100", ((CityModel) list.getItemAtPosition(1)).getExtra());
        assertEquals("广州市", ((CityModel) list.getItemAtPosition(3)).getCityName());
        pick(screen, "成都市");
        waitFor(() -> "成都市".equals(label.getText().toString()));
        // Picking from the reopened list sets App.cityCode to that city's code, and it is cleared
        // again for later tests.
        assertEquals("510100", App.cityCode);
        App.cityCode = "";
    }

    @Test
    @Config(shadows = HomeFragmentTest.LateGeocoder.class)
    public void aLateFixBecomesTheCurrentCity() {
        App.cityCode = "";
        HomeFragmentTest.locate();
        ChangeCityActivity screen = launch(ChangeCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class).putExtra("cityName", "深圳市"));
        // Waits for the list to grow past its first rows so that row 1 can be read.
        waitFor(() -> list(screen).getCount() > 3);
        assertEquals("深圳市", ((CityModel) list(screen).getItemAtPosition(1)).getCityName());
        // Answers the held lookup with 广州市 through the other shadow's method, as a fix arriving
        // after the screen opened would; idle lets the screen apply it.
        new HomeFragmentTest.GuangzhouGeocoder().getFromLocation(0, 0, 1, HomeFragmentTest.LateGeocoder.pending);
        idle();
        assertEquals("广州市", ((CityModel) list(screen).getItemAtPosition(1)).getCityName());
        App.cityCode = App.cityName = App.provinceCode = "";
    }
}
