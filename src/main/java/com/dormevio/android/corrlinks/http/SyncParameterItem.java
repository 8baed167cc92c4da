/*
 * Holds one account's entry in a sync request: the account id, a date, and three lists of pending
 * work (message saves, change actions and short messages). The Builder appends items to each list,
 * and build() keeps a list only if it has at least one item, so empty kinds end up as null fields.
 * toString prints every field for logging or inspection.
 */
package com.dormevio.android.corrlinks.http;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SyncParameterItem {

    public long id;
    public DateTime date;
    public List<SaveParameters> save;
    public List<ChangeParameters> actions;
    public List<SendShortMessageParameters> saveShortMessage;


    /**
     * The public no-argument constructor leaves id at 0 and every other field null.
     */
    public SyncParameterItem() { }
    private SyncParameterItem(Builder builder) {
        id = builder.id;
        date = builder.date;
        // A list is copied only when it is non-null and has items; an item built with two saves
        // and no actions has save set and actions and saveShortMessage null.
        if (builder.save != null && builder.save.size() > 0) save = builder.save;
        if (builder.actions != null && builder.actions.size() > 0) actions = builder.actions;
        if (builder.saveShortMessage != null && builder.saveShortMessage.size() > 0) saveShortMessage = builder.saveShortMessage;
    }


    public static final class Builder {
        private long id;
        private DateTime date;
        /**
         * Each list starts empty so the add methods never meet null, and build() turns lists that
         * stay empty into nulls.
         */
        private List<SaveParameters> save = new ArrayList<>();
        private List<ChangeParameters> actions = new ArrayList<>();
        private List<SendShortMessageParameters> saveShortMessage = new ArrayList<>();

        public Builder() {
        }

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder date(DateTime val) {
            date = val;
            return this;
        }

        public Builder addSave(SaveParameters val) {
            save.add(val);
            return this;
        }

        /**
         * Appends without checking for null or duplicates; each call adds exactly one entry.
         */
        public Builder addAction(ChangeParameters val) {
            actions.add(val);
            return this;
        }

        public Builder addSaveShortMessage(SendShortMessageParameters val) {
            saveShortMessage.add(val);
            return this;
        }

        public SyncParameterItem build() {
            return new SyncParameterItem(this);
        }
    }

    @Override
    public String toString() {
        return "SyncParameterItem{" +
                "id=" + id +
                ", date=" + date +
                ", save=" + save +
                ", actions=" + actions +
                ", saveShortMessage=" + saveShortMessage +
                '}';
    }
}
