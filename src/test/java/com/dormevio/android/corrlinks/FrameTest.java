/*
 * Checks the settings entry of the menu that every screen shares. Choosing it on the main screen
 * starts SettingsActivity, which shows the app's version name.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The global menu that every screen's frame (FragmentActivityBase) offers. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    @Test
    public void theGlobalMenuOpensTheSettings() throws Exception {
        AppRunner.newProcess();
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        // Calling onOptionsItemSelected directly with a RoboMenuItem acts like a tap on that menu
        // item, without opening the menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));

        Activity settings = AppRunner.startNext(main);
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("5.0.20", ((TextView) settings.findViewById(R.id.versionTextView)).getText().toString());
    }
}
