/*
 * Offers small device and app helpers built around one Context: cached package version lookups, a
 * network connectivity check, a 60-day purge cutoff, and a classifier for connection errors.
 * retrieveStatus posts an optional stack trace to the environment's status endpoint without an
 * auth token. It maps the reply into a data StatusResponse and uses isIgnorableNetworkException to
 * decide whether its own failure is logged at info or at error level. The only state held across
 * calls is the lazily loaded PackageInfo.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevio.android.corrlinks.common.ApplicationEnvironment;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.StatusController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.joda.time.DateTime;

public class UtilityService {
    private static final String TAG = "com.dormevio.android.corrlinks.services.UtilityService";
    private final Context context;
    /**
     * Loaded on first use by getPackageInfo and reused afterwards; it stays null if that lookup
     * throws.
     */
    private PackageInfo packageInfo;

    public UtilityService(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        if (packageInfo == null)
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo;
    }

    public String getVersionName() {
        String version;
        try {
            PackageInfo pInfo = getPackageInfo();
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the version name falls back to "0.0" and
            // getVersionCode falls back to 0.
            version = "0.0";
        }
        return version;
    }

    public long getVersionCode() {
        long version;
        try {
            PackageInfo pInfo = getPackageInfo();
            version = pInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        return version;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable, as does a network that exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns null when the call fails for any reason or the reply has no body, so callers must
     * check for null before using the result.
     */
    public StatusResponse retrieveStatus(ApplicationEnvironment applicationEnvironment, Throwable throwable) {
        StatusResponse status = null;
        try {
            StatusController client = new ClientFactory.Builder()
                    .applicationEnvironment(applicationEnvironment)
                    .baseUrl(applicationEnvironment.getStatusBaseUrl())
                    .context(context)
                    .useAuthToken(false)
                    .build()
                    .create(StatusController.class);

            Map<String, Object> dataMap = new HashMap<>();
            // With a throwable, its full printed stack trace is sent under the "error" key;
            // without one, an empty map is posted.
            if (throwable != null) {
                StringWriter throwableString = new StringWriter();
                throwable.printStackTrace(new PrintWriter(throwableString));
                dataMap.put("error", throwableString.toString());
            }
            retrofit2.Response<com.dormevio.android.corrlinks.http.StatusResponse> response =
                    client.post("api", "1", dataMap).execute();
            com.dormevio.android.corrlinks.http.StatusResponse statusResponse = response.body();
            if (statusResponse != null) {
                status = new StatusResponse();
                status.setAction(statusResponse.action);
                status.setMessage(statusResponse.message);
                status.setTitle(statusResponse.title);
            }
        } catch (Exception ex) {
            // Failures here are only logged, never rethrown, so a caller that is already handling
            // an error is not interrupted by a second one.
            if (isIgnorableNetworkException(ex))
                Logger.info(TAG, ex, "Communication failure while retrieving status for the API service");
            else
                Logger.error(TAG, ex, "Unable to retrieve status for the API service");
        }
        return status;
    }

    public DateTime getPurgeDate(DateTime fromDate) {
       // Returns the point 60 days before fromDate, keeping fromDate's time of day.
       return fromDate.minusDays(60);
    }

    /**
     * Determine if we can safely ignore the passed-in exception.
     *
     * @param throwable Potential candidate for an ignorable exception
     * @return true if the exception can safely be ignored, false otherwise
     */
    public boolean isIgnorableNetworkException(Throwable throwable) {
        // Unknown hosts, connect timeouts and SSL errors count as ignorable based on their type
        // alone, before the message is read, so a null message does not affect them.
        if (throwable instanceof UnknownHostException) return true;
        if (throwable instanceof ConnectTimeoutException) return true;
        if (throwable instanceof SSLException) return true;

        String message = throwable.getMessage();
        if (message == null) return false;

        // Other exceptions are matched by message prefix; for example, a RuntimeException with
        // message "Unable to communicate with server; status=503" is ignorable, while a plain
        // Exception with that message is not.
        if (throwable instanceof RuntimeException && message.startsWith("Unable to communicate with server; status="))
            return true;

        if (throwable instanceof SocketException && message.startsWith("Socket is closed")) return true;

        // default handling
        return false;
    }
}
