/*
 * Writes a bitmap to a file path as PNG on a background thread, replacing any existing file, and
 * logs every failure instead of reporting it to the caller.
 */
package ua.solletec.olltv.ui.common.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBackground extends AsyncTask<Void,Void,Void>{

    private static final String TAG = SaveBackground.class.getCanonicalName();

    private String fileName;
    private Bitmap mBitmap;

    public SaveBackground(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.mBitmap = bitmap;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        Log.d(TAG, "fileName = " + fileName);
        File background = new File(fileName);
        // An existing file is deleted first and the result is only logged; the stream below
        // creates the file again either way.
        if (background.exists()) {
            boolean delete = background.delete();
            Log.i(TAG, "File is exist, trying to delete. Success = " + delete);
        }
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(background);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            Log.i(TAG, "STORED");
        } catch (Exception e) {
            Log.e(TAG, "file not found", e);
        } finally {
            // Flush and close run even after a failed write; ostream stays null if opening the
            // file failed.
            try {
                if (ostream != null) {
                    ostream.flush();
                    ostream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "OutputStream error");
            }
        }
        return null;
    }

}
