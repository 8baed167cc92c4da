package com.dormevio.android.corrlinks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncService;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of the app's screens: while resumed it shows SyncService's start, progress and finish
 * and handles the server's status responses, both sent as local broadcasts; it starts an auto-sync
 * when due and offers the global menu.
 */
public class FragmentActivityBase extends AppCompatActivity {

    protected SettingService settingService;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean silent = intent.getBooleanExtra(SyncService.SILENT, false);
            if (SyncService.START.equals(intent.getAction())) {
                onSyncStarted(silent);
            } else if (SyncService.PROGRESS.equals(intent.getAction())) {
                onSyncProgress(
                        intent.getIntExtra(SyncService.PROGRESS_COMPLETE_COUNT, 0),
                        intent.getIntExtra(SyncService.PROGRESS_TOTAL_COUNT, 0));
            } else if (SyncService.FINISH.equals(intent.getAction())) {
                List<ValidationMessage> messages = intent.getParcelableArrayListExtra(SyncService.VALIDATION_MESSAGES);
                onSyncFinished(intent, silent, intent.getBooleanExtra(SyncService.SUCCESS, false),
                        messages != null ? messages : new ArrayList<>());
            }
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StatusResponse statusResponse = intent.getParcelableExtra(StatusResponse.EXTRA_STATUS_RESPONSE);
            if (statusResponse != null) {
                statusResponse.handle(FragmentActivityBase.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingService = new SettingService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter syncFilter = new IntentFilter(SyncService.START);
        syncFilter.addAction(SyncService.PROGRESS);
        syncFilter.addAction(SyncService.FINISH);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(syncReceiver, syncFilter);
        manager.registerReceiver(statusReceiver, new IntentFilter(StatusResponse.STATUS_RESPONSE_ACTION));

        CorrLinksApplication.getApplication(this).activityResumed();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(syncReceiver);
        manager.unregisterReceiver(statusReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A silent sync shows nothing.
     */
    protected void onSyncStarted(boolean silent) {
        if (silent) return;
        Toast.makeText(this, R.string.sync_started, Toast.LENGTH_SHORT).show();
        setSyncSubtitle(getString(R.string.sync_progress_title));
    }

    protected void onSyncProgress(int complete, int total) {
        setSyncSubtitle(getString(R.string.sync_progress_text, complete, total));
    }

    /**
     * A failed sync shows its messages unless it was silent.
     */
    protected void onSyncFinished(Intent intent, boolean silent, boolean success, List<ValidationMessage> validationMessages) {
        setSyncSubtitle(null);
        if (silent) return;
        if (success) {
            Toast.makeText(this, R.string.sync_finished, Toast.LENGTH_SHORT).show();
        } else if (!validationMessages.isEmpty()) {
            ValidationMessage.showMessages(this, getString(R.string.validation_error_sync_failure_title), validationMessages, null);
        }
    }

    private void setSyncSubtitle(CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }
}
