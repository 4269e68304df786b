/*
 * Prints the home screen as text once its feed has rows, and asserts nothing. The output names the
 * stub server's port, each tab title read from the first child of the sliding tabs, the city
 * button's text, and for every feed row its type, position and each ad's title, jump type and
 * target.
 */
package com.caltavio.app;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavio.app.model.Ads;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui._HomeFragment;

import org.junit.Test;

/**
 * The README's start command: does the host's part (the stub server on this machine, the
 * launcher intent under Robolectric) and prints what the home screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        HomeActivity home = startApp();
        final ListView feed = home.findViewById(android.R.id.list);
        // Reading the feed before its adapter holds rows would print an empty feed, so the test
        // waits for at least one.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);

        StringBuilder out = new StringBuilder("Home screen (stub server on port " + server.getPort() + ")\n");
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        out.append("Tabs:");
        for (int i = 0; i < strip.getChildCount(); i++) {
            out.append(" [").append(((TextView) strip.getChildAt(i).findViewById(R.id.title)).getText()).append(']');
        }
        out.append("\nCity button: ").append(((TextView) home.findViewById(R.id.select_city)).getText()).append('\n');
        out.append("Feed:\n");
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            // Each adapter item is an AdsItem whose getChild list holds the ads printed for that
            // row; rows are numbered from 1.
            _HomeFragment.AdsItem row = (_HomeFragment.AdsItem) feed.getAdapter().getItem(i);
            out.append("  row ").append(i + 1).append(" (").append(row.getType()).append(", position ")
                    .append(row.getPosition()).append("):");
            for (Ads ad : row.getChild()) {
                out.append(" [").append(ad.getTitle()).append(" -> ").append(ad.getJump_type()).append(' ')
                        .append(ad.getTarget()).append(']');
            }
            out.append('\n');
        }
        System.out.println(out);
    }
}
