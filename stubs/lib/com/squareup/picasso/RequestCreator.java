// Stand-in for the Picasso library, which is only published as an AAR: downloads one image on a
// background thread and hands the decoded bitmap, or the failure, to a Target on the main thread.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private final String url;

    RequestCreator(String url) {
        this.url = url;
    }

    public void into(Target target) {
        target.onPrepareLoad(null);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Bitmap bitmap = download();
                mainHandler.post(() -> target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.NETWORK));
            } catch (Exception e) {
                mainHandler.post(() -> target.onBitmapFailed(e, null));
            }
        }).start();
    }

    private Bitmap download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null)
                    throw new IOException("Not an image: " + url);
                return bitmap;
            }
        } finally {
            connection.disconnect();
        }
    }
}
