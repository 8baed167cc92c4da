/*
 * Binds rows of a message cursor to list items, reading columns by fixed position rather than by
 * name. newView inflates the message row layout and caches its four text views in a map keyed by
 * the row view, so bindView looks them up there instead of searching the view tree on every bind.
 * bindView fills sender, date, subject and body, and picks a background from the unread flag and
 * from the selected message id that callers set through the setter.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.text.Formatter;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class MessageFolderAdapter extends ResourceCursorAdapter {
    // Columns
    private int messageIdIndex = 0;
    /**
     * Fixed column positions, so the cursor's columns must come in this order; positions 1 and 2
     * are never read here.
     */
    private int subjectIndex = 3;
    private int bodyIndex = 4;
    /**
     * Read as a long and handed to Joda's DateTime(long), which takes it as epoch milliseconds.
     */
    private int sentDateIndex = 5;
    private int isUnreadIndex = 6;
    private int contactNameIndex = 7;
    /**
     * Stays 0 until set; a row whose id matches gets the selected background, and a change only
     * shows once rows are bound again.
     */
    private long selectedMessageId;

    private LayoutInflater inflater;

    // Maps views to textViews
    private Map<View, SparseArray<TextView>> textViews = new HashMap<>();

    public MessageFolderAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.listitem_message, viewGroup, false);

        SparseArray<TextView> textViewIds = new SparseArray<>();
        int[] arrayTextViews = new int[]{R.id.messageFrom, R.id.messageSentDate,
                R.id.messageSubject, R.id.messageBody};

        for (int textView : arrayTextViews) {
            textViewIds.put(textView, (TextView) view.findViewById(textView));
        }

        // Keyed by the view instance, so bindView finds text views only for views created by this
        // method.
        textViews.put(view, textViewIds);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null or closed cursor skips binding and leaves the row showing what it last held.
        if (cursor == null || cursor.isClosed()) return;

        SparseArray<TextView> textViewIds = textViews.get(view);
        TextView messageFrom = textViewIds.get(R.id.messageFrom);
        TextView messageSentDate = textViewIds.get(R.id.messageSentDate);
        TextView messageSubject = textViewIds.get(R.id.messageSubject);
        TextView messageBody = textViewIds.get(R.id.messageBody);

        // messageFrom, typeface and background color
        messageFrom.setText(cursor.getString(contactNameIndex));
        // Only a value of exactly 1 counts as unread; 0 or any other value gets the normal
        // typeface and the read background.
        if (cursor.getShort(isUnreadIndex) == 1) {
            messageFrom.setTypeface(null, Typeface.BOLD);
            view.setBackgroundColor(context.getResources().getColor(R.color.unread_background_color));
        } else {
            messageFrom.setTypeface(null, Typeface.NORMAL);
            view.setBackgroundColor(context.getResources().getColor(R.color.read_background_color));
        }
        // Checked after the read state so the selected color wins; for example, an unread row
        // whose id equals selectedMessageId ends with the selected background, not the unread one.
        if (selectedMessageId == cursor.getLong(messageIdIndex)) {
            view.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
        }
        // messageSentDate
        messageSentDate.setText(Formatter.prettyDate(new DateTime(cursor.getLong(sentDateIndex))));

        // messageSubject
        messageSubject.setText(cursor.getString(subjectIndex));

        // messageBody
        String body = cursor.getString(bodyIndex);
        // A null or empty body shows a placeholder text instead of a blank line.
        if (body == null || body.length() == 0) {
            messageBody.setText("This message has no content.");
        } else {
            messageBody.setText(body);
        }
    }

    public long getSelectedMessageId() {
        return selectedMessageId;
    }

    public void setSelectedMessageId(long selectedMessageId) {
        this.selectedMessageId = selectedMessageId;
    }
}
