package ua.solletec.olltv.datalayer;

import android.util.SparseArray;

/**
 * Hands objects over between screens in one process, by an int key, without parcelling them.
 */
public class DataContainer {

    private static DataContainer sInstance;

    private final SparseArray<Object> mData = new SparseArray<>();

    public static synchronized DataContainer getInstance() {
        if (sInstance == null) {
            sInstance = new DataContainer();
        }
        return sInstance;
    }

    public synchronized void putData(int key, Object data) {
        mData.put(key, data);
    }

    public synchronized Object getData(int key) {
        return mData.get(key);
    }

    public synchronized void deleteData(int key) {
        mData.remove(key);
    }
}
