/*
 * Runs one form-encoded GET or POST request on a background thread and reports the outcome to an
 * HttpCallback on the main thread. A caller sets the method and callback first, and then fetch or
 * fetchWithParams stores the parameters and starts the task, because doInBackground reads those
 * fields. The background step builds the query string or body, follows a single redirect, and
 * reads the whole body into a byte array while publishing percent progress. The outcome travels in
 * fields, responseBody on success and error on failure, which onPostExecute passes to the
 * callback.
 */
package app.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<String, Integer, HttpResult> {

    public interface HttpCallback {
        void onComplete(HttpTask task, byte[] response, HttpResult error);
    }

    /**
     * Must be set before execution; it decides whether the parameters go in the query string (GET)
     * or the body (POST).
     */
    private String method;
    private HttpCallback callback;
    /**
     * Used only when non-null: shown before the request, updated with percent progress, and
     * dismissed on completion.
     */
    private ProgressDialog progressDialog;
    private HashMap<String, String> params;   // request parameters
    private byte[] responseBody;
    private HttpResult error;

    /**
     * Starts the request at once, so the returned task is already running; an AsyncTask can
     * execute only once.
     */
    public static HttpTask post(String url, HashMap<String,String> params, HttpCallback callback) {
        HttpTask task = new HttpTask();
        task.setMethod("POST").setCallback(callback).fetchWithParams(url, params);
        return task;
    }

    public HttpTask setMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public HttpTask setCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpTask fetch(String url) {
        fetchWithParams(url, null);
        return this;
    }

    /**
     * params must be assigned before execute, since the worker thread reads the field.
     */
    public HttpTask fetchWithParams(String url, HashMap<String,String> params) {
        this.params = params;
        this.execute(url);
        return this;
    }

    /**
     * Writing to the output stream sends the request, so this runs after setRequestMethod and
     * before connect; the 5 second timeouts are set only on this path.
     */
    private void writeBody(HttpURLConnection urlConnection, String data) {
        try {
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(data.length()));
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(data.getBytes("UTF-8"));
            wr.flush();
            wr.close();
        } catch (Exception e) {}
    }

    protected HttpResult doInBackground(String... urls) {
        ByteArrayOutputStream output = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            String urlPath = urls[0];
            String parameters = null;

            // Joins key=value pairs with '&' and encodes only the values, e.g. {q: "a b"} gives
            // "q=a+b"; HashMap order is unspecified, so pair order may vary.
            if (params != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (sb.length() != 0)
                        sb.append('&');
                    sb.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(),"UTF-8"));
                }
                parameters = sb.toString();
                // For GET, url becomes url?q=a+b; other methods leave the URL unchanged.
                if (method.equals("GET")) {
                    urlPath = String.format("%s?%s", urlPath, parameters);
                }
            }

            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setRequestMethod(method);
            // Only POST sends a body, so methods other than GET and POST send no parameters.
            if ((parameters != null) && (method.equals("POST"))) {
                writeBody(urlConnection,parameters);
            }
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            String newUrl;
            boolean redirect = false;
            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    redirect = true;
            }

            // Follow URL redirection
            if (redirect) {
                // get redirect url from "location" header field
                newUrl = urlConnection.getHeaderField("Location");

                // open the new connnection again
                url = new URL(newUrl);
                // One redirect is followed by reopening at the Location URL with the same method
                // and POST body; reading then continues from this new connection.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod(method);
                if ((parameters != null) && (method.equals("POST"))) {
                    writeBody(urlConnection,parameters);
                }
                urlConnection.connect();
            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                // Any other status is reported as an error result
                error = new HttpResult(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                // A status other than 200 or a redirect returns early; the finally block still
                // disconnects.
                return error;
            }

            // -1 when the server sends no length, which turns off progress publishing below.
            int contentLength = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();

            output = new ByteArrayOutputStream();
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                // On cancellation AsyncTask calls onCancelled instead of onPostExecute, so the
                // callback does not run.
                if (isCancelled()) {
                    inputStream.close();
                    error = null;
                    return null;
                }
                // total is a long, so total * 100 cannot overflow; 4096 of 8000 bytes publishes
                // 4096*100/8000 = 51.
                total += count;
                // publishing the progress....
                if (contentLength > 0) // only if total length is known
                    publishProgress((int)(total * 100 / contentLength));
                output.write(data, 0, count);
            }
            responseBody = output.toByteArray();
            error = null;
            // Success returns null; the callback gets the data from the responseBody and error
            // fields, not from the result.
            return null;
        }
        catch (Exception e) {
            // Any exception, such as a bad URL or a timeout, becomes status -1 with the exception
            // message, which may be null.
            error = new HttpResult(-1,e.getMessage());
            return error;
        }
        finally {
            // Close errors are ignored so they cannot replace the result already returned.
            try {
                if (output != null)
                    output.close();
                if (inputStream != null)
                    inputStream.close();
            }
            catch (IOException e) { }

            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            // The first progress update switches the dialog from indeterminate to a 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (callback != null) {
            // responseBody is null when error is set; on success error is null.
            this.callback.onComplete(this, responseBody, error);
        }
    }
}
