package com.lantafen.polish.polishcard.api;

import com.google.gson.JsonObject;
import com.lantafen.polish.polishcard.api.model.UpdateJsonModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content server's API (base URL from ApiUtils.getBaseUrl()).
 */
public interface PolishCardAPI {

    /**
     * 200 with the content when it is newer than version, else 204 (null body).
     */
    @GET("api/update")
    Call<UpdateJsonModel> getUpdate(@Query("version") Integer version);

    /**
     * 200 with {"active": true|false} for the stored subscription.
     */
    @GET("api/subscription/check")
    Call<JsonObject> checkSubscription(@Query("sku") String sku, @Query("token") String token);
}
