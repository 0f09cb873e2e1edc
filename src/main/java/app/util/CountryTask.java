/*
 * Looks up a country name off the main thread by passing a Context and the first two Double
 * arguments to AppUtils.findCountry, then hands the string to the callback. The callback runs
 * whether the task completes or is cancelled.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bridemex.radarbot.AppUtils;

public class CountryTask extends AsyncTask<Double, Void, String> {

    public interface CountryCallback {
        void onResult(String country);
    }

    private Context context;
    private CountryCallback callback;

    public CountryTask(Context context, CountryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void deliverResult(String result) {
        callback.onResult(result);
    }

    /**
     * Needs at least two values; with fewer, loc[1] throws on the worker thread.
     */
    protected String doInBackground(Double... loc) {
        String result = AppUtils.findCountry(context, loc[0], loc[1]);
        Log.d("FindCountryTask", "doInBackground: " + result);

        return result;
    }

    protected void onPostExecute(String result) {
        Log.d("FindCountryTask", "onPostExecute: " + result);
        deliverResult(result);
    }

    protected void onCancelled(String result) {
        deliverResult(result);
    }
}
