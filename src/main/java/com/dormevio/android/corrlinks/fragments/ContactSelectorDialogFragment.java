/*
 * Lets the user pick one contact from a list and reports it unless it is already selected. The
 * caller sets the contacts, the set of already-selected contacts and a listener before the view is
 * created. At that point the adapter receives those exact instances and calls back
 * onContactSelected, which forwards to contactSelected. A tap is either ignored (null or already
 * selected) or handed to the listener, after which the dialog closes.
 */
package com.dormevio.android.corrlinks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.adapters.ContactSelectorAdapter;
import com.dormevio.android.corrlinks.data.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSelectorDialogFragment extends DialogFragment implements ContactSelectorAdapter.ContactSelectorListener {
    private static final String TAG = ContactSelectorDialogFragment.class.getName();

    /**
     * Both collections default to empty, so a dialog shown without setContacts lists nothing. The
     * setters replace references, so they only reach the adapter if called before onCreateView.
     */
    private List<Contact> contacts = new ArrayList<>();
    private Set<Contact> selectedContacts = new HashSet<>();
    private ContactSelectorDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact_selector_dialog, container, false);

        final RecyclerView recyclerView = view.findViewById(R.id.contactRecyclerView);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        // This passes the current list and set objects, not copies, so the adapter sees whatever
        // the caller stored.
        recyclerView.setAdapter(new ContactSelectorAdapter(contacts, selectedContacts, this));

        recyclerView.setOnClickListener(view1 -> {

        });

        return view;
    }

    @Override
    public void onContactSelected(View view, int position, Contact contact) {
        contactSelected(contact);
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public Set<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    public void setSelectedContacts(Set<Contact> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public ContactSelectorDialogListener getListener() {
        return listener;
    }

    public void setListener(ContactSelectorDialogListener listener) {
        this.listener = listener;
    }

    private void contactSelected(final Contact contact) {
        if (contact == null) {
            return;
        }

        // Matching is by getContactId, not set membership. If the set holds a contact with id 7,
        // tapping any Contact with id 7 returns early, with no callback and with the dialog left
        // open.
        for (Contact selected : selectedContacts) {
            if (selected.getContactId() == contact.getContactId()) {
                return;
            }
        }

        final ContactSelectorDialogListener listener = getListener();
        if (listener != null) {
            listener.onSelectedContact(contact);
        }

        // The dialog dismisses after any accepted pick, even when no listener is set.
        dismiss();
    }
}
