/*
 * Retrofit interface for session calls: login, reading device settings and reading premier status.
 * "messaging/..." paths resolve relative to the base URL, while "/messaging/..." paths resolve
 * from the host root.
 */
package com.dormevio.android.corrlinks.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ISessionService {
    @POST("messaging/session")
    Call<LoginResponse> authenticate(@Body AuthenticateParameters parameters);

    @GET("/messaging/device/settings")
    Call<GetDeviceSettings> getDeviceSettings();

    @GET("messaging/premier")
    Call<NewPremierStatusResponse> getPremierStatus();
}
