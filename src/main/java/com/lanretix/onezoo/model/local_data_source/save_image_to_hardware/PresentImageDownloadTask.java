/*
 * Downloads one image URL on a background thread, writes its bytes to a content Uri chosen by the
 * caller, then shows a toast with the outcome. doInBackground builds its own OkHttp client with
 * ApiClient's header interceptor, BASIC logging and authenticator, and returns true only after
 * copying the whole body; onPostExecute receives that result on the main thread.
 */
package com.lanretix.onezoo.model.local_data_source.save_image_to_hardware;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanretix.onezoo.model.remote_data_source.client.ApiClient;

import java.io.BufferedInputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class PresentImageDownloadTask extends AsyncTask<String, Void, Boolean> {

    private Context context;

    private final Uri saveUri;

    /**
     * Copy chunk size: 256 * 1024 = 262144 bytes per read.
     */
    private static final int BUFFER_SIZE = 256 * 1024;

    public PresentImageDownloadTask(Context context, Uri saveUri) {
        this.context = context;
        this.saveUri = saveUri;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String urlString = strings[0];
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new ApiClient.HttpHeaderInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level nomalLevel =  HttpLoggingInterceptor.Level.BASIC;
        loggingInterceptor.setLevel(nomalLevel);
        builder.addInterceptor(loggingInterceptor);
        builder.authenticator(new ApiClient.BasicAuthenticator());
        OkHttpClient client = builder.build();

        Request request = new Request.Builder().url(urlString).build();

        // The response and both streams close automatically, even on failure; if the server answers
        // with an error status or openOutputStream returns null, nothing is written and the result is false.
        try (Response response = client.newCall(request).execute();
             BufferedInputStream is = new BufferedInputStream(response.body().byteStream());
             OutputStream os = response.isSuccessful() ? context.getContentResolver().openOutputStream(saveUri) : null) {
            if (os != null) {
                byte[] buff = new byte[BUFFER_SIZE];
                int len;
                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // with its actual length, so a short last read writes no stale bytes.
                while ((len = is.read(buff, 0, buff.length)) >= 0) {
                    os.write(buff, 0, len);
                }
                return true;
            }
            return false;
        } catch (Exception error) {
            // Any network or I/O failure is logged and reported as false; String.valueOf turns a
            // null message into text before it reaches Log.e.
            Log.e("Error", String.valueOf(error.getMessage()));
            error.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The toasts show fixed Japanese text, and context must still be usable when the task
        // finishes.
        if (result) {
            Toast.makeText(context, "画像の保存が完了しました", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "画像が保存できませんでした", Toast.LENGTH_LONG).show();
        }
    }
}
