/*
 * Retrofit interface for account calls: sending short and full messages, syncing, saving
 * push-notification preferences and logging out. Paths that start with "/" resolve from the host
 * root and drop any path in the base URL. "1/Account.svc/SendShortMessage" resolves relative to
 * the base URL.
 */
package com.dormevio.android.corrlinks.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface IAccountService {
    @POST("1/Account.svc/SendShortMessage")
    Call<SendMessageResult> sendShortMessage(@Body SendShortMessageParameters parameters);

    @POST("/messaging/message")
    Call<NewSendMessageResult> sendMessage(@Body NewSendMessageRequest parameters);

    @PATCH("/messaging/sync")
    Call<SyncResponse> sync(@Body NewSyncParameters parameters);

    @POST("/messaging/device/settings")
    Call<Void> savePushNotificationPreferences(@Body SavePushNotificationNewParameters parameters);

    /**
     * Ends the session. The request has no body, and Call<Void> ignores any response body.
     */
    @DELETE("/messaging/session")
    Call<Void> logout();
}
