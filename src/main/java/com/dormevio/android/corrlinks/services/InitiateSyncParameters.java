package com.dormevio.android.corrlinks.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Longs;

import java.util.List;

/**
 * Parcelable options for starting a sync. Defaults: not silent, no notifications, user-initiated,
 * null account ids.
 */
public class InitiateSyncParameters implements Parcelable {

    public static final Creator<InitiateSyncParameters> CREATOR = new Creator<InitiateSyncParameters>() {
        @Override
        public InitiateSyncParameters createFromParcel(Parcel in) {
            return new InitiateSyncParameters(in);
        }

        @Override
        public InitiateSyncParameters[] newArray(int size) {
            return new InitiateSyncParameters[size];
        }
    };

    public static final InitiateSyncParameters DEFAULT = new InitiateSyncParameters();
    /**
     * Still user-initiated, but silent, so showValidationMessages() returns false.
     */
    public static final InitiateSyncParameters SILENT = new Builder().silent().build();

    private boolean silent;
    private boolean raiseNotifications;
    private boolean userInitiated;
    private List<Long> accountIds;

    private InitiateSyncParameters() {
        this.silent = false;
        this.raiseNotifications = false;
        this.userInitiated = true;
        this.accountIds = null;
    }

    /**
     * Reads must follow the write order in writeToParcel: three flag bytes, then the id array. A
     * null array leaves accountIds null.
     */
    protected InitiateSyncParameters(Parcel in) {
        this.silent = in.readByte() != 0;
        this.raiseNotifications = in.readByte() != 0;
        this.userInitiated = in.readByte() != 0;
        long[] tmpAccountIds = in.createLongArray();
        if(tmpAccountIds != null) {
            // The result is a fixed-size list backed by the array; add and remove throw.
            this.accountIds = Longs.asList(tmpAccountIds);
        }
    }

    private InitiateSyncParameters(Builder builder) {
        this.silent = builder.silent;
        this.raiseNotifications = builder.raiseNotifications;
        this.userInitiated = builder.userInitiated;
        this.accountIds = builder.accountIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.silent ? 1 : 0));
        dest.writeByte((byte) (this.raiseNotifications ? 1 : 0));
        dest.writeByte((byte) (this.userInitiated ? 1 : 0));
        // Longs.toArray throws on a null element.
        dest.writeLongArray(this.accountIds != null ? Longs.toArray(this.accountIds) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean silent() {
        return this.silent;
    }

    public boolean raiseNotifications() {
        return this.raiseNotifications;
    }

    public boolean userInitiated() {
        return this.userInitiated;
    }

    public List<Long> accountIds() {
        return this.accountIds;
    }

    /**
     * True only for a user-initiated sync that is not silent.
     */
    public boolean showValidationMessages() {
        return !silent() && userInitiated();
    }

    public final static class Builder {
        private boolean silent;
        private boolean raiseNotifications;
        private boolean userInitiated;
        private List<Long> accountIds;

        public Builder() {
            this.silent = false;
            this.raiseNotifications = false;
            this.userInitiated = true;
            this.accountIds = null;
        }

        public Builder silent() {
            return silent(true);
        }

        public Builder silent(boolean val) {
            this.silent = val;
            return this;
        }

        public Builder raiseNotifications() {
            return raiseNotifications(true);
        }

        public Builder raiseNotifications(boolean val) {
            this.raiseNotifications = val;
            return this;
        }

        public Builder userInitiated() {
            return userInitiated(true);
        }

        public Builder userInitiated(boolean val) {
            this.userInitiated = val;
            return this;
        }

        public Builder accountIds(List<Long> val) {
            // The list is kept by reference, not copied.
            this.accountIds = val;
            return this;
        }

        public InitiateSyncParameters build() {
            return new InitiateSyncParameters(this);
        }
    }
}
