/*
 * Stores and reads the app's settings in a private SharedPreferences file named "CorrLinks",
 * including device id, auth token, last Firebase token, environment, device name and confirmation
 * flags. It also builds an XML description of the device from build, locale, screen and UI-mode
 * data, and logs message-view and timing events to Firebase Analytics. Every setter writes with
 * apply(), so the in-memory value changes at once and the disk write happens later. Callers that
 * need a device id must run storeClientDeviceId first, because getClientDeviceId only reads what
 * that call saved.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.dormevio.android.corrlinks.common.ApplicationEnvironment;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Stopwatch;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.StringWriter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.xmlpull.v1.XmlSerializer;

public class SettingService extends RoomServiceBase
{

    /**
     * Uses the fully qualified class name as the log tag.
     */
    private static final String TAG = SettingService.class.getName();

    private static final String PREFERENCE_CLIENT_DEVICE_ID = "clientDeviceId";
    private static final String PREFERENCE_AUTH_TOKEN = "authToken";
    private static final String PREFERENCE_LAST_FIREBASE_TOKEN = "lastFirebaseToken";

    /**
     * Kept so later calls can reach the App Set client, system services and resources after
     * construction.
     */
    private final Context context;
    private final FirebaseAnalytics firebaseAnalytics;
    private final SharedPreferences settings;

    public SettingService(Context context)
    {
        super(context);
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // MODE_PRIVATE keeps the file readable only by this app; every getter and setter below
        // goes through this one instance.
        this.settings = context.getSharedPreferences("CorrLinks", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSettings()
    {
        return this.settings;
    }

    /**
     * Fetches and saves an id only when none is stored or the stored one is blank, so an existing
     * id is never replaced. Tasks.await blocks the calling thread until the App Set request
     * finishes, and it throws if called on the main thread. Any failure is logged and nothing is
     * saved, so getClientDeviceId then still returns null.
     */
    public void storeClientDeviceId()
    {
        String clientDeviceId = this.settings.getString(PREFERENCE_CLIENT_DEVICE_ID, null);
        if (clientDeviceId == null || clientDeviceId.trim().isEmpty()) {
            try {
                AppSetIdInfo appSetIdInfo = Tasks.await(AppSet.getClient(this.context).getAppSetIdInfo());
                clientDeviceId = appSetIdInfo.getId();
                Logger.debug(TAG, "App Set ID: %s", clientDeviceId);
                SharedPreferences.Editor editor = this.settings.edit();
                editor.putString(PREFERENCE_CLIENT_DEVICE_ID, clientDeviceId);
                editor.apply();
            } catch (Exception e) {
                Logger.error(TAG, e, "Failed to get App Set ID.");
            }
        } else {
            Logger.debug(TAG, "Existing clientDeviceId found: %s", clientDeviceId);
        }
    }

    /**
     * Returns null until storeClientDeviceId has saved an id.
     */
    public String getClientDeviceId()
    {
        return this.settings.getString(PREFERENCE_CLIENT_DEVICE_ID, null);
    }

    public String getAuthToken()
    {
        return this.settings.getString(PREFERENCE_AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken)
    {
        Logger.debug(TAG, "Setting authToken");
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PREFERENCE_AUTH_TOKEN, authToken);
        editor.apply();
    }

    public String getLastFirebaseToken()
    {
        return this.settings.getString(PREFERENCE_LAST_FIREBASE_TOKEN, null);
    }

    public void setLastFirebaseToken(String firebaseToken)
    {
        Logger.debug(TAG, "Setting last Firebase token to '%s'", firebaseToken);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PREFERENCE_LAST_FIREBASE_TOKEN, firebaseToken);
        editor.apply();
    }

    /**
     * The environment reads its own keys from the shared settings, so this class does not know
     * their names.
     */
    public ApplicationEnvironment getApplicationEnvironment()
    {
        return ApplicationEnvironment.create(this.settings);
    }

    public void setApplicationEnvironment(ApplicationEnvironment environment)
    {
        // A null environment is ignored and leaves any stored environment unchanged.
        if (environment == null) {
           return;
        }
        environment.save(this.settings);
    }

    /**
     * Writes a single device element with no XML declaration. Screen fields appear only when
     * metrics could be read, and layout and UI-mode fields only when resources and configuration
     * are available. On any exception the error is logged and whatever the writer holds so far is
     * returned.
     */
    public String getDeviceInfo()
    {
        UtilityService utilityService = new UtilityService(this.context);
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "device");
            serializer.startTag(null, "model");
            serializer.text(Build.MODEL);
            serializer.endTag(null, "model");
            serializer.startTag(null, "systemName");
            serializer.text("Android");
            serializer.endTag(null, "systemName");
            serializer.startTag(null, "systemVersion");
            serializer.text(Build.VERSION.RELEASE);
            serializer.endTag(null, "systemVersion");
            serializer.startTag(null, "version");
            serializer.text(utilityService.getVersionName());
            serializer.endTag(null, "version");
            serializer.startTag(null, "build");
            serializer.text(Long.toString(utilityService.getVersionCode()));
            serializer.endTag(null, "build");
            serializer.startTag(null, "locale");
            serializer.text(Locale.getDefault().toString());
            serializer.endTag(null, "locale");
            DisplayMetrics metrics = this.getScreenMetrics();
            if (metrics != null) {
                serializer.startTag(null, "screenWidth");
                serializer.text(Integer.toString(metrics.widthPixels));
                serializer.endTag(null, "screenWidth");
                serializer.startTag(null, "screenHeight");
                serializer.text(Integer.toString(metrics.heightPixels));
                serializer.endTag(null, "screenHeight");
                serializer.startTag(null, "screenDpi");
                serializer.text(Integer.toString(metrics.densityDpi));
                serializer.endTag(null, "screenDpi");
                serializer.startTag(null, "screenDpiClass");
                serializer.text(this.getDensityDpiClass(metrics));
                serializer.endTag(null, "screenDpiClass");
            }
            Resources resources = this.context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    serializer.startTag(null, "screenLayoutSize");
                    serializer.text(this.getScreenLayoutSize(configuration));
                    serializer.endTag(null, "screenLayoutSize");
                    serializer.startTag(null, "uiModeType");
                    serializer.text(this.getUiModeType(configuration));
                    serializer.endTag(null, "uiModeType");
                }
            }
            serializer.endTag(null, "device");
            // endDocument closes any open tags and flushes the serializer into the writer before
            // its contents are read.
            serializer.endDocument();
        }
        catch (Exception e) {
            Logger.error(TAG, e, "Unable to determine device info: %s", Build.MODEL);
        }
        return writer.toString();
    }

    public String getDeviceName()
    {
        // Falls back to the hardware model name until the user sets a name.
        return this.settings.getString("deviceName", Build.MODEL);
    }

    public void setDeviceName(String deviceName)
    {
        Logger.debug(TAG, "Setting deviceName to '%s'", deviceName);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString("deviceName", deviceName);
        editor.apply();
    }

    public boolean getConfirmDelete()
    {
        // Confirmation defaults to on when the user has never changed it.
        return this.settings.getBoolean("confirmDelete", true);
    }

    public void setConfirmDelete(boolean value)
    {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("confirmDelete", value);
        editor.apply();
    }

    public boolean getConfirmLogout()
    {
        return this.settings.getBoolean("confirmLogout", true);
    }

    public void setConfirmLogout(boolean value)
    {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("confirmLogout", value);
        editor.apply();
    }

    /**
     * Compares from the highest density class down, so the first threshold reached wins. For
     * example, 420 dpi is below DENSITY_XXHIGH (480) but at least DENSITY_XHIGH (320), which gives
     * "xhdpi". A density of 0 or less gives "undefined".
     */
    private String getDensityDpiClass(DisplayMetrics metrics) {
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxxhdpi";
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (metrics.densityDpi > 0) {
            return "ldpi";
        }
        return "undefined";
    }

    /**
     * Returns null when the window service or display cannot be read, and getDeviceInfo then
     * leaves out the screen fields.
     */
    private DisplayMetrics getScreenMetrics()
    {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return dm;
        } catch (Exception e) {
            Logger.error(TAG, e, "Unable to determine screen metrics");
            return null;
        }
    }

    /**
     * The size values are small integers inside the layout-size bits, so the checks run from
     * largest to smallest. For example, LARGE (3) fails the XLARGE (4) test because 3 & 4 is 0,
     * then passes the LARGE test because 3 & 3 is 3. A size of 0 matches none of the tests and
     * gives "undefined".
     */
    private String getScreenLayoutSize(Configuration configuration)
    {
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return "xlarge";
        }
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "large";
        }
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return "normal";
        }
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return "small";
        }
        return "undefined";
    }

    private String getUiModeType(Configuration configuration)
    {
        // Masking removes the night-mode bits so that only the device type is compared; any type
        // not listed, including the undefined type, falls through to "undefined".
        switch (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) {
            case Configuration.UI_MODE_TYPE_NORMAL:
                return "normal";
            case Configuration.UI_MODE_TYPE_DESK:
                return "desk";
            case Configuration.UI_MODE_TYPE_CAR:
                return "car";
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return "television";
            case Configuration.UI_MODE_TYPE_APPLIANCE:
                return "appliance";
            case Configuration.UI_MODE_TYPE_WATCH:
                return "watch";
            case Configuration.UI_MODE_TYPE_VR_HEADSET:
                return "vr_headset";
        }
        return "undefined";
    }

    /**
     * The message must not be null; the folder may be. The unread flag is sent only for the
     * received folder. Age is the whole number of seconds from the sent date to now, and it is
     * left out when there is no sent date.
     */
    public void trackViewMessage(Message message, MessageFolder folder)
    {
        Bundle params = new Bundle();
        params.putString("id", message.getMessageIdentifier());
        if (folder != null) {
            params.putString("folder", folder.getName().name());
            if (MessageFolder.Name.RECEIVED.equals(folder.getName())) {
                params.putBoolean("unread", message.isUnread());
            }
        }
        DateTime sentDate = message.getSentDate();
        if (sentDate != null) {
            params.putInt("age", Seconds.secondsBetween(sentDate, DateTime.now()).getSeconds());
        }
        this.firebaseAnalytics.logEvent("view_message", params);
    }

    public void trackTiming(String name, Stopwatch stopwatch)
    {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // The stopwatch is read as it stands at this moment, whether or not it is still running,
        // and the value is whole milliseconds.
        params.putLong(FirebaseAnalytics.Param.VALUE, stopwatch.elapsed(TimeUnit.MILLISECONDS));
        this.firebaseAnalytics.logEvent("timing", params);
    }
}
