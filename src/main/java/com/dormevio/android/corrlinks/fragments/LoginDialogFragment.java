/*
 * Shows a login dialog that checks typed credentials against a remote session service and reports
 * the result to a listener. Before any network work, login rejects blank input or an offline
 * device; otherwise it chains three asynchronous calls (authenticate, then premier status with the
 * returned token, then device settings), each adding to one shared list of validation messages.
 * Every exit of that chain ends in loginCompleted, which records timing, sends subscription
 * problems to onPurchaseRequired and other outcomes to onLoginCompleted, and closes the dialog
 * when the list is empty or holds only warnings. Separately, a Firebase Remote Config value
 * fetched from onCreate fills an optional clickable label that opens a URL.
 */
package com.dormevio.android.corrlinks.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.ApplicationEnvironment;
import com.dormevio.android.corrlinks.common.DeviceInfoProvider;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.LoginLabelConfig;
import com.dormevio.android.corrlinks.data.NewErrorResponse;
import com.dormevio.android.corrlinks.data.NewErrorResponseKt;
import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.http.AccountSyncResult;
import com.dormevio.android.corrlinks.http.AuthenticateParameters;
import com.dormevio.android.corrlinks.http.AuthenticateResult;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.GetDeviceSettings;
import com.dormevio.android.corrlinks.http.ISessionService;
import com.dormevio.android.corrlinks.http.LoginResponse;
import com.dormevio.android.corrlinks.http.NewPremierStatusResponse;
import com.dormevio.android.corrlinks.http.interceptors.AppCheckException;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.CloudMessagingService;
import com.dormevio.android.corrlinks.services.InboxNotificationService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncDataService;
import com.dormevio.android.corrlinks.services.UtilityService;
import com.google.android.gms.common.util.Strings;
import com.google.common.base.Stopwatch;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Results leave the dialog through LoginDialogListener, taken from setListener or, failing that,
 * from the host activity.
 */
public class LoginDialogFragment extends DialogFragment {

    private static final String TAG = LoginDialogFragment.class.getName();
    /**
     * Remote Config key whose value is a JSON object parsed into LoginLabelConfig; a blank or
     * malformed value leaves the label hidden.
     */
    private static final String LOGIN_LABEL_CONFIG_KEY = "login_label";
    /**
     * Explicitly set listener; while it is null, getListener falls back to the host activity.
     */
    private LoginDialogListener listener = null;
    private ContentLoadingProgressBar loginProgressBar;
    private AppCompatEditText emailAddressEditText;
    private AppCompatEditText passwordEditText;
    private TextView loginLabelTextView;
    /**
     * settingService and utilityService are created lazily by their getters with the application
     * context; loginCompleted reads settingService directly and relies on login having called
     * getSettingService first.
     */
    private SettingService settingService;
    private UtilityService utilityService;
    private AccountService accountService;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * One Gson instance, reused for every parse of the label config.
     */
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountService = new AccountService(requireContext());

        // setStyle must run before the dialog is built, which is why it sits in onCreate rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LoginDialogStyle);
        
        // Initialize Firebase Remote Config
        initializeRemoteConfig();
    }
    
    /**
     * Makes sure a default FirebaseApp exists, gives Remote Config a 600-second minimum fetch
     * interval and starts a fetch; getLoginLabelConfig also calls this when remoteConfig is still
     * null.
     */
    private void initializeRemoteConfig() {
        Context context = requireContext();
        
        // Check if Firebase is already initialized in the application
        try {
            // getInstance throws IllegalStateException when no default app exists, and that
            // exception is the signal to initialize one here.
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            // Initialize Firebase if it isn't yet
            FirebaseApp.initializeApp(context);
        }
        
        // Set up Remote Config instance
        remoteConfig = FirebaseRemoteConfig.getInstance();
        
        // Set minimum interval for fetching remote config values
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(600)
                .build();
                
        // With a 600 s minimum interval, a fetch within ten minutes of the last successful one is
        // answered from cached values instead of the network.
        remoteConfig.setConfigSettingsAsync(configSettings);
        
        // Fetch the config values
        fetchRemoteConfig();
    }
    
    /**
     * fetchAndActivate makes fetched values live at once; the completion listener runs on success
     * and on failure, so the label can still use previously activated values.
     */
    private void fetchRemoteConfig() {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Logger.info(TAG, "Firebase Remote Config fetch completed successfully");
                    } else {
                        Logger.error(TAG, task.getException(), "Failed to fetch remote config");
                    }
                    
                    // Update the UI with the config values regardless of fetch success
                    if (loginLabelTextView != null) {
                        // The label is set up only from this completion listener, and only once
                        // the view exists; setupLoginLabel also checks that the fragment is still
                        // attached, since the fetch can finish after the dialog is gone.
                        setupLoginLabel();
                    }
                });
    }
    
    /**
     * Reads the login_label value as a string and parses it; blank text and a JsonSyntaxException
     * both yield a fresh LoginLabelConfig, so callers get a default object instead of an
     * exception.
     */
    private LoginLabelConfig getLoginLabelConfig() {
        if (remoteConfig == null) {
            initializeRemoteConfig();
        }

        String configJson = remoteConfig.getValue(LOGIN_LABEL_CONFIG_KEY).asString();
        Logger.info(TAG, "Firebase Remote Config value for login_label: %s", configJson);
        
        try {
            // Parse JSON into LoginLabelConfig object using Gson
            if (!Strings.isEmptyOrWhitespace(configJson)) {
                // Gson maps JSON fields onto LoginLabelConfig by field name or serialization
                // annotation; fields missing from the JSON keep their default values.
                LoginLabelConfig config = gson.fromJson(configJson, LoginLabelConfig.class);
                Logger.info(TAG, "Parsed LoginLabelConfig - URL: %s, Name: %s", 
                        config.getLoginLabelUrl(), config.getLoginLabelName());
                return config;
            } else {
                Logger.info(TAG, "Empty login_label config from Firebase, using default empty values");
            }
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, e, "Error parsing LoginLabelConfig from Firebase Remote Config");
        }

        // Return an empty instance (will hide the TextView)
        return new LoginLabelConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);

        loginProgressBar = view.findViewById(R.id.loginProgressBar);
        emailAddressEditText = view.findViewById(R.id.emailAddressEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        // Setting this field is what lets a later Remote Config completion fill the label.
        loginLabelTextView = view.findViewById(R.id.loginLabelTextView);

        AppCompatButton loginButton = view.findViewById(R.id.loginButton);
        // The text is read at click time, so each press sends the current contents of both fields.
        loginButton.setOnClickListener(theButton ->
                login(
                        getEditTextString(emailAddressEditText),
                        getEditTextString(passwordEditText)));

        return view;
    }

    /**
     * Validates input locally, then authenticates and chains the premier status and device
     * settings calls; all of them append to validationMessages, and each exit path calls
     * loginCompleted exactly once. authenticateParameters is passed as null only for the two local
     * failures, which keeps those out of the purchase route.
     */
    private void login(String emailAddress, String password) {
        // The application context is used for services and callbacks that may run after the dialog
        // has been dismissed.
        Context context = requireApplicationContext();

        Stopwatch stopwatch = StopwatchFactory.createStarted();

        Logger.debug(TAG, "Starting login");

        // The spinner is shown before validation so that loginCompleted can hide it on every path,
        // including the early returns.
        loginProgressBar.show();

        // These calls also fill the settingService and utilityService fields that loginCompleted
        // and the callbacks use.
        SettingService settingService = getSettingService();
        UtilityService utilityService = getUtilityService();
        List<ValidationMessage> validationMessages = new ArrayList<>();

        // A null from getEditTextString reaches this check along with blank text; either ends the
        // attempt with login.invalidCredentials and no network call.
        if (Strings.isEmptyOrWhitespace(emailAddress) || Strings.isEmptyOrWhitespace(password)) {
            validationMessages.add(new ValidationMessage("login.invalidCredentials"));
            loginCompleted(stopwatch, validationMessages, null);
            return;
        }

        if (!utilityService.isNetworkAvailable()) {
            validationMessages.add(new ValidationMessage("login.networkUnavailable"));
            loginCompleted(stopwatch, validationMessages, null);
            return;
        }

        // The parser combines the configured environment with the typed address; its environment
        // picks the server for both clients below and is saved to settings only after a full
        // successful login, and its address is the login name sent.
        ApplicationEnvironment.EmailParser emailParser = new ApplicationEnvironment.EmailParser(
                settingService.getApplicationEnvironment(), emailAddress);

        Logger.info(TAG, "Logging in as %s", emailParser.getEmailAddress());

        // This first client sends no auth token; the HEADERS level logs request and response lines
        // and headers but not bodies, so the password in the request body stays out of the HTTP
        // log.
        ClientFactory clientFactory = new ClientFactory.Builder()
                .applicationEnvironment(emailParser.getEnvironment())
                .context(context)
                .logLevel(HttpLoggingInterceptor.Level.HEADERS)
                .useAuthToken(false)
                .build();

        ISessionService sessionService = clientFactory.create(ISessionService.class);

        DeviceInfoProvider infoProvider = new DeviceInfoProvider(context);

        // notificationToken uses requireContext, which throws if the fragment is detached; login
        // runs from the button click, while the view is attached.
        AuthenticateParameters authenticateParameters = new AuthenticateParameters.Builder()
                .loginName(emailParser.getEmailAddress())
                .password(password)
                .clientDeviceId(settingService.getClientDeviceId())
                .deviceName(settingService.getDeviceName())
                .deviceInfo(infoProvider.getDeviceInformation())
                .notificationToken(CloudMessagingService.getRegistrationId(requireContext()))
                .build();

        Call<LoginResponse> loginCall = sessionService.authenticate(authenticateParameters);
        
        // On Android, Retrofit delivers these callbacks on the main thread, which lets
        // loginCompleted update views.
        loginCall.enqueue(new Callback<LoginResponse>() {
             
            @Override
            public void onResponse(@NonNull Call<LoginResponse> loginCall, @NonNull Response<LoginResponse> response) {
                // Any status other than exactly 200 counts as failure; server messages from a
                // readable error body are added first, and login.invalidCredentials is appended
                // after them in every case.
                if (response.code() != 200) {
                    if (response.errorBody() != null) {
                        try {
                            String responseBody = response.errorBody().string();
                            // fromJson and toValidationMessages turn the server's error body into
                            // one ValidationMessage added to the shared list.
                            NewErrorResponse errorResponses = NewErrorResponseKt.fromJson(responseBody);
                            validationMessages.add(NewErrorResponseKt.toValidationMessages(errorResponses));
                            Log.d(TAG, "Error while trying to login, response Error body:" + responseBody);
                        } catch (IOException e) {
                            Logger.error(TAG, e, "Error reading error body");
                        }
                    } else if (response.body() != null) {
                        Log.d(TAG, "Error while trying to login, response body:" + response.body().toString());
                    }
                    validationMessages.add(new ValidationMessage("login.invalidCredentials"));
                    loginCompleted(stopwatch, validationMessages, authenticateParameters);
                } else {
                    SyncDataService syncDataService = new SyncDataService(context);
                    if (response.body() == null) {
                        Logger.error(TAG, "Login response body is null");
                        validationMessages.add(new ValidationMessage("unexpectedError"));
                        loginCompleted(stopwatch, validationMessages, authenticateParameters);
                        return;
                    }
                    // The account record is built from the login response; balance starts at zero,
                    // and the notification, renewal and expiry fields are filled only after the
                    // later calls succeed.
                    AccountSyncResult accountSyncResult = new AccountSyncResult();
                    accountSyncResult.id = response.body().getAccountId();
                    accountSyncResult.loginName = response.body().getLoginName();
                    accountSyncResult.firstName = response.body().getFirstName();
                    accountSyncResult.lastName = response.body().getLastName();
                    accountSyncResult.balance = BigDecimal.ZERO;

                    // A second client carries the token from the login response for the follow-up
                    // calls.
                    ClientFactory authenticatedClient = new ClientFactory.Builder()
                            .applicationEnvironment(emailParser.getEnvironment())
                            .context(context)
                            .authToken(response.body().getToken())
                            .useAuthToken(true)
                            .build();

                    ISessionService authenticatedSessionService = authenticatedClient.create(ISessionService.class);
                    
                    Call<NewPremierStatusResponse> premierStatusCall = authenticatedSessionService.getPremierStatus();
                    // Both calls are created here, but device settings is enqueued only after a
                    // successful, non-empty premier status response; a Call that is never enqueued
                    // does no network work.
                    Call<GetDeviceSettings> deviceSettingsCall = authenticatedSessionService.getDeviceSettings();
                    premierStatusCall.enqueue(new Callback<NewPremierStatusResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<NewPremierStatusResponse> premierStatusCall, @NonNull Response<NewPremierStatusResponse> premierStatusCallresponse) {
                            // isSuccessful accepts any 2xx status, unlike the exact 200 test used
                            // for the login call.
                            if (!premierStatusCallresponse.isSuccessful()) {
                                if (premierStatusCallresponse.errorBody() != null) {
                                    try {
                                        NewErrorResponse errorResponse = NewErrorResponseKt.fromJson(premierStatusCallresponse.errorBody().string());
                                        validationMessages.add(NewErrorResponseKt.toValidationMessages(errorResponse));
                                    } catch (Exception e) {
                                        Logger.error(TAG, e, "Error while checking premier status - " + e.toString());
                                    }
                                }
                                loginCompleted(stopwatch, validationMessages, authenticateParameters);
                            } else {
                                if (premierStatusCallresponse.body() == null) {
                                    Logger.error(TAG, "Premier status response body is null");
                                    validationMessages.add(new ValidationMessage("unexpectedError"));
                                    loginCompleted(stopwatch, validationMessages, authenticateParameters);
                                } else {

                                deviceSettingsCall.enqueue(new Callback<GetDeviceSettings>() {
                                    @Override
                                    public void onResponse(@NonNull Call<GetDeviceSettings> deviceSettingsCall, @NonNull Response<GetDeviceSettings> deviceSettingsResponse) {
                                        if (!deviceSettingsResponse.isSuccessful()) {
                                            if (deviceSettingsResponse.errorBody() != null) {
                                                try {
                                                    NewErrorResponse errorResponse = NewErrorResponseKt.fromJson(deviceSettingsResponse.errorBody().string());
                                                    validationMessages.add(NewErrorResponseKt.toValidationMessages(errorResponse));
                                                } catch (Exception e) {
                                                    Logger.error(TAG, e, "Error while checking premier status - " + e.toString());
                                                }
                                            }
                                            loginCompleted(stopwatch, validationMessages, authenticateParameters);
                                        } else {
                                            // The premier body was already checked for null before
                                            // this call was enqueued; the repeated check keeps
                                            // this branch self-contained.
                                            if (deviceSettingsResponse.body() != null && premierStatusCallresponse.body() != null) {
                                                accountSyncResult.enableNotifications = deviceSettingsResponse.body().getEnablePushNotifications();
                                                AuthenticateResult authenticateResult = new AuthenticateResult();
                                                authenticateResult.setAccounts(List.of(accountSyncResult));
                                                authenticateResult.setAuthToken(response.body().getToken());
                                                // The environment derived from the email is saved
                                                // only here, after all three calls succeeded.
                                                settingService.setApplicationEnvironment(emailParser.getEnvironment());

                                                accountSyncResult.canRenewPremier = premierStatusCallresponse.body().getCanRenew();

                                                // Set the subscription expiration date from premier status response
                                                accountSyncResult.subscriptionExpirationDate = premierStatusCallresponse.body().getEndDate();

                                                InboxNotificationService notificationService = new InboxNotificationService(context);
                                                notificationService.setup();

                                                // handleSyncResponse receives the shared list and
                                                // may add its own messages; the auth token it holds
                                                // afterwards is compared with the stored one below.
                                                syncDataService.handleSyncResponse(authenticateResult, validationMessages);

                                                // The stored token is written only when the sync
                                                // produced a non-null token that differs from it.
                                                if (syncDataService.getAuthToken() != null && !syncDataService.getAuthToken().equals(settingService.getAuthToken())) {
                                                    settingService.setAuthToken(syncDataService.getAuthToken());
                                                }

                                                // Premier status without start and end date counts as an expired subscription
                                                if (premierStatusCallresponse.body().getStartDate() == null && premierStatusCallresponse.body().getEndDate() == null) {
                                                    // This key is one of those purchaseRequired
                                                    // recognizes, so the listener gets
                                                    // onPurchaseRequired instead of onLoginCompleted.
                                                    validationMessages.add(new ValidationMessage("account.premierSubscriptionExpired"));
                                                }

                                                loginCompleted(stopwatch, validationMessages, authenticateParameters);
                                            } else {
                                                Logger.error(TAG, "Device settings or premier status response body is null");
                                                validationMessages.add(new ValidationMessage("unexpectedError"));
                                                loginCompleted(stopwatch, validationMessages, authenticateParameters);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<GetDeviceSettings> deviceSettingsCall, @NonNull Throwable throwable) {
                                        // Ignorable network errors become
                                        // login.networkUnavailable; any other throwable goes to a
                                        // status lookup that either broadcasts a status to the app
                                        // or falls back to unexpectedError.
                                        if (utilityService.isIgnorableNetworkException(throwable)) {
                                            Logger.info(TAG, throwable, "Communication failure while trying to login");
                                            validationMessages.add(new ValidationMessage("login.networkUnavailable"));
                                        } else {
                                            Logger.error(TAG, throwable, "Error while trying to login");
                                            StatusResponse response = utilityService.retrieveStatus(settingService.getApplicationEnvironment(), throwable);
                                            if (response != null && response.shouldBroadcast()) {
                                                // When a status is broadcast no message is added, so
                                                // the list may be empty, and loginCompleted then
                                                // closes the dialog.
                                                response.broadcast(context);
                                            } else {
                                                validationMessages.add(new ValidationMessage("unexpectedError"));
                                            }
                                        }

                                        loginCompleted(stopwatch, validationMessages, authenticateParameters);
                                    }
                                });
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<NewPremierStatusResponse> premierStatusCall, @NonNull Throwable throwable) {
                            // Same classification as the device settings failure handler above.
                            if (utilityService.isIgnorableNetworkException(throwable)) {
                                Logger.info(TAG, throwable, "Communication failure while trying to login");
                                validationMessages.add(new ValidationMessage("login.networkUnavailable"));
                            } else {
                                Logger.error(TAG, throwable, "Error while trying to login");
                                StatusResponse response = utilityService.retrieveStatus(settingService.getApplicationEnvironment(), throwable);
                                if (response != null && response.shouldBroadcast()) {
                                    response.broadcast(context);
                                } else {
                                    validationMessages.add(new ValidationMessage("unexpectedError"));
                                }
                            }
                            loginCompleted(stopwatch, validationMessages, authenticateParameters);
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> loginCall, @NonNull Throwable throwable) {
                if (utilityService.isIgnorableNetworkException(throwable)) {
                    Logger.info(TAG, throwable, "Communication failure while trying to login");
                    validationMessages.add(new ValidationMessage("login.networkUnavailable"));
                } else if (throwable instanceof AppCheckException) {
                    validationMessages.add(new ValidationMessage("login.appCheckError", throwable.getMessage()));
                } else {
                    Logger.error(TAG, throwable, "Error while trying to login");
                    StatusResponse response = utilityService.retrieveStatus(settingService.getApplicationEnvironment(), throwable);
                    if (response != null && response.shouldBroadcast()) {
                        response.broadcast(context);
                    } else {
                        validationMessages.add(new ValidationMessage("unexpectedError"));
                    }
                }
                loginCompleted(stopwatch, validationMessages, authenticateParameters);
            }
        });
    }

    /**
     * Ends one login attempt: stops the stopwatch, logs and records the elapsed time, notifies the
     * listener, hides the spinner and decides whether to close the dialog.
     */
    private void loginCompleted(Stopwatch stopwatch, List<ValidationMessage> validationMessages, AuthenticateParameters authenticateParameters) {
        stopwatch.stop();

        Logger.info(TAG, "Finished login, took %dms; validationMessages=%d", stopwatch.elapsed(TimeUnit.MILLISECONDS), validationMessages.size());

        // Timing is recorded for every outcome, including the early local validation failures.
        settingService.trackTiming("Login", stopwatch);

        LoginDialogListener listener = getListener();

        if (listener != null) {
            // Example: a full login whose premier status has neither start nor end date carries
            // account.premierSubscriptionExpired with non-null parameters, so onPurchaseRequired
            // fires; a blank password passes null parameters and goes to onLoginCompleted with
            // login.invalidCredentials.
            if (authenticateParameters != null && purchaseRequired(validationMessages)) {
                listener.onPurchaseRequired(authenticateParameters);
            } else {
                listener.onLoginCompleted(authenticateParameters, validationMessages);
            }
        }

        // The spinner is hidden whether or not a listener exists.
        loginProgressBar.hide();

        // The dialog stays open whenever a non-warning message exists, so the user can retry. An
        // empty list or a list of warnings only closes it, if it is still attached; its screen may
        // have been recreated or stopped meanwhile.
        if (isAdded() && (validationMessages.isEmpty() || ValidationMessage.warningOnly(validationMessages))) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * True when any message key matches one of six subscription keys, compared case-insensitively;
     * a null or empty list gives false.
     */
    private boolean purchaseRequired(List<ValidationMessage> validationMessages) {
        if (validationMessages == null) {
            return false;
        }

        for (ValidationMessage validationMessage: validationMessages) {
            if ("sync.noSubscription".equalsIgnoreCase(validationMessage.getKey()) ||
                "sync.subscriptionExpired".equalsIgnoreCase(validationMessage.getKey()) ||
                "account.premierSubscriptionExpired".equalsIgnoreCase(validationMessage.getKey()) ||
                "account.noPremierSubscription".equalsIgnoreCase(validationMessage.getKey()) ||
                "login.subscriptionExpired".equalsIgnoreCase(validationMessage.getKey()) ||
                "login.noSubscription".equalsIgnoreCase(validationMessage.getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null for a missing view or text instead of throwing; the blank check in login
     * handles those nulls.
     */
    private String getEditTextString(EditText editText) {
        if (editText == null) {
            return null;
        }

        Editable editable = editText.getText();
        if (editable == null) {
            return null;
        }

        return editable.toString();
    }

    private Context requireApplicationContext() {
        return requireContext().getApplicationContext();
    }

    /**
     * Created on first use and then kept for the fragment's lifetime; getUtilityService follows
     * the same pattern.
     */
    private SettingService getSettingService() {
        if (settingService == null) {
            settingService = new SettingService(requireApplicationContext());
        }
        return settingService;
    }

    private UtilityService getUtilityService() {
        if (utilityService == null) {
            utilityService = new UtilityService(requireApplicationContext());
        }
        return utilityService;
    }

    /**
     * Fills the label from Remote Config and shows it only when both name and URL are non-blank;
     * otherwise it is set to GONE and takes no layout space.
     */
    private void setupLoginLabel() {
        if (loginLabelTextView == null || !isAdded()) {
            Logger.debug(TAG, "Cannot setup login label: TextView is null or fragment not added");
            return;
        }

        LoginLabelConfig loginLabelConfig = getLoginLabelConfig();
        Logger.info(TAG, "Setting up login label with config values - URL: %s, Name: %s",
                loginLabelConfig.getLoginLabelUrl(), loginLabelConfig.getLoginLabelName());

        // Only show the label if both URL and name are present
        if (Strings.isEmptyOrWhitespace(loginLabelConfig.getLoginLabelUrl()) || 
            Strings.isEmptyOrWhitespace(loginLabelConfig.getLoginLabelName())) {
            loginLabelTextView.setVisibility(View.GONE);
            Logger.info(TAG, "Login label is hidden due to empty URL or name values");
            return;
        }

        // Set the label name
        loginLabelTextView.setText(loginLabelConfig.getLoginLabelName());
        loginLabelTextView.setVisibility(View.VISIBLE);
        Logger.info(TAG, "Login label is visible with text: %s", loginLabelConfig.getLoginLabelName());

        // Set click listener to open the URL in browser
        loginLabelTextView.setOnClickListener(view -> {
            try {
                Logger.info(TAG, "Opening login label URL: %s", loginLabelConfig.getLoginLabelUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginLabelConfig.getLoginLabelUrl()));
                startActivity(intent);
            } catch (Exception e) {
                // Failures to start the browser, such as no app able to handle the link, are only
                // logged, and the click then does nothing more.
                Logger.error(TAG, e, "Error opening URL: %s", loginLabelConfig.getLoginLabelUrl());
            }
        });
    }

    /**
     * Implemented by the host activity or passed to setListener; for a given attempt either
     * onPurchaseRequired or onLoginCompleted is called, never both.
     */
    public interface LoginDialogListener {
        void onLoginCompleted(AuthenticateParameters parameters, List<ValidationMessage> validationMessages);
        void onPurchaseRequired(AuthenticateParameters parameters);
    }

    /**
     * An explicitly set listener wins; otherwise the current activity is used if it implements the
     * interface, and null is returned when neither applies.
     */
    public LoginDialogListener getListener() {
        if (listener == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof LoginDialogListener) {
                return (LoginDialogListener) activity;
            }
        }
        return listener;
    }

    /**
     * Passing null brings back the host-activity fallback in getListener.
     */
    public void setListener(LoginDialogListener listener) {
        this.listener = listener;
    }
}
