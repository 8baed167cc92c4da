/*
 * Hosts the compose fragment and validates the account id, message id and message type passed in
 * the intent before handing them to it. It listens on a local broadcast for the send service's
 * finish event from onCreate until onDestroy. sendMessage shows a progress dialog that cannot be
 * cancelled and starts SendMessageService. The FINISH broadcast dismisses that dialog and then
 * either lists the validation messages or shows a toast and closes the screen. Back and the cancel
 * menu item both go through the fragment's confirmCancel.
 */
package com.dormevio.android.corrlinks;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.fragments.MessagingComposeFragment;
import com.dormevio.android.corrlinks.services.SendMessageService;

import java.util.List;

public class MessagingComposeActivity
    extends FragmentActivityBase {
  private static final String TAG = MessagingComposeActivity.class.getCanonicalName();
  public static final String ACCOUNT_ID = MessagingComposeActivity.class.getName() + ".accountId";
  public static final String MESSAGE_ID = MessagingComposeActivity.class.getName() + ".messageId";
  public static final String MESSAGE_TYPE = MessagingComposeActivity.class.getName() + ".messageType";

  public static final int PICK_CONTACT_REQUEST = 1;

  private MessagingComposeFragment messagingComposeFragment;

  private long accountId;
  private long messageId;
  private MessageType messageType;

  private ProgressDialog sendProgressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_messaging_compose);

    messagingComposeFragment =
        (MessagingComposeFragment) getSupportFragmentManager().findFragmentById(R.id.messagingComposeFragment);

    Intent intent = getIntent();
    accountId = intent.getLongExtra(ACCOUNT_ID, 0L);
    messageId = intent.getLongExtra(MESSAGE_ID, 0L);
    // A missing type extra reads as 0 and is converted through fromInt like any other value.
    messageType = MessageType.fromInt(intent.getIntExtra(MESSAGE_TYPE, 0));

    // Finishes when neither an account id nor a message id is given, or when the type is NONE; for
    // example, accountId 5, messageId 0 and type NEW passes, while accountId 0 with messageId 0
    // finishes.
    if ((accountId == 0L && messageId == 0L) || messageType.equals(MessageType.NONE)) {
      Logger.warn(TAG, "Intent not initialized properly (accountId=%d, messageId=%d, messageType=%s)", accountId,
          messageId, messageType.toString());
      finish();
      return;
    }

    // An existing message id combined with the NEW type is rejected.
    if (messageId > 0L) {
      if (messageType.equals(MessageType.NEW)) {
        Logger.warn(TAG, "MessageType cannot be NEW for a given messageId=%d", messageId);
        finish();
        return;
      }
    }

    // The fragment receives the values only after both checks have passed, so it never sees a
    // rejected combination.
    messagingComposeFragment.setAccountId(accountId);
    messagingComposeFragment.setMessageId(messageId);
    messagingComposeFragment.setMessageType(messageType);

    // Register to receive messages.
    IntentFilter filter = new IntentFilter();
    // START is subscribed to, but onReceive acts only on FINISH.
    filter.addAction(SendMessageService.START);
    filter.addAction(SendMessageService.FINISH);

    // Registered until onDestroy, so a send that finishes while the screen is paused is still
    // handled.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Matches the registration in onCreate; both use the same receiver instance.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  // Need handler for received Intents. This will be called whenever an Intent
  // with an action named Start or Finish is broadcast.
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.debug(TAG, "Received intent: %s", intent.toString());
      // Any other action, such as START, is only logged.
      if (intent.getAction().equals(SendMessageService.FINISH)) {
        if (sendProgressDialog != null) {
          sendProgressDialog.dismiss();
          sendProgressDialog = null;
        }
        Bundle bundle = intent.getExtras();
        boolean success = bundle.getBoolean(SendMessageService.SUCCESS);
        List<ValidationMessage> validationMessages = bundle.getParcelableArrayList(SendMessageService.VALIDATION_MESSAGES);

        // Validation messages take precedence over the success flag and keep the screen open; if
        // there are none and success is false, the dialog is dismissed and nothing else happens.
        if (validationMessages != null && validationMessages.size() > 0) {
          String title = getString(R.string.send_message_failure_title);
          ValidationMessage.showMessages(MessagingComposeActivity.this, title, validationMessages, null);
        } else if (success) {
          Toast.makeText(MessagingComposeActivity.this, R.string.send_message_finished,
              Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_messaging_compose, menu);
    return true;
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    if (menu == null) {
      return true;
    }

    MenuItem deleteItem = menu.findItem(R.id.menu_delete);
    if (deleteItem != null) {
      // Delete is offered only when editing an existing message, that is, when messageId is
      // non-zero.
      deleteItem.setVisible(messageId != 0L);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    switch (item.getItemId()) {
      case R.id.menu_cancel:
        messagingComposeFragment.confirmCancel();
        return true;
      case R.id.menu_send:
        messagingComposeFragment.sendMail();
        return true;
      case R.id.menu_delete:
        messagingComposeFragment.delete();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void sendMessage(
      String messageIdentifier,
      long[] contactIds,
      String subject,
      String body,
      String inReplyToMessageIdentifier,
      Boolean isDraft) {

    Logger.debug(TAG, "About to send message");

    // Indeterminate and not cancelable, so the user waits until the FINISH broadcast dismisses it.
    sendProgressDialog = ProgressDialog.show(
        this,
        getString(R.string.messaging_compose_send_progress_title),
        getString(R.string.messaging_compose_send_progress_message),
        true,
        false);

    SendMessageService.sendMessage(
        this,
        accountId,
        messageIdentifier,
        contactIds,
        subject,
        body,
        inReplyToMessageIdentifier,
        isDraft);
  }

  @Override
  public void onBackPressed() {
    // Back does not finish directly; the fragment's confirmCancel decides whether to leave.
    messagingComposeFragment.confirmCancel();
  }

}
