/*
 * Checks what the launcher shows: the home pager has four pages, the tab strip (the first child of
 * the sliding tabs) carries the titles 首页, 专题, 购物车 and 我的 in that order, and the city button shows
 * the name of City.getCurrentCity().
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavio.app.model.City;
import com.caltavio.app.ui.HomeActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithFourTabsAndTheDefaultCity() {
        HomeActivity home = startApp();

        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        String[] titles = {"首页", "专题", "购物车", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        Button city = home.findViewById(R.id.select_city);
        assertEquals(City.getCurrentCity().getName(), city.getText().toString());
    }
}
