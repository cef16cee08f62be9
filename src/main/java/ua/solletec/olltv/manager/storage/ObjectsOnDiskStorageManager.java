/*
 * Persists one Java-serialized object per file in the app's private internal storage and reads it
 * back, reporting the outcome through callbacks instead of return values. Saving opens the named
 * file in private mode, which replaces any earlier content, and writes a single object. Reading
 * deserializes that object and passes it on only if it matches the requested class. Neither method
 * keeps state, and both close their streams in a finally block.
 */
package ua.solletec.olltv.manager.storage;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ua.solletec.olltv.manager.ActionCallback;
import ua.solletec.olltv.manager.ResultCallback;

/**
 * Provides save / get objects to / from files
 */

public class ObjectsOnDiskStorageManager {

    private static final String TAG = ObjectsOnDiskStorageManager.class.getCanonicalName();

    /**
     * The object graph must be Serializable; otherwise writeObject throws
     * NotSerializableException, which is an IOException, and onError is called instead of
     * onSuccess.
     */
    public void saveObjectToFile(Context ctx, String filename, Object object, ActionCallback callback) {
        FileOutputStream fileOutput = null;
        ObjectOutputStream objectOutput = null;
        try {
            fileOutput = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            objectOutput = new ObjectOutputStream(fileOutput);
            objectOutput.writeObject(object);
            // The streams are closed before the callback fires, so a failing close is reported
            // through onError.
            objectOutput.close();
            callback.onSuccess();
        } catch (IOException e) {
            Log.e(TAG, "unable to save file " + filename + " into internal storage");
            callback.onError();
        } finally {
            try {
                // Either stream may still be null here if opening the file or writing the stream
                // header failed.
                if (objectOutput != null) {
                    objectOutput.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file throws FileNotFoundException and ends in onError. A stored null or an object
     * of another type fails the isInstance check, so onResult only receives a non-null instance of
     * clazz.
     */
    public <T> void readObjectFromFile(Context ctx, String filename, Class<T> clazz, ResultCallback<T> callback) {
        FileInputStream fileInput = null;
        ObjectInputStream objectInput = null;
        try {
            fileInput = ctx.openFileInput(filename);
            objectInput = new ObjectInputStream(fileInput);
            Object object = objectInput.readObject();
            if (clazz.isInstance(object)) {
                callback.onResult(clazz.cast(object));
            }
            else {
                callback.onError();
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "unable to save file " + filename + " into internal storage");
            callback.onError();
        } finally {
            try {
                if (objectInput != null) {
                    objectInput.close();
                }
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
