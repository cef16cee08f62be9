/*
 * Saves and loads Java-serialized objects in app-private files named by a key, doing the file work
 * in AsyncTasks off the calling thread. read and write each keep only their latest task, and
 * starting a new one cancels the previous task of the same kind. Reads report back through a
 * LoadStateCallback once the background work ends. Both file helpers log I/O failures and carry
 * on. A failed write is never reported to anyone, and a failed read reaches the callback as
 * onError.
 */
package ua.solletec.olltv.player.sdk.state;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ua.solletec.olltv.player.listener.state.LoadStateCallback;

public class PersistentStateStorage {

    private static final String TAG = PersistentStateStorage.class.getCanonicalName();

    /**
     * Holds the latest read task, and only this task can deliver a callback because each earlier
     * one is cancelled before it is replaced.
     */
    private ReadPersistentDataTask<?> mReadTask;
    private WritePersistentDataTask<?> mWriteTask;

    /**
     * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the LoadStateCallback of
     * a cancelled read is never called.
     */
    public void cancelRead() {
        if (mReadTask != null) {
            mReadTask.cancel(true);
        }
    }

    public <T> void read(Context context, String key, LoadStateCallback<T> callback) {
        cancelRead();
        mReadTask = new ReadPersistentDataTask<T>(context, key, callback);
        mReadTask.execute();
    }

    public <T> void write(Context context, String key, T object){
        // Only the newest write is wanted: a previous write that has not started yet never runs,
        // though one already running may still finish.
        if (mWriteTask != null) {
            mWriteTask.cancel(true);
        }
        mWriteTask = new WritePersistentDataTask<T>(context, key, object);
        mWriteTask.execute();
    }

    private class WritePersistentDataTask<T> extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final String mKey;
        private final T mObject;

        public WritePersistentDataTask(Context context, String key, T object) {
            mContext = context;
            mKey = key;
            mObject = object;
        }

        @Override
        protected Void doInBackground(Void... params) {
            writeObjectToFile(mContext, mKey, mObject);
            return null;
        }
    }

    private class ReadPersistentDataTask<T> extends AsyncTask<Void, Void, T> {

        private final Context mContext;
        private final String mKey;
        private LoadStateCallback<T> mCallback;

        public ReadPersistentDataTask(Context context, String key, LoadStateCallback<T> callback) {
            mContext = context;
            mKey = key;
            mCallback = callback;

        }

        @Override
        protected T doInBackground(Void... params) {
            return readObjectFromFile(mContext, mKey);
        }

        @Override
        protected void onPostExecute(T value) {
            super.onPostExecute(value);

            // Null means the read failed (missing file, I/O error or unknown class) or that the
            // stored object was itself null, and every one of these cases is reported as onError.
            if (value == null) {
                mCallback.onError();
            } else {
                mCallback.onStateLoaded(value);
            }
        }
    }

    private <T> boolean writeObjectToFile(Context context, String key, T object) {
        boolean success = true;
        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same key, so each key holds only
            // the last object written.
            fileOut = context.openFileOutput(key, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);

        } catch (IOException ex) {
            Log.e(TAG, "unable to store object to file: ", ex);
            success = false;
        } finally {
            try {
                if (objectOut != null)  {
                    objectOut.close();
                }

                // fileOut is closed separately because objectOut is still null if the
                // ObjectOutputStream constructor threw; closing fileOut again after
                // objectOut.close has no further effect.
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "unable to close file after writing of object: ", ex);
            }
        }
        return success;
    }

    private <T> T readObjectFromFile(Context context, String key) {
        T object = null;
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        try {
            // The cast to T is unchecked, so a stored object of another type passes here and fails
            // only where the caller uses it as T.
            fileIn = context.getApplicationContext().openFileInput(key);
            objectIn = new ObjectInputStream(fileIn);
            object = (T) objectIn.readObject();

        } catch (FileNotFoundException ex) {
            Log.e(TAG, "unable to locate file with object to read: ", ex);

        } catch (IOException ex) {
            Log.e(TAG, "unable to read object from file: ", ex);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();

        } finally {

            try {
                if (objectIn != null) {
                    objectIn.close();
                }

                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "unable to close input stream after reading of object from file: ", ex);
            }
        }

        return object;
    }
}
