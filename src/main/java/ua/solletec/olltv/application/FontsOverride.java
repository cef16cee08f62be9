package ua.solletec.olltv.application;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a
 * font from the assets, so views without their own typeface use it.
 */
public final class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    private FontsOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, regular);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't load font " + fontAssetName, e);
        }
    }

    private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "Can't replace typeface " + staticTypefaceFieldName, e);
        }
    }
}
