package com.brinorio.dnc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches images in the background and sets them on image views.
 */
public class ImageDownloader {
    /**
     * CORRECT: list rows are recycled, so a view shows the image of the last URL asked for it; a
     * slower download for an earlier URL never lands on it.
     */
    public enum Mode { CORRECT }

    // The last URL asked for each view.
    private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    // CORRECT is the only mode, and download() always works that way.
    public void setMode(Mode mode) {
    }

    public void download(String url, ImageView imageView) {
        requested.put(imageView, url);
        // In parallel, so that one slow icon holds up neither the others nor the serial tasks.
        new DownloadTask(imageView, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String url;

        DownloadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(new HttpGet(url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.w("DNC", "Image download failed: " + url + " " + response.getStatusLine());
                    return null;
                }
                byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception ex) {
                Log.w("DNC", "Image download failed: " + url, ex);
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(requested.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
