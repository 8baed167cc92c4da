/*
 * Drives the app inside Robolectric the way a device and its user would. A map from each launched
 * activity to its controller lets later calls pause, stop, recreate or destroy that activity and
 * pass results between screens. Jobs run through HostJobScheduler and work requests through the
 * WorkManager test driver. idle and waitFor turn the main looper and poll for conditions that
 * background threads make true. Tests call newProcess first, then pointAt, before launching
 * anything.
 */
package com.dormevio.android.corrlinks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dormevio.android.corrlinks.database.CorrlinksDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part in tests and in the start command: points the app's server setting at the
 * stand-in server, starts the app from its launcher intent, lets the main looper and the app's
 * background work run, starts the activities the app asks for and hands results back.
 */
public final class AppRunner {
    /**
     * Holds only activities started through launch, startNext or recreate. leave, startNext,
     * recreate and returnTo look their activity up here, so they must be given one of those.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private AppRunner() {
    }

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * What a new app process starts without: the static singletons that would otherwise outlive
     * the test's application (the app's database connection, the local broadcast manager with the
     * receivers of earlier tests' screens) and the activities of earlier tests.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // The open database is closed before the field is cleared, so the next getDatabase call
        // builds a fresh instance over the file and no old connection stays open.
        Field instance = CorrlinksDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        CorrlinksDatabase database = (CorrlinksDatabase) instance.get(null);
        if (database != null) database.close();
        instance.set(null, null);
        // With the singleton dropped, the next getInstance builds a manager with no receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        controllers.clear();
        // Otherwise jobs queued by an earlier test would run in this one.
        HostJobScheduler.clear();
    }

    /**
     * Runs the background jobs the app has enqueued (sync, send, logout, ...), as Android's job
     * scheduler would, and lets their results reach the screens.
     */
    public static void runJobs() throws Exception {
        // Idling first lets main-looper tasks enqueue their jobs. The loop repeats because a job
        // can post work that enqueues more jobs, and it stops after a pass in which no job ran.
        do {
            idle();
        } while (HostJobScheduler.runAll() > 0);
    }

    /**
     * The host's WorkManager: the app's own configuration (its worker factory) on the test
     * scheduler, which runs a work request when the host says its constraints and delay are met.
     */
    public static void hostWorkManager() {
        // The cast requires the Application to implement Configuration.Provider. If it does not,
        // this throws ClassCastException.
        WorkManagerTestInitHelper.initializeTestWorkManager(context(), ((Configuration.Provider) context()).getWorkManagerConfiguration());
    }

    /**
     * Runs an enqueued work request and waits until it has finished.
     */
    public static WorkInfo runWork(UUID id) throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context());
        // The test driver holds a work request back until its constraints and initial delay are
        // declared met, so both are released before the wait.
        driver.setAllConstraintsMet(id);
        driver.setInitialDelayMet(id);
        // A one-slot array lets the lambda store the result, because a local variable that a
        // lambda captures must be effectively final.
        WorkInfo[] info = {null};
        waitFor(() -> {
            try {
                info[0] = WorkManager.getInstance(context()).getWorkInfoById(id).get();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed lookup ends the
                // wait as a test failure.
                throw new AssertionError(e);
            }
            return info[0].getState().isFinished();
        });
        return info[0];
    }

    /**
     * Runs the background jobs until the condition holds, for work that the app enqueues from
     * its own background threads; gives up after ten seconds and leaves the check to the caller.
     */
    public static void runJobsUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        do {
            runJobs();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Writes the app's server setting (the "CorrLinks" preferences that ApplicationEnvironment
     * reads) so the app talks to the given server.
     */
    public static void pointAt(StandInServer server) {
        // commit finishes the write before it returns, so the setting is in place before the app
        // is launched and reads it.
        context().getSharedPreferences("CorrLinks", Context.MODE_PRIVATE).edit()
                .putString("baseUrl", server.baseUrl())
                .putString("statusBaseUrl", server.statusBaseUrl())
                .commit();
    }

    /**
     * The launcher intent the manifest declares, as the home screen would send it.
     */
    public static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible. The idle afterwards runs whatever those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * Starts the activity that the given one asked for last, stopping the given one as the host
     * would, or returns null when it asked for none.
     */
    public static Activity startNext(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call for the same start returns
        // a later intent or null. This is why logInAndSync only peeks while it waits.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        controllers.get(from).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(target, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends an activity to the background, as the user switching to another app would.
     */
    public static void leave(Activity activity) {
        controllers.get(activity).pause().stop();
    }

    /**
     * Recreates an activity, as a configuration change such as a rotation would; returns the new
     * instance.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        // The old instance is removed from the map because recreate yields a new activity object.
        // That object is stored under its own key.
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        idle();
        return (T) controller.get();
    }

    /**
     * Closes a finished activity and brings the one below it back, handing over its result.
     */
    public static void returnTo(Activity below, Activity finished) {
        controllers.remove(finished).pause().stop().destroy();
        // The result reaches the screen below under the intent that started the finished activity,
        // with the code and data that activity set.
        shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Calling restart and then resume follows the path a stopped activity takes when it
        // returns to the front.
        controllers.get(below).restart().resume();
        idle();
    }

    /**
     * Launches the app, logs in from the welcome screen's login dialog and syncs from the menu, as
     * a new user would; returns the account list.
     */
    public static MainActivity logInAndSync(String email, String password) throws Exception {
        MainActivity main = launch(MainActivity.class, launcherIntent());
        // The main screen can start the welcome screen after launch has returned, so the test
        // waits for that start. It only peeks, so startNext can still consume the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        FragmentActivity welcome = (FragmentActivity) startNext(main);
        welcome.findViewById(R.id.loginButton).performClick();
        idle();
        // The login dialog is a DialogFragment shown under the tag "login". requireDialog throws
        // if that dialog was never created.
        Dialog login = ((DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("login")).requireDialog();
        ((EditText) login.findViewById(R.id.emailAddressEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // The login happens off the main thread, so the test waits for the welcome screen to
        // finish before moving on.
        waitFor(welcome::isFinishing);
        returnTo(main, welcome);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        runJobs();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while background threads do their work;
     * fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The texts of a list's rows, as its adapter draws them.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Example: a row whose views show "Inbox" and "1" becomes "Inbox 1".
            rows.add(String.join(" ", texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /**
     * The non-empty texts of the shown views under the given one.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view yields nothing, and its children are skipped along with it.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first, so texts come in layout order: a view's own text, then its
                // children's texts.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
