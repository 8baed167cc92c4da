/*
 * Runs the screen for writing a new message, replying to one, or reopening a draft, and then
 * sending, saving or deleting it. The host sets the message id, account id and message type before
 * the first onResume, which loads the message once and fills the recipient chips, subject and
 * body. A shared text watcher and the recipient methods keep the remaining-characters label, the
 * cost label and the dirty flag current. sendMail and saveDraft build a Message from the fields
 * and validate it before handing it to MessagingComposeActivity. confirmCancel and delete decide,
 * through dialogs, whether the activity finishes.
 */
package com.dormevio.android.corrlinks.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.adapters.ContactAutoCompleteAdapter;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageBodyCounter;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncService;
import com.dormevio.android.corrlinks.text.Formatter;
import com.dormevio.android.corrlinks.widget.InstantAutoCompleteTextView;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class MessagingComposeFragment extends Fragment
{
	private static final String TAG = MessagingComposeFragment.class.getName();

	private SettingService settingService;
	private MessageService messageService;
	private ContactService contactService;
	private MessageFolderService messageFolderService;

	private ChipGroup recipientChipGroup;
	private InstantAutoCompleteTextView recipientInputText;
	private AppCompatEditText bodyText;
	private TextView originalBodyTextView;
	private AppCompatEditText subjectEditText;
	private TextView messageCostTextView;
	private TextView charactersRemainingTextView;

	/**
	 * Set by text edits and by adding a recipient, and cleared only after a draft is loaded;
	 * confirmCancel uses it to decide whether to prompt before leaving.
	 */
	private boolean isStateDirty = false;
	/**
	 * Zero or less means a new message; a positive id makes loadMessage read that message, and
	 * messageType must then be non-null because it is dereferenced there.
	 */
	private long messageId;
	private Message existingMessageDraft = null;
	private Message replyingToMessage = null;
	private long accountId;
	/**
	 * Insertion-ordered recipients that must mirror the chips in recipientChipGroup; addRecipient
	 * and removeRecipient change both together, and the same set is passed to the autocomplete
	 * adapter and to createMessage.
	 */
	private Set<Contact> selectedContacts = new LinkedHashSet<>();
	private boolean loadedMessage = false;
	private MessageType messageType;
	/**
	 * Fallback limits that onResume overwrites from integer resources; they also act as the
	 * ceiling when per-contact limits are applied.
	 */
	private int initialMaxBodyLength = 99999;
	private int initialMaxBodyLines = 300;
	private int initialMaxSubjectLength = 200;
	/**
	 * Lazily cached defaults used when no recipient is chosen; null means not yet computed, and
	 * once set they are not recomputed if accountId later changes.
	 */
	private Integer defaultMaxBodyLength = null;
	private Integer defaultMaxBodyLines = null;
	private ContactAutoCompleteAdapter autoCompleteAdapter;

	/**
	 * Attached to both body and subject, so any edit recomputes the remaining count and marks the
	 * state dirty; setText calls in loadMessage fire it too.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override public void afterTextChanged(Editable s) { updateCharactersRemaining(); isStateDirty = true; }
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Services are created here so they exist before onCreateView and onResume use them.
		settingService = new SettingService(getActivity());
		messageService = new MessageService(getActivity());
		contactService = new ContactService(getActivity());
		messageFolderService = new MessageFolderService(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_messaging_compose, container, false);

		// Holds Contact info
		recipientChipGroup = view.findViewById(R.id.recipientChipGroup);
		recipientInputText = view.findViewById(R.id.recipientInputText);

		// Message body
		bodyText = view.findViewById(R.id.bodyEditText);
		subjectEditText = view.findViewById(R.id.subjectEditText);
		messageCostTextView = view.findViewById(R.id.messageCostTextView);
		charactersRemainingTextView = view.findViewById(R.id.charactersRemainingTextView);
		originalBodyTextView = view.findViewById(R.id.originalBodyTextView);

		// Add watchers to text
		bodyText.addTextChangedListener(textWatcher);
		subjectEditText.addTextChangedListener(textWatcher);

		// Support auto complete
		autoCompleteAdapter = new ContactAutoCompleteAdapter(requireContext());
		recipientInputText.setAdapter(autoCompleteAdapter);
		// Tapping the field opens the suggestion list even before anything is typed.
		recipientInputText.setOnClickListener(v -> {
			recipientInputText.showDropDown();
		});
		// A picked suggestion becomes a chip and the input is cleared so the next search starts
		// empty.
		recipientInputText.setOnItemClickListener((parent, view1, position, id) -> {
			addRecipient(autoCompleteAdapter.getContact(position));
			recipientInputText.setText(null);
		});

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Limits are read on every resume, before loadMessage and the count update, so both use
		// the resource values instead of the field defaults.
		final Resources resources = requireActivity().getResources();
		initialMaxBodyLength = resources.getInteger(R.integer.max_body_length);
		initialMaxBodyLines = resources.getInteger(R.integer.max_body_lines);
		initialMaxSubjectLength = resources.getInteger(R.integer.max_subject_length);

		// The guard keeps recipients and text from being reloaded on later resumes, which would
		// overwrite the user's edits.
		if (!loadedMessage) {
			loadMessage();
			loadedMessage = true;
		}
		// Refreshed on every resume; handing over selectedContacts lets the adapter know which
		// contacts are already chosen.
		loadContactAutoComplete();
		updateCharactersRemaining();
	}

	private void loadMessage()
	{
		Logger.debug(TAG, "loading message for MessagingComposeFragment");

		// New message: nothing to load, but a lone contact for the account is preselected when no
		// recipient was chosen yet.
		if (messageId <= 0) {
			// New message - make sure we select inmate if its a single inmate account
			if (selectedContacts.size() == 0) {
				// See if contact usages are for one inmate
				List<Contact> contacts = contactService.getContacts(accountId, 1);
				if (contacts.size() == 1) {
					addRecipient(contacts.get(0));
				}
			}
			// Returning here skips the count update at the end; onResume performs it right after.
			return;
		} else {
			final Message message = messageService.getMessageById(messageId);
			if (message == null) {
				Logger.error(TAG, "Message is null");
				requireActivity().finish();
				return;
			}

			// Contacts not attached to the message are fetched by message id and attached, so the
			// chip loop below can rely on them.
			if (message.getContacts() == null) {
				List<Contact> contacts = contactService.getContactsByMessage(messageId);
				message.setContacts(new HashSet<>(contacts));
			}

			// Chips are inserted at increasing positions so they follow the iteration order of the
			// message's contacts.
			int position = 0;
			for (Contact contact: message.getContacts()) {
				addRecipient(contact, position);
				position++;
			}

			MessageFolder messageFolder = messageFolderService.getMessageFolder(message.getMessageFolderId());
			if (messageFolder == null) {
				Logger.error(TAG, "MessageFolder is null");
				requireActivity().finish();
				return;
			}
			// The folder's account replaces any value given through setAccountId, so autocomplete
			// and default limits use the message's own account.
			accountId = messageFolder.getAccountId();
			// Reopening a draft restores its subject and body, and shows the quoted original only
			// when the draft's reply identifier resolves to a message; the dirty flag is cleared
			// because setText fired the watcher.
			if (messageType.equals(MessageType.DRAFT)) {
				existingMessageDraft = message;
				subjectEditText.setText(message.getSubject());
				bodyText.setText(existingMessageDraft.getBody());
				if (message.getInReplyToMessageIdentifier() != null) {
					replyingToMessage = messageService.getMessage(message.getInReplyToMessageIdentifier());
				}

				if (replyingToMessage != null) {
					originalBodyTextView.setVisibility(View.VISIBLE);
					originalBodyTextView.setText(replyingToMessage.getBody());
				} else {
					originalBodyTextView.setVisibility(View.GONE);
				}
				isStateDirty = false;
			}
			else {
				replyingToMessage = message;
				subjectEditText.setText(getReplySubject(message.getSubject()));
				originalBodyTextView.setVisibility(View.VISIBLE);
				originalBodyTextView.setText(replyingToMessage.getBody());
				isStateDirty = true;
			}
		}
		updateCharactersRemaining();
	}

	private void loadContactAutoComplete()
	{
		if (autoCompleteAdapter == null) {
			return;
		}
		final List<Contact> contacts = new ContactService(getActivity()).getContacts(accountId, 1);
		autoCompleteAdapter.setContacts(contacts);
		autoCompleteAdapter.setSelectedContacts(selectedContacts);
	}

	private void updateCharactersRemaining()
	{
		// Subtracts the counter lengths of the new body and the quoted original from the
		// recipients' limit, clamped at zero; for example a limit of 6000, a body of 500 and an
		// original of 2000 give 3500.
		String body = bodyText.getText() != null ? bodyText.getText().toString() : null;
		MessageBodyCounter counter = new MessageBodyCounter(body);
		int remaining = counter.getLength();
		if (replyingToMessage != null) {
			counter = new MessageBodyCounter(replyingToMessage.getBody());
			remaining += counter.getLength();
		}
		remaining = getMaxBodyLength(selectedContacts) - remaining;
		if (remaining < 0) {
			remaining = 0;
		}
		charactersRemainingTextView.setText(
				getString(R.string.messaging_compose_characters_remaining, Formatter.getIntegerFormatter().format(remaining)));
	}

	private String getReplySubject(String originalSubject)
	{
		// Prefixes the subject, then strips leading copies while two prefixes stack (case
		// ignored): "re: Hi" becomes "RE: re: Hi", which matches "RE: RE: " and is cut to "re:
		// Hi".
		final String re = "RE: ";
		String replySubject = re + originalSubject;
		String duplicate = re + re;
		while (startsWith(replySubject, duplicate, true)) {
			replySubject = replySubject.substring(re.length());
		}
		return replySubject;
	}

	/**
	 * Two nulls match and one null does not; a prefix longer than the value fails before
	 * regionMatches is reached.
	 */
	public boolean startsWith(String value, String prefix, boolean ignoreCase)
	{
		if (value == null || prefix == null) {
			return (value == null && prefix == null);
		}
		final int prefixLength = prefix.length();
		if (prefixLength > value.length()) {
			return false;
		}
		return value.regionMatches(ignoreCase, 0, prefix, 0, prefixLength);
	}

	public void addRecipient(final Contact contact)
	{
		// Appends the chip at the end of the row.
		addRecipient(contact, selectedContacts.size());
	}

	private void addRecipient(final Contact contact, int position)
	{
		// Duplicates, by Contact equality, are ignored before any view is created, so the chip row
		// and the set stay aligned.
		if (selectedContacts.contains(contact)) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater)requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Chip chip;
		// Group contacts and individual contacts use different chip layouts.
		if (contact.isGroupContact()) {
			chip = (Chip)inflater.inflate(R.layout.chip_contact_group, null);
		} else {
			chip = (Chip)inflater.inflate(R.layout.chip_contact_inmate, null);
		}

		chip.setTag(contact);
		chip.setText(contact.getName());

		// The close icon removes this exact chip and contact together.
		chip.setOnCloseIconClickListener(v -> removeRecipient(chip, contact));

		recipientChipGroup.addView(chip, position);

		isStateDirty = true;
		// The contact is added after its chip, and a false result means the set and the chips
		// disagree, which ends the activity; the cost label is refreshed either way.
		boolean success = selectedContacts.add(contact);
		updateTotalMessageCost();
		if (!success) {
			Logger.error(TAG, "Contact list not in sync with View");
			requireActivity().finish();
		}
	}

	private void removeRecipient(Chip chip, Contact contact)
	{
		// Removing a recipient does not mark the state dirty.
		recipientChipGroup.removeView(chip);

		boolean success = selectedContacts.remove(contact);
		updateTotalMessageCost();
		if (!success) {
			Logger.error(TAG, "Contact list not in sync with View");
			requireActivity().finish();
		}
	}

	/**
	 * Builds and validates a non-draft message and shows all errors at once if any; when the
	 * summed recipient cost is non-zero the user must confirm before sendMessage runs, otherwise
	 * it is sent at once.
	 */
	public void sendMail()
	{
		List<ValidationMessage> messages = new ArrayList<>();
		Message message = createMessage();
		validate(message, false, messages);
		if (!messages.isEmpty()) {
			ValidationMessage.showMessages(getActivity(), messages);
			return;
		}

		BigDecimal totalMessageCost = calculateTotalMessageCost(message.getContacts());
		if (totalMessageCost.compareTo(BigDecimal.ZERO) != 0) {
			// Make sure user wants to spend the money
			String formattedCost = Formatter.formatCurrency(totalMessageCost);
			new AlertDialog.Builder(requireActivity())
					.setTitle(R.string.messaging_compose_confirm_non_free_title)
					.setMessage(getString(R.string.messaging_compose_confirm_non_free_message, formattedCost))
					.setPositiveButton(getString(R.string.messaging_compose_confirm_non_free_send, formattedCost), (dialog, whichButton) -> {
						sendMessage(message);
					})
					.setNegativeButton(R.string.messaging_compose_confirm_non_free_dont_send, (dialog, whichButton) -> dialog.dismiss())
					.create()
					.show();
			return;
		}

		sendMessage(message);
	}

	private void sendMessage(Message message)
	{
		// Contact ids are collected in the set's iteration order for the activity call.
		long[] contactIds = new long[message.getContacts().size()];
		int i = 0;
		for (Contact contact : message.getContacts()) {
			contactIds[i] = contact.getContactId();
			i++;
		}

		Log.d(TAG, "saveMessage: " + message.toString());
		// The final false marks a real send; saveDraft passes true through the same activity
		// method.
		getMessagingComposeActivity().sendMessage(message.getMessageIdentifier(), contactIds, message.getSubject(), message.getBody(), message.getInReplyToMessageIdentifier(), false);
	}

	/**
	 * Reached from the save button in confirmCancel; draft validation also rejects group
	 * recipients.
	 */
	private void saveDraft()
	{
		List<ValidationMessage> messages = new ArrayList<>();
		Message message = createMessage();
		Log.d(TAG, "saveDraft: " + message.toString());

		long[] contactIds = new long[message.getContacts().size()];
		int i = 0;
		for (Contact contact : message.getContacts()) {
			contactIds[i] = contact.getContactId();
			i++;
		}

		validate(message, true, messages);
		if (!messages.isEmpty()) {
			ValidationMessage.showMessages(getActivity(), messages);
			return;
		}

		getMessagingComposeActivity().sendMessage(message.getMessageIdentifier(), contactIds, message.getSubject(), message.getBody(), message.getInReplyToMessageIdentifier(), true);
	}

	private Message createMessage()
	{
		// Reusing the loaded draft keeps its identifier so the save updates it; a new message gets
		// a null identifier.
		Message message = existingMessageDraft != null ? existingMessageDraft : new Message();

		String messageIdentifier = null;
		if (existingMessageDraft != null) {
			messageIdentifier = existingMessageDraft.getMessageIdentifier();
		}

		// Body and subject are trimmed, the sent date is set to now, and the reply link comes from
		// the quoted original, if any.
		message.setContacts(selectedContacts);
		if (bodyText.getText() != null) {
			message.setBody(bodyText.getText().toString().trim());
		}
		if (subjectEditText.getText() != null) {
			message.setSubject(subjectEditText.getText().toString().trim());
		}
		message.setMessageIdentifier(messageIdentifier);
		message.setSentDate(DateTime.now());
		message.setInReplyToMessageIdentifier((replyingToMessage != null ? replyingToMessage.getMessageIdentifier() : null));
		return message;
	}

	/**
	 * Collects every failed rule instead of stopping at the first, and rewrites the message body
	 * to its normalized form as a side effect.
	 */
	private void validate(Message message, boolean draftMessage, List<ValidationMessage> messages)
	{
		if (messages == null) {
			throw new IllegalArgumentException("validationMessages is null");
		}

		int citizenCnt = 0;
		int groupCnt = 0;
		if (message.getContacts() != null) {
			for (Contact contact : message.getContacts()) {
				if (contact.isGroupContact()) {
					groupCnt++;
				} else {
					citizenCnt++;
				}
			}
		}

		// Must send to someone
		if (citizenCnt == 0 && groupCnt == 0) {
			messages.add(new ValidationMessage("message.noContactsSelected"));
		}

		// Can't draft group
		if (draftMessage && groupCnt > 0) {
			messages.add(new ValidationMessage("message.groupDraftMessage"));
		}

		// Can't mix contacts and groups
		if (groupCnt > 1 || (groupCnt == 1 && citizenCnt > 0)) {
			messages.add(new ValidationMessage("message.groupMessages"));
		}

		// Large recipient list
		if (citizenCnt > 10) {
			messages.add(new ValidationMessage("message.largeRecipient"));
		}

		// Must have a subject
		if (Strings.isNullOrEmpty(message.getSubject())) {
			messages.add(new ValidationMessage("message.subjectEmpty"));
		}

		// Must have reasonable subject
		if (message.getSubject().length() > initialMaxSubjectLength) {
			messages.add(new ValidationMessage("message.subjectTooLong", initialMaxSubjectLength));
		}

		// Must have a body
		MessageBodyCounter bodyCounter = new MessageBodyCounter(message.getBody());
		// The normalized body is written back so the text that is sent is the one that was
		// measured.
		message.setBody(bodyCounter.getNormalizedBody());	// Update with normalized text
		if (Strings.isNullOrEmpty(bodyCounter.getNormalizedBody())) {
			messages.add(new ValidationMessage("message.bodyEmpty"));
		}

		// Must have reasonable body
		int maxBodyLength = getMaxBodyLength(message.getContacts());
		if (bodyCounter.getLength() > maxBodyLength) {
			messages.add(new ValidationMessage("message.bodyTooLong", maxBodyLength));
		}

		// Check max lines
		int maxBodyLines = getMaxBodyLines(message.getContacts());
		if (bodyCounter.getLineCount() > maxBodyLines) {
			messages.add(new ValidationMessage("message.bodyTooManyLines", maxBodyLines));
		}

		// Agency limits apply only when more than one individual recipient is chosen.
		if (citizenCnt > 1 && !checkAgencyLimits(new ArrayList<Contact>(message.getContacts()))) {
			messages.add(new ValidationMessage("message.restrictedAgency"));
		}
	}

	/**
	 * When any contact's agency name starts with "BOP" the list passes only if it holds exactly
	 * one contact, so a BOP contact plus any other fails; lists without one always pass.
	 */
	public boolean checkAgencyLimits(List<Contact> contacts)
	{
		// Only a single contact from the BOP is allowed per message
		for (Contact contact : contacts) {
			if (contact.getAgencyName() != null && contact.getAgencyName().startsWith("BOP")) {
				return contacts.size() == 1;
			}
		}
		return true;
	}

	/**
	 * Takes the smallest per-contact limit across the account's contacts, capped by
	 * initialMaxBodyLength, and caches it; for example a cap of 13000 with contacts at 6000 and
	 * none gives 6000.
	 */
	private int getDefaultMaxBodyLength()
	{
		if (defaultMaxBodyLength == null) {
			int maxLength = initialMaxBodyLength;

			for (Contact contact : contactService.getContacts(accountId, 1)) {
				if (contact.getMaxBodyLength() != null && contact.getMaxBodyLength() < maxLength) {
					maxLength = contact.getMaxBodyLength();
				}
			}
			defaultMaxBodyLength = maxLength;
		}
		return defaultMaxBodyLength;
	}

	/**
	 * Same lazy minimum as the length default, applied to line limits.
	 */
	private int getDefaultMaxBodyLines()
	{
		if (defaultMaxBodyLines == null) {
			int maxLines = initialMaxBodyLines;

			for (Contact contact : contactService.getContacts(accountId, 1)) {
				if (contact.getMaxBodyLines() != null && contact.getMaxBodyLines() < maxLines) {
					maxLines = contact.getMaxBodyLines();
				}
			}
			defaultMaxBodyLines = maxLines;
		}
		return defaultMaxBodyLines;
	}

	/**
	 * An empty or null collection falls back to the account-wide default; otherwise the smallest
	 * non-null contact limit under initialMaxBodyLength wins, and contacts with no limit are
	 * ignored.
	 */
	private int getMaxBodyLength(Collection<Contact> contacts)
	{
		if (CollectionUtils.isEmpty(contacts)) {
			return getDefaultMaxBodyLength();
		}

		int maxLength = initialMaxBodyLength;
		for (Contact contact : contacts) {
			if (contact.getMaxBodyLength() != null && contact.getMaxBodyLength() < maxLength) {
				maxLength = contact.getMaxBodyLength();
			}
		}
		return maxLength;
	}

	/**
	 * Line-count counterpart of getMaxBodyLength, with the same fallback and the same minimum
	 * rule.
	 */
	private int getMaxBodyLines(Collection<Contact> contacts)
	{
		if (CollectionUtils.isEmpty(contacts)) {
			return getDefaultMaxBodyLines();
		}

		int maxLines = initialMaxBodyLines;
		for (Contact contact : contacts) {
			if (contact.getMaxBodyLines() != null && contact.getMaxBodyLines() < maxLines) {
				maxLines = contact.getMaxBodyLines();
			}
		}
		return maxLines;
	}

	/**
	 * The label is hidden when nobody is selected or the total is zero; its text is cleared only
	 * in the no-recipient case.
	 */
	private void updateTotalMessageCost()
	{
		if (CollectionUtils.isEmpty(selectedContacts)) {
			messageCostTextView.setText(null);
			messageCostTextView.setVisibility(View.GONE);
			return;
		}

		BigDecimal totalCost = calculateTotalMessageCost(selectedContacts);
		if (totalCost.compareTo(BigDecimal.ZERO) == 0) {
			messageCostTextView.setVisibility(View.GONE);
		} else {
			messageCostTextView.setVisibility(View.VISIBLE);
			messageCostTextView.setText(getString(R.string.messaging_compose_cost_non_free, Formatter.formatCurrency(totalCost)));
		}
	}

	/**
	 * Sums the per-message costs and skips contacts without one, so 0.25, none and 0.25 total
	 * 0.50; empty or null input returns zero.
	 */
	private BigDecimal calculateTotalMessageCost(Collection<Contact> contacts)
	{
		BigDecimal totalCost = BigDecimal.ZERO;
		if (CollectionUtils.isEmpty(contacts)) {
			return totalCost;
		}

		for (Contact contact : contacts) {
			if (contact.getCostPerMessage() != null) {
				totalCost = totalCost.add(contact.getCostPerMessage());
			}
		}
		return totalCost;
	}

	/**
	 * A clean state finishes at once; otherwise the user picks save as draft, discard and finish,
	 * or the neutral button, which only closes the dialog.
	 */
	public void confirmCancel()
	{
		if (!isStateDirty) {
			requireActivity().finish();
			return;
		}

		new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.messaging_compose_dirty_title)
				.setMessage(R.string.messaging_compose_dirty_message)
				.setPositiveButton(R.string.messaging_compose_dirty_save, (dialog, whichButton) -> saveDraft())
				.setNegativeButton(R.string.messaging_compose_dirty_discard, (dialog, whichButton) -> requireActivity().finish())
				.setNeutralButton(R.string.messaging_compose_dirty_cancel, null)
				.create()
				.show();
	}

	/**
	 * The setting decides whether a confirmation dialog appears; the dialog cannot be dismissed by
	 * tapping outside it.
	 */
	public void delete()
	{
		if (settingService.getConfirmDelete()) {
			new AlertDialog.Builder(requireActivity())
					.setTitle(R.string.messaging_delete_confirm_title)
					.setMessage(R.string.messaging_delete_confirm_message)
					.setCancelable(false)
					.setPositiveButton(R.string.messaging_delete_confirm_delete, (dialog, id) -> deleteMessage())
					.setNegativeButton(R.string.messaging_delete_confirm_cancel, (dialog, id) -> dialog.cancel())
					.create()
					.show();

		}
		else {
			deleteMessage();
		}
	}

	/**
	 * The message is flagged for deletion and saved inactive instead of being removed, and sync is
	 * started; the activity finishes even when no message matched the id.
	 */
	private void deleteMessage()
	{
		final Message message = messageService.getMessageById(messageId);
		if (message != null) {
			message.setAction(Message.Action.DELETE);
			message.setActive(false);
			messageService.save(message);
		}

		SyncService.startSync(requireActivity());
		requireActivity().finish();
	}

	/**
	 * The cast assumes the host activity is a MessagingComposeActivity.
	 */
	private MessagingComposeActivity getMessagingComposeActivity()
	{
		return (MessagingComposeActivity)getActivity();
	}

	public long getAccountId()
	{
		return accountId;
	}

	/**
	 * Takes effect only if set before the first onResume, and loadMessage replaces it for an
	 * existing message.
	 */
	public void setAccountId(long accountId)
	{
		this.accountId = accountId;
	}

	public long getMessageId()
	{
		return messageId;
	}

	/**
	 * Read once by loadMessage on the first onResume.
	 */
	public void setMessageId(long messageId)
	{
		this.messageId = messageId;
	}

	public MessageType getMessageType()
	{
		return messageType;
	}

	/**
	 * Decides in loadMessage whether an existing message is reopened as a draft or treated as a
	 * reply.
	 */
	public void setMessageType(MessageType messageType)
	{
		this.messageType = messageType;
	}
}
