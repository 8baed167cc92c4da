/*
 * Checks that a fresh process with no account set up, launched from the launcher intent, makes
 * MainActivity start WelcomeActivity, and that its login button is visible. The test waits until
 * the start is recorded and then has AppRunner start it, because Robolectric records activities
 * started from another rather than launching them.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoAccountTheLauncherShowsTheWelcomeScreen() throws Exception {
        AppRunner.newProcess();
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Activity welcome = AppRunner.startNext(main);
        assertTrue(welcome instanceof WelcomeActivity);
        View loginButton = welcome.findViewById(R.id.loginButton);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
    }
}
