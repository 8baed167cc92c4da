/*
 * Retrofit service that posts a map body to a path built from product and version and returns a
 * call yielding StatusResponse.
 */
package com.dormevio.android.corrlinks.http;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StatusController {
    /**
     * Both path values are substituted into the relative URL; for example, product "app" and
     * version "2.1" give "app/2.1", resolved against the Retrofit base URL.
     */
    @POST("{product}/{version}")
    Call<StatusResponse> post(@Path("product") String product,
                              @Path("version") String version,
                              @Body Map<String, Object> body);
}
