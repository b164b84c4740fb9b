package com.telrania.sixpack.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps images in the app's private files directory, one file per name.
 */
public class SaveUtils {
    private Context mContext;

    public SaveUtils(Context context) {
        mContext = context;
    }

    /**
     * Writes the bitmap as PNG, which is lossless, replacing any image saved under the name.
     */
    public void saveImageToInternalStorage(Bitmap bitmap, String name) {
        try (FileOutputStream fos = mContext.openFileOutput(name, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is saved under the name.
     */
    public Bitmap loadBitmapFromInternalStorage(String name) {
        return BitmapFactory.decodeFile(mContext.getFileStreamPath(name).getPath());
    }
}
