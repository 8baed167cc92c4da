/*
 * Holds one validation result: a key naming a string resource, format arguments, learn-more and
 * warning flags, and optional ready-made text. It turns lists of these results into alert dialogs.
 * Instances come from varargs, from a key plus text, from the HTTP-layer counterpart, from JSON,
 * or from a Parcel. Each message's text is its explicit message if that is non-blank; otherwise it
 * is the string resource named by the key, formatted with the arguments; otherwise it is the key
 * itself. The showMessages overloads pick a title from the warning flags, join the texts with
 * newlines, and add learn-more and purchase buttons according to flags and keys.
 */
package com.dormevio.android.corrlinks.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.UtilityService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidationMessage implements Parcelable {

	private static final String TAG = ValidationMessage.class.getName();
	private String key;
	/**
	 * Can be null when built with the key-plus-text constructor; toString(String) treats null and
	 * empty alike as "no formatting".
	 */
	private List<Object> arguments;
	private boolean showLearnMore;
	private boolean warning;
	private String message;

	public ValidationMessage(String key, Object... arguments) {
		super();
		this.key = key;
		// Arrays.asList returns a fixed-size list backed by the varargs array, so adding to it
		// throws.
		this.arguments = Arrays.asList(arguments);
	}

	/**
	 * Leaves arguments null and both flags false.
	 */
	public ValidationMessage(String key, String message) {
		super();
		this.key = key;
		this.message = message;
	}

	public ValidationMessage(com.dormevio.android.corrlinks.http.ValidationMessage message) {
		super();
		this.key = message.key;
		this.arguments = message.args;
		this.showLearnMore = message.learnMore;
		this.warning = message.warning;
		this.message = message.message;
	}

	/**
	 * Read order must match writeToParcel: key, arguments, learn-more flag, warning flag, message.
	 */
	private ValidationMessage(Parcel in) {
		super();
		this.key = in.readString();
		// The list is created and then filled in place, so arguments is non-null after
		// unparcelling.
		this.arguments = new ArrayList<>();
		in.readList(this.arguments,null);
		// Booleans are stored as ints, 1 for true and 0 for false.
		this.showLearnMore = in.readInt() == 1;
		this.warning = in.readInt() == 1;
		this.message = in.readString();
	}

	/**
	 * A null array gives an empty list. Elements that are not objects, or that fromJSONObject
	 * cannot turn into a message, are skipped, so the result can be shorter than the input.
	 */
	public static List<ValidationMessage> fromJSONArray(JSONArray jsonArray) {
		List<ValidationMessage> list = new ArrayList<>();
		if(jsonArray != null) {
			for(int i = 0 ; i < jsonArray.length() ; i++) {
				JSONObject object = null;
				ValidationMessage message = null;
				try {
					object = jsonArray.getJSONObject(i);
					if(object != null) {
						message = ValidationMessage.fromJSONObject(object);
					}
					if(message != null) {
						list.add(message);
					}
				} catch(JSONException e) {
					// object is still null here when getJSONObject itself threw.
					Logger.error(TAG,e,"Could not transform ValidationMessage from array: %s",(object == null) ? "(null)" : object.toString());
				}
			}
		}
		return list;
	}
	
	/**
	 * Needs a non-empty "key" and an "args" array. A missing "args" throws, is logged, and gives
	 * null. A bad optional flag throws after the message is built, so that message is still
	 * returned with the flags read so far. For example, {"key":"login.noSubscription","args":[]}
	 * gives a message with no arguments and both flags false.
	 */
	public static ValidationMessage fromJSONObject(JSONObject object) {
		ValidationMessage message = null;
		if(object != null) {
			try {
				String key = object.getString("key");
				if((key != null) && (key.length() != 0)) {
					List<Object> arguments = new ArrayList<>();
					JSONArray array = object.getJSONArray("args");
					for(int i = 0 ; i < array.length() ; i++) {
						arguments.add(array.get(i));
					}
					// The text field stays null, so display falls back to the resource lookup or
					// to the key.
					message = new ValidationMessage(key, arguments.toArray(new Object[0]));
					if(object.has("learnMore")) {
						message.setShowLearnMore(object.getBoolean("learnMore"));
					}
					if(object.has("warning")) {
						message.setWarning(object.getBoolean("warning"));
					}
				}				
			} catch(Exception e) {
				Logger.warn(TAG, e, "Could not transform Validation Message: %s", object);
			}
		}
		return message;
	}

	/**
	 * An empty result is replaced with "Unexpected Error". Texts are separated by "\n" with no
	 * trailing newline; two messages "A" and "B" give "A\nB". An empty list gives "".
	 */
	public static String toString(Context context, List<ValidationMessage> messages) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0 ; i < messages.size() ; i++) {
			ValidationMessage message = messages.get(i);
			String text = null;
			if (message.message != null && !message.message.isBlank()) {
				text = message.message;
			} else {
				text = message.toString(context);
			}
			if((text == null) || (text.isEmpty())) {
				text = "Unexpected Error";
			}
			builder.append(text);
			if(i < messages.size() - 1) {
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * An empty list counts as warnings only and returns true.
	 */
	public static boolean warningOnly(List<ValidationMessage> messages) {
		for(ValidationMessage message : messages) {
			if(!message.getWarning()) {
				return false;
			}
		}
		return true;
	}

	public static void showMessage(final Context context, ValidationMessage message) {
		showMessage(context,message,null);
	}

	public static void showMessage(final Context context, ValidationMessage message, DialogInterface.OnClickListener clickHandler) {
		showMessage(
				context,
				(message.getWarning())
						? context.getString(R.string.validation_warning_title)
						: context.getString(R.string.validation_error_title),
				message,
				clickHandler);
	}

	public static void showMessage(final Context context, final String title, ValidationMessage message) {
		List<ValidationMessage> list = new ArrayList<>();
		list.add(message);
		showMessages(context, title, list, null);
	}

	public static void showMessage(final Context context, final String title, ValidationMessage message, DialogInterface.OnClickListener clickHandler) {
		List<ValidationMessage> list = new ArrayList<>();
		list.add(message);
		showMessages(context, title, list, clickHandler);
	}

	public static void showMessages(final Context context, List<ValidationMessage> messages) {
		showMessages(context,messages,null);
	}

	/**
	 * A single non-warning among warnings switches the title to the error title.
	 */
	public static void showMessages(final Context context, List<ValidationMessage> messages, DialogInterface.OnClickListener clickHandler) {
		showMessages(
				context,
				(ValidationMessage.warningOnly(messages))
						? context.getString(R.string.validation_warning_title)
						: context.getString(R.string.validation_error_title),
				messages,
				clickHandler);
	}

	public static void showMessages(final Context context, final String title, List<ValidationMessage> messages, DialogInterface.OnClickListener clickHandler) {
		showMessages(context,title,messages,null,clickHandler);
	}

	/**
	 * Both handlers may be null; a null handler just dismisses the dialog.
	 */
	public static void showMessages(final Context context, final String title, List<ValidationMessage> messages, DialogInterface.OnClickListener clickHandler, DialogInterface.OnClickListener purchaseClickHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(ValidationMessage.toString(context,messages));
		String learnMoreKey = null;
		// When several messages ask for learn-more, the last one's key is used.
		for(ValidationMessage message : messages) {
			if(message.getShowLearnMore()) {
				learnMoreKey = message.getKey();
			}
		}
		boolean showLearnMore = learnMoreKey != null && learnMoreKey.length() > 0;
		builder.setNeutralButton(R.string.validation_error_dismiss,clickHandler);
		if(showLearnMore) {
			final String fLearnMoreKey = learnMoreKey;
			builder.setPositiveButton(R.string.validation_error_learn_more, (dialog, i) -> {
				Logger.debug(TAG,"Showing learn more for: %s",fLearnMoreKey);
				SettingService settings = new SettingService(context);
				new UtilityService(context);

				try {
					// resolve treats the path as relative, so it replaces the last segment of the
					// base path unless the base ends with "/". Any failure, including an invalid
					// base URL or no activity to open the view Intent, is only logged.
					URI baseUri = new URI(settings.getApplicationEnvironment().getBaseUrl());
					URI learnMoreUri = baseUri.resolve("1/LearnMore.ashx" + "?key=" + fLearnMoreKey);

					context.startActivity(
							new Intent(
									Intent.ACTION_VIEW
									,Uri.parse(learnMoreUri.toString())
									));
				} catch (Exception e) {
					Log.e(TAG, "showMessages: ", e);
				}
			});
		}
		// A dialog has one positive button, so this replaces the learn-more button whenever a
		// purchase is required.
		if(purchaseRequired(messages)) {
			builder.setPositiveButton(R.string.purchase_premier,purchaseClickHandler);
		}
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Doubles and Floats are truncated to int so that integer format specifiers accept them; a
	 * JSON value of 3.7 becomes 3. All other types pass through unchanged.
	 */
	private static Object[] scrubArguments(Collection<Object> arguments) {
		Object[] objects = new Object[arguments.size()];
		int i = 0;
		for(Object object : arguments) {
			if(object instanceof Double) {
				objects[i] = ((Double)object).intValue();
			} else if(object instanceof Float) {
				objects[i] = ((Float)object).intValue();
			} else {
				objects[i] = object;
			}
			i++;
		}
		return objects;
	}

	public String getKey() {
		return this.key;
	}

	public List<Object> getArguments() {
		return this.arguments;
	}
	
	public boolean getShowLearnMore() {
		return this.showLearnMore;
	}

	public void setShowLearnMore(boolean showLearnMore) {
		this.showLearnMore = showLearnMore;
	}

	public boolean getWarning() {
		return this.warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Falls back to the raw key when no string resource has that name.
	 */
	public String toString(Context context) {
		Integer formatResourceId = getFormatResourceId(context);
		if(formatResourceId == null) {
			return this.key;
		} else {
			return this.toString(this.getFormat(context, formatResourceId));
		}
	}

	public Integer getFormatResourceId(Context context) {
		Integer formatId = null;
		if(this.key != null && !this.key.isEmpty()) {
			String packageName = context.getPackageName();
			// getIdentifier returns 0 when no resource has that name; 0 is mapped to null so
			// callers test only for null.
			formatId = context.getResources().getIdentifier(this.key,"string",packageName);
			if(formatId == 0) {
				formatId = null;
			}
		}
		return formatId;
	}

	public String getFormat(Context context, int resourceId) {
		return context.getString(resourceId);
	}
	/**
	 * Without arguments the format is returned as is, so a literal "%" is left alone. With
	 * arguments, String.format throws if the specifiers do not fit them.
	 */
	public String toString(String format) {
		if(this.arguments != null && !this.arguments.isEmpty()) {
			return String.format(format, ValidationMessage.scrubArguments(this.arguments));
		} else {
			return format;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor.
		dest.writeString(this.key);
		dest.writeList(this.arguments);
		dest.writeInt((this.showLearnMore) ? 1 : 0);
		dest.writeInt((this.warning) ? 1 : 0);
		dest.writeString(this.message);
	}

	public static final Parcelable.Creator<ValidationMessage> CREATOR =
			new Parcelable.Creator<ValidationMessage>() {

		public ValidationMessage createFromParcel(Parcel in) {
			return new ValidationMessage(in);
		}

		public ValidationMessage[] newArray(int size) {
			return new ValidationMessage[size];
		}
	};

    /**
     * Keys are compared ignoring case. A null key never matches, and a null or empty list gives
     * false.
     */
    static boolean purchaseRequired(List<ValidationMessage> messages) {
		if (messages == null) {
			return false;
		} else {
			for (ValidationMessage message : messages) {
				if("sync.noSubscription".equalsIgnoreCase(message.getKey()) ||
					"sync.subscriptionExpired".equalsIgnoreCase(message.getKey()) ||
					"account.premierSubscriptionExpired".equalsIgnoreCase(message.getKey()) ||
					"account.noPremierSubscription".equalsIgnoreCase(message.getKey()) ||
					"login.subscriptionExpired".equalsIgnoreCase(message.getKey()) ||
					"login.noSubscription".equalsIgnoreCase(message.getKey())) {
					return true;
				}
			}
			return false;
		}
    }

}
