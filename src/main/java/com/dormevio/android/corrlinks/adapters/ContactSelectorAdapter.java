/*
 * Shows a RecyclerView of contacts, with an icon, a name and a detail line for each, and greys out
 * contacts whose id appears in the selected set. A row click goes from the ViewHolder to this
 * adapter's onClick(v, position). That method looks up the contact and reports it to the
 * ContactSelectorListener. The contact list and the selected set are held by reference, so changes
 * to either show only when the caller refreshes the adapter.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.text.Formatter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactSelectorAdapter extends RecyclerView.Adapter<ContactSelectorAdapter.ViewHolder> implements RecyclerViewClickListener {
    private List<Contact> contacts;
    private Set<Contact> selectedContacts;
    private ContactSelectorListener listener;

    /**
     * The listener may be null, in which case clicks are ignored.
     */
    public ContactSelectorAdapter(List<Contact> contacts, Set<Contact> selectedContacts, ContactSelectorListener listener) {
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        this.listener = listener;
    }

    @Override
    public ContactSelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout and view ids as the autocomplete adapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_contact_detail, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ContactSelectorAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Contact contact = contacts.get(position);

        if (contact.isGroupContact()) {
            holder.contactIcon.setImageResource(R.drawable.ic_group_black_24dp);
            holder.contactIcon.setContentDescription(context.getString(R.string.contact_selector_group_description));
        }
        else {
            holder.contactIcon.setImageResource(R.drawable.ic_person_black_24dp);
            holder.contactIcon.setContentDescription(context.getString(R.string.contact_selector_inmate_description));
        }

        holder.contactName.setText(contact.getName());
        holder.contactDetail.setText(getContactDetailText(contact));

        // Selected rows are greyed and all others are set back to black, so a recycled row keeps
        // no colour from its earlier contact.
        if (isContactSelected(contact)) {
            holder.contactName.setTextColor(Color.LTGRAY);
            holder.contactDetail.setTextColor(Color.LTGRAY);
        } else {
            holder.contactName.setTextColor(Color.BLACK);
            holder.contactDetail.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Uses the same rules as the autocomplete row. For example, a non-group contact with a zero
     * cost gives "agency: number".
     */
    private String getContactDetailText(Contact contact) {
        StringBuilder text = new StringBuilder();
        boolean isGroupContact = contact.isGroupContact();

        if (isGroupContact && contact.getRecipientCount() != null) {
            text.append(String.format(Locale.US, "%d recipient(s), ", contact.getRecipientCount()));
        }

        if (!isGroupContact) {
            text.append(String.format("%s: %s, ", contact.getAgencyName(), contact.getInmateNumber()));
        }

        BigDecimal costPerMessage = contact.getCostPerMessage();

        if (costPerMessage != null && costPerMessage.compareTo(BigDecimal.ZERO) != 0) {
            text.append(String.format("%s per message, ", Formatter.formatCurrency(contact.getCostPerMessage())));
        }

        // Strip the trailing ", " separator, if any
        if (text.length() >= 2) {
            text.setLength(text.length() - 2);
        }

        return text.toString();
    }

    /**
     * Matches by contact id, not by object equality. A copy of a selected contact still counts as
     * selected. Each bind scans the whole selected set.
     */
    private boolean isContactSelected(Contact contact) {
        if (selectedContacts == null || selectedContacts.isEmpty()) {
            return false;
        }

        for (Contact selectedContact : selectedContacts) {
            if (selectedContact.getContactId() == contact.getContactId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v, int position) {
        // Clicks are ignored when no listener was given, or when the row is being removed or
        // rebound and has no position.
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }

        // The position indexes the current contacts list, so it must match the list that was last
        // bound.
        Contact contact = contacts.get(position);

        listener.onContactSelected(v, position, contact);
    }

    /**
     * The holder sets itself as the click listener of the whole row view and passes the click on
     * with the row's adapter position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView contactIcon;
        private TextView contactName;
        private TextView contactDetail;
        private RecyclerViewClickListener listener;

        ViewHolder(View v, RecyclerViewClickListener listener) {
            super(v);
            this.contactIcon = v.findViewById(R.id.contactIcon);
            this.contactName = v.findViewById(R.id.contactName);
            this.contactDetail = v.findViewById(R.id.contactDetail);
            this.listener = listener;

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            // getAdapterPosition can return NO_POSITION while a layout update is pending. The
            // adapter's onClick ignores that value.
            listener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * Receives the clicked view, its position and the Contact at that position.
     */
    public interface ContactSelectorListener {
        void onContactSelected(View v, int position, Contact contact);
    }
}
