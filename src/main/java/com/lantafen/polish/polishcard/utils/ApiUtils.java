package com.lantafen.polish.polishcard.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Where the content server is: the system property polishcard.server.url, else a local default.
 */
public class ApiUtils {
    public static final String SERVER_URL_PROPERTY = "polishcard.server.url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    /**
     * Always ends with '/', as Retrofit requires of a base URL.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static Retrofit getRetrofitClient() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * A path starting with "http" is used as is; any other is taken relative to the base URL.
     */
    public static String getAudioUrl(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
