/*
 * Walks the app's start path the way a user would, reading every activity from intents rather than
 * naming classes. It takes the launch intent from the package manager, then whatever activity the
 * tapped button started.
 */
package com.dorrilix.mp3.LSPMusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the launcher activity, a tap on its button, then the
 * screen that the tap opens, whose toolbar title and row titles it prints.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static Activity start(Intent intent) throws Exception {
        // The component holds only a class name, so it is loaded by reflection and must name an
        // Activity subclass, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = start(launch);
        launcher.findViewById(R.id.kemp3).performClick();
        // getNextStartedActivity returns the intent the tap sent, or null if the tap started
        // nothing.
        Activity screen = start(shadowOf(launcher).getNextStartedActivity());
        System.out.println(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly rather than read from layout, so rows beyond
            // the visible area are printed too. View type 0 is passed for every row.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.title)).getText());
        }
    }
}
