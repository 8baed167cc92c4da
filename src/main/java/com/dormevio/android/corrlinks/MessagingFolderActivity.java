/*
 * Shows one message folder of one account, with the account and folder ids read from the launching
 * intent's extras and handed to the folder fragment and, when the layout has it, the account
 * detail fragment. Up navigation adds the account's extras from MessagingActivity.create to the
 * parent intent. The menu starts a sync or opens compose for a new message. After a successful
 * sync, the fragments reload.
 */
package com.dormevio.android.corrlinks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.fragments.MessagingAccountDetailFragment;
import com.dormevio.android.corrlinks.fragments.MessagingFolderFragment;
import com.dormevio.android.corrlinks.services.SyncService;

import java.util.List;

public class MessagingFolderActivity extends FragmentActivityBase {

    private static final String TAG = MessagingFolderActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name, so they cannot collide with another activity's
     * extras.
     */
    public static final String ACCOUNT_ID = TAG + ".accountId";
    public static final String MESSAGE_FOLDER_ID = TAG + ".messageFolderId";

    /**
     * messageFolder must be non-null; its account and folder ids become the extras.
     */
    public static Intent create(Context context, MessageFolder messageFolder) {
        return MessagingFolderActivity.create(context, messageFolder.getAccountId(), messageFolder.getMessageFolderId());
    }

    public static Intent create(Context context, long accountId, long messageFolderId) {
        Intent intent = new Intent(context, MessagingFolderActivity.class);

        intent.putExtra(MessagingFolderActivity.ACCOUNT_ID, accountId);
        intent.putExtra(MessagingFolderActivity.MESSAGE_FOLDER_ID, messageFolderId);

        return intent;
    }

    private MessagingFolderFragment messagingFolderFragment;
    private MessagingAccountDetailFragment messagingAccountDetailFragment;

    private long accountId;
    private long messageFolderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_folder);

        // The folder fragment is assumed to be in every layout, since it is dereferenced without a
        // null check below.
        messagingFolderFragment = (MessagingFolderFragment) getSupportFragmentManager().findFragmentById(R.id.messagingFolderFragment);
        messagingAccountDetailFragment = (MessagingAccountDetailFragment) getSupportFragmentManager().findFragmentById(R.id.messagingAccountDetailFragment);

        Intent intent = getIntent();
        // A missing extra gives 0 for either id.
        accountId = intent.getLongExtra(ACCOUNT_ID, 0);
        messageFolderId = intent.getLongExtra(MESSAGE_FOLDER_ID, 0);

        messagingFolderFragment.setAccountId(accountId);
        messagingFolderFragment.setMessageFolderId(messageFolderId);
        // findFragmentById returns null when the current layout lacks the detail pane, so that
        // fragment is optional throughout.
        if (messagingAccountDetailFragment != null) {
            messagingAccountDetailFragment.setAccountId(accountId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_messaging, menu);
        return true;
    }

    @Override
    public void onPrepareSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareSupportNavigateUpTaskStack(builder);

        // The last intent in the builder is the one shown directly after going up, so only that
        // one gets the account extras.
        if (builder.getIntentCount() > 0) {
            Intent upIntent = builder.editIntentAt(builder.getIntentCount() - 1);
            if (upIntent != null) {
                upIntent.putExtras(MessagingActivity.create(this, accountId));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);

            // Returning false with no declared parent lets the item go unhandled instead of
            // navigating nowhere.
            if (upIntent == null) {
                return false;
            }
            upIntent.putExtras(MessagingActivity.create(this, accountId));

            // When this activity is outside the parent's task or is the task root, a new back
            // stack is built; otherwise the existing parent is brought back.
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;
        } else if (id == R.id.menu_sync) {
            SyncService.startSync(this);
            return true;
        } else if (id == R.id.menu_compose) {
            Intent intent = new Intent(this, MessagingComposeActivity.class);
            intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, accountId);
            // The message type travels as an int, so compose receives NEW through its toInt value.
            intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSyncFinished(Intent intent, boolean silent, boolean success, List<ValidationMessage> messages) {
        // The base class handles the result first, whatever the outcome.
        super.onSyncFinished(intent, silent, success, messages);

        // Only a successful sync reloads; after a failure the fragments keep their current data.
        if (success) {
            messagingFolderFragment.reloadData();
            if (messagingAccountDetailFragment != null) {
                messagingAccountDetailFragment.reloadData();
            }
        }
    }
}
