/*
 * Carries an action, a title and a message from the API service so they can be parcelled, sent as
 * a local broadcast, and, when the action is "DisplayMessage", shown as an alert dialog.
 * shouldBroadcast tells whether the action names anything. broadcast puts the object into an
 * Intent extra under its own action string, and a receiver can rebuild it through CREATOR and call
 * handle.
 */
package com.dormevio.android.corrlinks.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.Logger;

public class StatusResponse implements Parcelable {

	/**
	 * The action and extra keys come from the fully qualified class name, so they cannot clash
	 * with other classes' keys.
	 */
	public static final String STATUS_RESPONSE_ACTION =
			StatusResponse.class.getName() + ".action";

	public static final String EXTRA_STATUS_RESPONSE =
			StatusResponse.class.getName() + ".extra";

	private static final String TAG = StatusResponse.class.getName();

	private String action;
	private String title;
	private String message;

	public StatusResponse() {

	}

	/**
	 * Read order must match writeToParcel: action, title, message.
	 */
	private StatusResponse(Parcel in) {
		this.action = in.readString();
		this.title = in.readString();
		this.message = in.readString();
	}

	public boolean shouldBroadcast() {
		// Null, empty and the literal "None" all mean there is nothing to send; "DisplayMessage",
		// for example, gives true.
		return action != null && action.length() != 0 && !"None".equals(action);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.action);
		dest.writeString(this.title);
		dest.writeString(this.message);
	}

	public void broadcast(Context context) {

		Intent intent = new Intent(STATUS_RESPONSE_ACTION);
		intent.putExtra(EXTRA_STATUS_RESPONSE, this);
		// LocalBroadcastManager delivers only to receivers registered with it inside this app
		// process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Returns true only when a dialog was shown. Any other action gives false, and so does any
	 * exception while building or showing the dialog, which is logged.
	 */
	public boolean handle(Context context) {
		try {
			if ("DisplayMessage".equals(this.action)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A null or empty title or message is left unset, so the dialog shows no blank
				// header or body.
				if (this.title != null && this.title.length() > 0)
					builder.setTitle(this.title);
				if (this.message != null && this.message.length() > 0)
					builder.setMessage(this.message);
				// A null listener still lets the button close the dialog, because AlertDialog
				// dismisses itself on button clicks.
				builder.setNeutralButton(R.string.status_close_button, null);
				Dialog dialog = builder.create();
				dialog.show();
				return true;
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Unable to handle status response for the API service");
		}
		return false;
	}

	public static final Parcelable.Creator<StatusResponse> CREATOR =
			new Parcelable.Creator<StatusResponse>() {

		public StatusResponse createFromParcel(Parcel in) {
			return new StatusResponse(in);
		}

		public StatusResponse[] newArray(int size) {
			return new StatusResponse[size];
		}
	};

}
