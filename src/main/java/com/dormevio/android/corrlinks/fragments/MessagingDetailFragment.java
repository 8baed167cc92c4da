/*
 * Shows one message and its folder, which the host passes in through setMessage and
 * setMessageFolder. Each onResume calls reloadData, which records the view, marks an unread
 * message as read and syncs it, and then fills the contact chips, subject, date and body.
 * deleteMessage, composeMessage and replyMessage use the same stored message and folder. They
 * either mark the message for deletion and sync it, or start MessagingComposeActivity with the
 * account id, a message type and, for replies, the message id. setCanReply reads the message's
 * contacts, so the host must call setMessage before it.
 */
package com.dormevio.android.corrlinks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.InitiateSyncParameters;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncService;
import com.dormevio.android.corrlinks.text.Formatter;
import com.google.android.gms.common.util.Strings;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Fragment containing the details of a message
 */
public class MessagingDetailFragment extends Fragment {
	private final static String TAG = MessagingDetailFragment.class.getName();

	// Services
	private SettingService settingService;
	private MessageService messageService;
	private ContactService contactService;

	// Data
	private MessageFolder messageFolder;
	private Message message;
	private boolean canReply;

    // Views
    private TextView contactLabelTextView;
    private ChipGroup contactChipGroup;
	private TextView subjectTextView;
	private TextView dateTextView;
	private TextView bodyTextView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The services need a Context, so they are built here; setCanReply calls contactService,
		// so it only works once onCreate has run.
		settingService = new SettingService(getContext());
		messageService = new MessageService(getContext());
		contactService = new ContactService(getContext());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// reloadData writes to these view fields, so it must not run with a message and folder set
		// before onCreateView has filled them; onResume keeps that order.
		View result = inflater.inflate(R.layout.fragment_messaging_detail, container, false);
		contactLabelTextView = result.findViewById(R.id.contactLabelTextView);
    	contactChipGroup = result.findViewById(R.id.contactChipGroup);
		subjectTextView = result.findViewById(R.id.subjectTextView);
		dateTextView = result.findViewById(R.id.dateTextView);
		bodyTextView = result.findViewById(R.id.bodyTextView);
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	/**
	 * Nothing is tracked, saved or shown until both the message and its folder are set; after
	 * that, each call redraws every view from the stored message.
	 */
	public void reloadData() {
		// Skip if no message or no message folder
		if (this.message == null) return;
		if (this.messageFolder == null) return;

		// Track what we are viewing
		settingService.trackViewMessage(this.message, this.messageFolder);

		// Mark as read locally and sync the change
		if (this.message.isUnread()) {
			// The MARK_AS_READ action and the cleared unread flag are saved together so the sync
			// can send the change; later resumes of an already read message skip the save and the
			// sync.
			this.message.setAction(Message.Action.MARK_AS_READ);
			this.message.setUnread(false);
			messageService.save(this.message);
			SyncService.startSync(getActivity(), InitiateSyncParameters.SILENT);
		}

		// In the SENT folder the chips list the recipients, so the label reads as "to"; in every
		// other folder it reads as "from".
		if (this.messageFolder.getName().equals(MessageFolder.Name.SENT)) {
			contactLabelTextView.setText(R.string.messaging_detail_to);
		} else {
			contactLabelTextView.setText(R.string.messaging_detail_from);
		}

		// reloadData runs on every resume, so old chips are removed first; otherwise each resume
		// would add a second copy of every chip.
		contactChipGroup.removeAllViews();
		// A fromText that is not blank gives a single inmate-style chip; otherwise each contact
		// gets its own chip; if there is neither, a single placeholder chip appears. A fromText of
		// "  " counts as blank and falls through to the contacts.
		if (!Strings.isEmptyOrWhitespace(this.message.getFromText())) {
			contactChipGroup.addView(createContactChip(this.message.getFromText(), R.layout.chip_contact_inmate));
		}
		else if ((this.message.getContacts() != null) && (this.message.getContacts().size() > 0)){
			for (Contact c : this.message.getContacts()) {
				contactChipGroup.addView(createContactChip(c));
			}
		} else {
			contactChipGroup.addView(createContactChip(this.getString(R.string.messaging_detail_from_nobody), R.layout.chip_contact_inmate));
		}
		subjectTextView.setText(this.message.getSubject());
		dateTextView.setText(Formatter.formatShortDateTime(this.message.getSentDate()));
		bodyTextView.setText(this.message.getBody());
	}


	/**
	 * Group contacts get the group chip layout and all others get the inmate layout; both then go
	 * through the text overload.
	 */
	private Chip createContactChip(Contact contact) {
		int layoutId = R.layout.chip_contact_inmate;
		if (contact.isGroupContact()) {
			layoutId = R.layout.chip_contact_group;
		}
		return createContactChip(contact.getName(), layoutId);
	}

	private Chip createContactChip(String text, int layoutId) {
		// The chip is inflated without a parent, so the ChipGroup gives it layout params when it
		// is added; requireActivity throws if the fragment is not attached.
		Chip result = (Chip) ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layoutId, null);
		// The close icon is hidden, so the chips only display names and offer no remove action.
		result.setCloseIconVisible(false);
		result.setText(text);
		return result;

	}

	public void deleteMessage() {
		// Skip if no message
		if (this.message == null) return;
		// A message id of zero or less is treated the same as having no message.
		if (this.message.getMessageId() <= 0)  return;

		// Mark for deletion and sync data
		this.message.setAction(Message.Action.DELETE);
		// The local save always happens; the sync only starts while an activity is attached, so a
		// detached call leaves the DELETE action waiting for a later sync.
		this.message.setActive(false);
		messageService.save(this.message);
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			SyncService.startSync(activity);
		}
	}

    public void composeMessage() {
        // Skip if no folder or no account
        if (this.messageFolder == null) return;
        // A folder with no account id greater than zero cannot start a compose, because the
        // compose screen needs ACCOUNT_ID.
        if (this.messageFolder.getAccountId() <= 0)  return;

        // Start compose activity
	    Intent intent = new Intent(getActivity(), MessagingComposeActivity.class);
	    intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, messageFolder.getAccountId());
	    intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
	    startActivity(intent);
    }

    public void replyMessage() {
		// Skip if no message or no account
		if (this.message == null) return;
		if (this.message.getMessageId() <= 0) return;
		if (this.messageFolder == null) return;
		if (this.messageFolder.getAccountId() <= 0) return;

		// Replying needs positive message and account ids and a canReply flag that setCanReply did
		// not clear.
		if (!this.canReply) return;

		// Start reply activity
		Intent intent = new Intent(getActivity(), MessagingComposeActivity.class);
		intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, messageFolder.getAccountId());
		// Only replies pass MESSAGE_ID; composeMessage sends the NEW type without one.
		intent.putExtra(MessagingComposeActivity.MESSAGE_ID, message.getMessageId());
		intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.REPLY.toInt());
		startActivity(intent);
	}

	public MessageFolder getMessageFolder() {
		return messageFolder;
	}

	public void setMessageFolder(MessageFolder messageFolder) {
		this.messageFolder = messageFolder;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public boolean getCanReply() {
		return this.canReply;
	}

	public void setCanReply(boolean canReply) {
		this.canReply = canReply;

		// Even if the caller set canReply to true, if any of the Contacts comes back false, we can't reply by messaging
		for (Contact contact : this.message.getContacts()) {
			if (!this.contactService.canReplyToRegularMessaging(contact.getContactId())) {
				this.canReply = false;
				break;
			}
		}
	}
}
