/*
 * Robolectric tests that drive the update dialog and ContactSelectorDialogFragment directly, with
 * a MainActivity started from the launcher intent as their host. The first test runs the
 * AppSetIdNetworkWorker job that the update button enqueues against an in-process StandInServer.
 * It checks clientDeviceId in the CorrLinks preferences and the server's record of device id
 * changes. runUpdateDialogsWorker() is the shared path: it opens the dialog, taps its button,
 * waits for it to close, and runs the enqueued work that has not yet finished. The second test
 * checks which tapped rows reach the selector's listener.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dormevio.android.corrlinks.appSetId.AppSetIdNetworkWorker;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.fragments.ContactSelectorDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

/** The dialogs that nothing in the app opens: a caller shows them on one of its screens. */
@RunWith(RobolectricTestRunner.class)
public class ShownByCallerTest {
    /**
     * Host for both dialogs, set again by launched() before every test, so no test sees another's
     * activity.
     */
    private MainActivity main;

    @Before
    public void launched() throws Exception {
        AppRunner.newProcess();
        main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
    }

    @Test
    public void theUpdateDialogsButtonRunsTheAppSetIdWorker() throws Exception {
        // The server is stopped in the finally block even when an assertion fails, so its loopback
        // port is never left open after the test.
        StandInServer server = StandInServer.start();
        try {
            AppRunner.pointAt(server);
            AppRunner.hostWorkManager();
            // The start stored the App Set ID; an older install kept another id.
            SharedPreferences settings = AppRunner.context().getSharedPreferences("CorrLinks", Context.MODE_PRIVATE);
            // Polled rather than read once, since the id appears some time after launch; the first
            // non-null value is taken as the App Set ID.
            AppRunner.waitFor(() -> settings.getString("clientDeviceId", null) != null);
            String appSetId = settings.getString("clientDeviceId", null);
            String oldId = "00000000-0000-0000-0000-000000000001";
            // commit() writes synchronously, unlike apply(), so the old id is stored before the
            // worker can read it.
            settings.edit().putString("clientDeviceId", oldId).commit();

            // While another device holds the App Set ID, the server refuses and the old id stays.
            String otherId = "00000000-0000-0000-0000-000000000002";
            // The server refuses a change when the new id is already a value in
            // clientDeviceIdChanges and is not what the old id itself changed to. Here the map
            // holds otherId→appSetId and oldId has no entry, so the change from oldId to appSetId
            // is refused.
            server.clientDeviceIdChanges.put(otherId, appSetId);
            // The work still ends SUCCEEDED: the server sends the refusal as a 200 answer with an
            // entry in its errors array, not as an HTTP failure.
            assertEquals(WorkInfo.State.SUCCEEDED, runUpdateDialogsWorker().getState());
            assertEquals(oldId, settings.getString("clientDeviceId", null));

            // With this entry removed, no value equals appSetId, so the next change is accepted
            // and recorded as oldId→appSetId.
            server.clientDeviceIdChanges.remove(otherId);
            WorkInfo work = runUpdateDialogsWorker();

            assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
            // Equality with a one-entry map shows that the refused request recorded nothing and
            // the accepted one recorded exactly one change.
            assertEquals(Map.of(oldId, appSetId), server.clientDeviceIdChanges);
            // Polled rather than asserted at once, since the new id may be written only after the
            // work reports its state.
            AppRunner.waitFor(() -> appSetId.equals(settings.getString("clientDeviceId", null)));
        } finally {
            server.stop();
        }
    }

    /** Taps the update dialog's button and runs the work it enqueues. */
    private WorkInfo runUpdateDialogsWorker() throws Exception {
        UpdateDialog update = new UpdateDialog();
        update.showUpdateDialog(main);
        update.dialog.findViewById(R.id.update_button).performClick();
        // The dialog closing shows the click was handled; only after that is the enqueued work
        // looked up.
        AppRunner.waitFor(() -> !update.dialog.isShowing());
        // WorkManager tags every request with its worker's class name, so this finds all
        // AppSetIdNetworkWorker work. On the second call the first run's work is already finished,
        // so only an unfinished entry is passed to AppRunner.runWork, and the WorkInfo that call
        // gives is returned.
        for (WorkInfo enqueued : WorkManager.getInstance(main).getWorkInfosByTag(AppSetIdNetworkWorker.class.getName()).get()) {
            if (!enqueued.getState().isFinished()) return AppRunner.runWork(enqueued.getId());
        }
        // Reached when the click enqueued nothing, or when all work with the tag had already
        // finished.
        throw new AssertionError("no work enqueued");
    }

    /**
     * Contact id and inmate id are both set to id, so two contacts built here differ only in id
     * and name.
     */
    private static Contact contact(long id, String name) {
        Contact contact = new Contact();
        contact.setContactId(id);
        contact.setInmateId(id);
        contact.setContactType("Inmate");
        contact.setName(name);
        contact.setAgencyName("Agency");
        return contact;
    }

    @Test
    public void theContactSelectorHandsATappedContactNotYetChosenToItsListener() {
        Contact chosen = contact(1, "Sam Jones");
        Contact other = contact(2, "Lee Park");
        List<Contact> handed = new ArrayList<>();
        ContactSelectorDialogFragment selector = new ContactSelectorDialogFragment();
        // Rows follow list order: chosen is at adapter position 0 and other at position 1.
        selector.setContacts(List.of(chosen, other));
        selector.setSelectedContacts(Set.of(chosen));
        // Each contact handed to the listener is appended, so the list shows both how many
        // contacts arrived and which.
        selector.setListener(handed::add);
        selector.show(main.getSupportFragmentManager(), "contacts");
        // show() commits its fragment transaction asynchronously, so the main looper is run before
        // requireDialog() and the list are read.
        AppRunner.idle();

        RecyclerView list = selector.requireDialog().findViewById(R.id.contactRecyclerView);
        // A tap on a contact that is already among the selected ones hands nothing on.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(handed.isEmpty());
        // A tap on a row that is being rebound has no position and is ignored.
        android.view.View rebound = list.findViewHolderForAdapterPosition(1).itemView;
        // notifyDataSetChanged() marks every view holder invalid until the next layout, so the
        // saved view's holder reports no adapter position when it is tapped.
        list.getAdapter().notifyDataSetChanged();
        rebound.performClick();
        assertTrue(handed.isEmpty());
        // The layout pass rebinds the rows, so row 1 has a position again.
        AppRunner.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.idle();
        // Exactly one contact reaches the listener: the unchosen one, tapped once while bound.
        assertEquals(List.of(other), handed);
        // Handing a contact on also dismisses the selector, which removes its fragment.
        assertFalse(selector.isAdded());
    }
}
