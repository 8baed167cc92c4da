/*
 * Supplies contact rows to an autocomplete dropdown from a full list and an optional filtered
 * list. When the filtered list is non-null it takes precedence for count, lookup and ids.
 * ContactFilter builds that list by case-insensitive substring match on name or inmate number.
 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, where
 * setFilteredContacts stores the result and refreshes the adapter. An empty constraint yields null
 * results, which clears the filter and shows the full list again. Rows whose contact is in the
 * selected set are drawn in light grey.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.text.Formatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The filter keeps a back-reference to this adapter. It reads the full list and writes the
     * filtered list through the adapter's getters and setters.
     */
    private final Filter filter = new ContactFilter(this);
    /**
     * The full list, stored by reference. It is null until setContacts is called.
     */
    private List<Contact> contacts = null;
    /**
     * When null, no filter is active and the full list is shown.
     */
    private List<Contact> filteredContacts = null;
    /**
     * This set only decides text colour. Membership is tested with Set.contains, so it relies on
     * Contact equality.
     */
    private Set<Contact> selectedContacts = null;

    public ContactAutoCompleteAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * Returns the contact id, or -1 when getContact yields null for a negative position.
     * hasStableIds reporting true depends on these ids.
     */
    @Override
    public long getItemId(int position) {
        Contact contact = getContact(position);

        if (contact != null) {
            return contact.getContactId();
        }
        else {
            return -1;
        }
    }

    @Override
    public int getCount() {
        if (filteredContacts != null) {
            return filteredContacts.size();
        }
        else if (contacts != null) {
            return contacts.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Standard view recycling: a new row stores its ViewHolder in the view tag, and a recycled row
     * reads it back instead of calling findViewById again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_contact_detail, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contact contact = getContact(position);

        holder.bind(context, contact, selectedContacts);

        return convertView;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The filtered list is not recomputed here. An active filter keeps showing its old matches
     * until the filter runs again.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    /**
     * The position must be within getCount(); a value past the end throws. With no filter, the
     * full list must already be set.
     */
    public Contact getContact(int position) {
        if (position < 0) {
            return null;
        }

        if (filteredContacts != null) {
            return filteredContacts.get(position);
        }

        return contacts.get(position);
    }

    public List<Contact> getFilteredContacts() {
        return filteredContacts;
    }

    public void setFilteredContacts(List<Contact> filteredContacts) {
        this.filteredContacts = filteredContacts;
        this.notifyDataSetChanged();
    }

    public Set<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Does not refresh the adapter, so colour changes show only when rows are next bound.
     */
    public void setSelectedContacts(Set<Contact> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ContactFilter extends Filter {
        private final ContactAutoCompleteAdapter adapter;

        ContactFilter(ContactAutoCompleteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Null results tell publishResults to clear the filter. An empty constraint therefore
            // restores the full list.
            if (constraint == null || constraint.length() == 0) {
                return null;
            }

            List<Contact> contacts = adapter.getContacts();

            if (contacts == null) {
                return null;
            }

            // toLowerCase uses the default locale, both here and for the names and numbers
            // compared against it.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            List<Contact> matchingContacts = new ArrayList<>(contacts.size());

            // For example, "smi" matches the name "John Smith", and "12" matches the inmate number
            // "A123". The matches keep the order of the full list.
            for (Contact contact : contacts) {
                if (contact.getName() != null) {
                    if (contact.getName().toLowerCase().contains(filterString)) {
                        // Added once, even if the inmate number matches too.
                        matchingContacts.add(contact);
                        continue;
                    }
                }

                if (contact.getInmateNumber() != null) {
                    if (contact.getInmateNumber().toLowerCase().contains(filterString)) {
                        matchingContacts.add(contact);
                    }
                }
            }

            results.values = matchingContacts;
            results.count = matchingContacts.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null) {
                adapter.setFilteredContacts(null);
            }
            else {
                // The cast is unchecked. The values always come from performFiltering's
                // List<Contact>, because null results are handled above.
                adapter.setFilteredContacts((List<Contact>) results.values);
            }
        }
    }

    private static class ViewHolder {
        private final ImageView contactIcon;
        private final TextView contactName;
        private final TextView contactDetail;

        ViewHolder(View v) {
            this.contactIcon = v.findViewById(R.id.contactIcon);
            this.contactName = v.findViewById(R.id.contactName);
            this.contactDetail = v.findViewById(R.id.contactDetail);
        }

        void bind(Context context, Contact contact, Set<Contact> selectedContacts) {
            // A null contact resets the icon and clears both texts, so a recycled row shows
            // nothing stale. The text colour is left as it was.
            if (contact == null) {
                contactIcon.setImageResource(R.drawable.ic_person_black_24dp);
                contactName.setText(null);
                contactDetail.setText(null);
                return;
            }

            if (contact.isGroupContact()) {
                contactIcon.setImageResource(R.drawable.ic_group_black_24dp);
                contactIcon.setContentDescription(context.getString(R.string.contact_selector_group_description));
            }
            else {
                contactIcon.setImageResource(R.drawable.ic_person_black_24dp);
                contactIcon.setContentDescription(context.getString(R.string.contact_selector_inmate_description));
            }

            contactName.setText(contact.getName());
            contactDetail.setText(getContactDetailText(contact));

            if (selectedContacts != null && selectedContacts.contains(contact)) {
                contactName.setTextColor(Color.LTGRAY);
                contactDetail.setTextColor(Color.LTGRAY);
            } else {
                contactName.setTextColor(Color.BLACK);
                contactDetail.setTextColor(Color.BLACK);
            }
        }

        /**
         * Joins the parts with ", " and then drops the final separator. For example, a group with
         * 3 recipients and no cost gives "3 recipient(s)". A group with a null count and a null
         * cost gives "".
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

            // compareTo is used instead of equals because BigDecimal equals depends on scale. With
            // compareTo, a cost of 0.00 counts as zero and is left out.
            if (costPerMessage != null && costPerMessage.compareTo(BigDecimal.ZERO) != 0) {
                text.append(String.format("%s per message, ", Formatter.formatCurrency(contact.getCostPerMessage())));
            }

            // Strip the trailing ", " separator, if any
            if (text.length() >= 2) {
                text.setLength(text.length() - 2);
            }

            return text.toString();
        }
    }
}
