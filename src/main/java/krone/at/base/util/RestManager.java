package krone.at.base.util;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of an interface for a base URL, with Gson for the bodies. It is the
 * start of krone.at.base.util, so it also sets up PrefManager.
 */
public class RestManager {

    /**
     * client may be null for a default OkHttp client; a given one decides where calls go, since
     * absolute URLs in the interface bypass baseUrl.
     */
    public <T> T initialize(Context context, String baseUrl, OkHttpClient client, Class<T> service) {
        new PrefManager().initialize(context);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client != null ? client : new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
