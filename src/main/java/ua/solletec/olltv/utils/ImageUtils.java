/*
 * Image helpers: a blocking HTTP download decoded to a Bitmap, a blur with a solid-colour
 * fallback, and a check that turns an empty URL into null.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    @Nullable
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromURL: error", e);
            return null;
        } finally {
            // The disconnect runs on success and failure alike, after the stream has been closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With no bitmap, width and height size an ARGB_8888 bitmap filled with bitmapColor; when a
     * bitmap is given they are ignored.
     */
    public static Bitmap blur(Bitmap bitmap, Context context, int bitmapColor,
                              int height, int width) {
        if (bitmap != null) {
            return new BlurBuilder().blur(context, bitmap);
        } else {
            Bitmap bitmapEmpty = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapEmpty.eraseColor(bitmapColor);
            return bitmapEmpty;
        }
    }

    /**
     * Only the exact empty string becomes null; null and blank strings are returned unchanged.
     */
    public static String parseURL(String url) {
        if ("".equals(url)) {
            return null;
        } else {
            return url;
        }
    }
}
