package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormevio.android.corrlinks.data.StatusResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** What every screen's frame (FragmentActivityBase) does for the jobs. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        AppRunner.newProcess();
        main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
    }

    @Test
    public void aServerStatusMessageIsShownOnTheResumedScreen() {
        StatusResponse status = new StatusResponse();
        status.setAction("DisplayMessage");
        status.setTitle("Maintenance");
        status.setMessage("Back at noon.");
        status.broadcast(main);
        AppRunner.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Back at noon.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theGlobalMenuOpensTheSettings() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));

        Activity settings = AppRunner.startNext(main);
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("5.0.20", ((TextView) settings.findViewById(R.id.versionTextView)).getText().toString());
    }
}
