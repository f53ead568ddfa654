/*
 * Posts the device country code as JSON to an endpoint built from string resources and hands the
 * raw response text to a CallBack. The constructor starts the task at once. onStart runs on the
 * main thread, doInBackground then tries up to four requests alternating between two configured
 * domains, and onComplete or onCancel follows on the main thread. The response sits in the result
 * field between the background step and onPostExecute. cancelAsync stops both the task and the
 * handler's in-flight HTTP call.
 */
package fmradio.musicplayer.radioapp.alishan.remote.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrendingSearchTagsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Every lifecycle event calls this without a null check. With a null callback the constructor
     * never executes the task, so apiHandler also stays null.
     */
    private final CallBack callBack;
    private NetworkAPIHandler apiHandler;
    /**
     * Holds the last non-empty response. It stays null when the first response that did not throw
     * was empty, or when every attempt threw.
     */
    private String result;

    /**
     * Execution starts from the constructor, so an instance must be created on the main thread as
     * AsyncTask.execute requires, and each instance runs only once.
     */
    public GetTrendingSearchTagsTask(CallBack callback) {
        this.callBack = callback;
        if (callback != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            this.execute();
        }
    }

    /**
     * Uses domain_1 for a first attempt and domain_2 for a retry, then appends the same endpoint
     * path to either.
     */
    private String buildUrl(boolean retry) {
        if (retry) {
            return AppApplication.getInstance().getString(R.string.domain_2) +
                    AppApplication.getInstance().getString(R.string.api_trending_searches);
        } else {
            return AppApplication.getInstance().getString(R.string.domain_1) +
                    AppApplication.getInstance().getString(R.string.api_trending_searches);
        }
    }

    /**
     * Builds a one-key JSON object holding the country code under cc. A JSONException is only
     * logged, which leaves the object without that key.
     */
    private String buildRequestBody() {
        JSONObject jsonRequestBody = new JSONObject();
        try {
            jsonRequestBody.put("cc", AppApplication.getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequestBody.toString();
    }

    /**
     * Acts only while the background step is running. cancel(true) interrupts the worker thread,
     * and apiHandler.cancel aborts the current HTTP call so its blocking execute ends with an
     * exception. Any exception raised here is logged and swallowed.
     */
    public void cancelAsync() {
        try {
            if (getStatus() == Status.RUNNING) {
                this.cancel(true);
                if (apiHandler != null) {
                    apiHandler.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground, so onStart comes before every request.
        super.onPreExecute();
        callBack.onStart();
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            // Attempts go to domain_1, domain_2, domain_1, domain_2 in that order, and each catch
            // moves on to the next one. An empty or null body ends the task at once with result
            // left null, so onComplete receives null rather than another domain being tried.
            String response = apiHandler.post(buildUrl(false), buildRequestBody());
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            result = response;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String response = apiHandler.post(buildUrl(true), buildRequestBody());
                if (TextUtils.isEmpty(response)) {
                    return null;
                }
                result = response;
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    String response = apiHandler.post(buildUrl(false), buildRequestBody());
                    if (TextUtils.isEmpty(response)) {
                        return null;
                    }
                    result = response;
                } catch (Exception exceptionRetry) {
                    exceptionRetry.printStackTrace();
                    try {
                        String response = apiHandler.post(buildUrl(true), buildRequestBody());
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        result = response;
                    } catch (Exception exRetry) {
                        exRetry.printStackTrace();
                        // Reached only after all four attempts threw. onError is posted to the main
                        // thread and onPostExecute still follows, so onComplete(null) comes after
                        // onError unless the task was cancelled.
                        new Handler(Looper.getMainLooper()).post(callBack::onError);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!isCancelled()) {
            callBack.onComplete(result);
        } else {
            callBack.onCancel();
        }
    }

    /**
     * A cancelled task gets this instead of onPostExecute.
     */
    @Override
    public void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        callBack.onCancel();
    }

    /**
     * Events arrive on the main thread: onStart before any request, then onComplete or onCancel,
     * with onError first when every attempt threw.
     */
    public interface CallBack {
        void onStart();

        void onError();

        void onCancel();

        void onComplete(String result);
    }
}
