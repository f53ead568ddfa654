/*
 * Runs blocking HTTP requests through OkHttp and returns the response body. Each request builds a
 * fresh OkHttpClient with the class-wide timeouts, records its Call in currentCall and executes it
 * synchronously, so callers must stay off the main thread. A non-2xx status does not throw, so an
 * error page comes back as ordinary text. Connection failures, timeouts and cancellation surface
 * as exceptions. cancel aborts whichever call was recorded last, and a static helper reports
 * whether a network is connected.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkAPIHandler {

    public static final String TAG = "NetworkAPIHandler";
    /**
     * Form content type for callers to pass as the type argument of the three-argument post.
     */
    public static final MediaType FORM_POST = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both timeouts are static, in seconds, and shared by every instance: 4 to connect and 5 to
     * wait between reads, unless getInstance(int, int) changes them.
     */
    private static int connectTimeout = 4;
    private static int readTimeout = 5;
    private Call currentCall;

    /**
     * Returns a new handler each time, so cancel on one instance never reaches a call started by
     * another.
     */
    public static NetworkAPIHandler getInstance() {
        return new NetworkAPIHandler();
    }

    /**
     * Overwrites the static timeouts before returning, so the new values also apply to every
     * handler later obtained from getInstance().
     */
    public static NetworkAPIHandler getInstance(int connectTimeoutInSec, int readTimeoutInSec) {
        NetworkAPIHandler api = new NetworkAPIHandler();
        connectTimeout = connectTimeoutInSec;
        readTimeout = readTimeoutInSec;
        return api;
    }

    /**
     * Returns false for a null context, when no active network exists, or when the lookup throws.
     * Otherwise it returns the active network's connected flag.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        boolean isConnected = false;
        try {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                isConnected = netInfo.isConnected();
            }
        } catch (Exception ex) {
        }
        return isConnected;
    }

    /**
     * A request must have been started on this instance first, because currentCall is null until
     * then and this throws. Only the most recent call is cancelled, and cancelling makes its
     * execute throw an IOException.
     */
    public void cancel() throws Exception {
        if (!currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    public String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        currentCall = client.newCall(request);
        Response response = currentCall.execute();
        // Reading the body as a string consumes it fully and closes the response.
        return response.body().string();
    }

    /**
     * The response stays open while the stream is read, so the caller owns the stream and must
     * close it to release the connection.
     */
    public InputStream getForIS(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        currentCall = client.newCall(request);
        Response response = currentCall.execute();
        return response.body().byteStream();
    }


    public String post(String url, String json) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();

        // The body is always sent as JSON in UTF-8.
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        currentCall = client.newCall(request);
        Response response = currentCall.execute();
        return response.body().string();
    }

    public String post(String url, String json, MediaType type) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();

        RequestBody body;
        // A null type falls back to the JSON media type.
        if (type != null) {
            body = RequestBody.create(type, json);
        } else {
            body = RequestBody.create(jsonMediaType, json);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        currentCall = client.newCall(request);
        Response response = currentCall.execute();
        return response.body().string();
    }

    public String postFormRequest(String url, RequestBody requestBody) throws Exception {
        // A null body returns an empty string without sending any request.
        if (requestBody == null)
            return "";
        try {
            requestBody.contentType().charset(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        currentCall = client.newCall(request);
        Response response = currentCall.execute();
        return response.body().string();
    }
}
