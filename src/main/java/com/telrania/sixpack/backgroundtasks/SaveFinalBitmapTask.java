/*
 * Saves one bitmap as a PNG off the main thread and hands a location string to the listener. A
 * non-cancelable progress dialog is shown before the work and dismissed afterwards. On Android Q
 * and later, it inserts a MediaStore record under Pictures/<app name> with a random name, writes
 * the bytes through the resolver, and returns the content URI as text. On older versions, it
 * writes a timestamp-named file into the public Pictures/<app name> folder, registers that path
 * with MediaStore, and returns the absolute path. A null result means cancellation or failure, and
 * then the listener is not called.
 */
package com.telrania.sixpack.backgroundtasks;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.telrania.sixpack.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

public class SaveFinalBitmapTask extends AsyncTask<Bitmap, Void, String> {

    private final ProgressDialog mProgressDialog;
    private final ISavingFinishedListener mISavingFinishedListener;
    /**
     * Two references to the same context are kept: the Q-and-later branch uses the plain field,
     * while the older branch and the gallery insert use this weak reference.
     */
    private final WeakReference<Context> mWeakReference;
    private Context context;

    public SaveFinalBitmapTask(Context context, ISavingFinishedListener iSavingFinishedListener) {
        mWeakReference = new WeakReference<>(context);
        mISavingFinishedListener = iSavingFinishedListener;
        mProgressDialog = new ProgressDialog(mWeakReference.get());
        mProgressDialog.setMessage("Saving image...");
        mProgressDialog.setCancelable(false);
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog only appears if the task was not cancelled before it started.
        if (!isCancelled())
            mProgressDialog.show();
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // Cancellation is checked only here, before any work starts. A cancel during the write
        // does not stop it.
        if (!isCancelled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativeLocation = Environment.DIRECTORY_PICTURES
                        + File.separator + context.getResources().
                        getString(R.string.app_name);

                String fileName = generateName();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);
                // Only the first bitmap passed to execute() is saved.
                Bitmap bmp = bitmaps[0];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The quality argument has no effect for lossless PNG output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapData = bos.toByteArray();
                // If the write fails, this stays null, so onPostExecute skips the listener.
                String uriText = null;
                try {
                    uriText = writePictureToFile(contentValues, bitmapData).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return uriText;
            }else {
                return saveImage(bitmaps[0]);
            }
        } else
            return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is dismissed for every result, and the listener called only for a non-null
        // one. dismiss can throw if the dialog's window is already gone.
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (s != null && !isCancelled()) {
            if (mISavingFinishedListener != null)
                mISavingFinishedListener.onSavingFinished(s);
        }
    }

    public interface ISavingFinishedListener {
        void onSavingFinished(String path);
    }

    private Bitmap getBitmapWithWaterMark(Bitmap finalBitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws into a new blank bitmap of the same size and config, so the input bitmap is left
        // unchanged.
        Bitmap mutableBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), finalBitmap.getConfig());
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(mWeakReference.get().getResources(),
                R.drawable.image_water_mark);
        float aspectRatio = watermarkBitmap.getWidth() /
                (float) watermarkBitmap.getHeight();

        // The watermark is scaled to a third of the image width, keeping its aspect ratio. For a
        // 1200x900 image and a 400x100 watermark, the ratio is 4.0 and the size is 400x100, drawn
        // at (800, 800).
        int newWidth = finalBitmap.getWidth() / 3;
        int newHeight = (int) (newWidth / aspectRatio);

        watermarkBitmap = Bitmap.createScaledBitmap(watermarkBitmap, newWidth, newHeight, false);

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(finalBitmap, 0, 0, null);

        // Watermark goes into the bottom-right corner
        canvas.drawBitmap(watermarkBitmap, (finalBitmap.getWidth()) - watermarkBitmap.getWidth(),
                (finalBitmap.getHeight()) - watermarkBitmap.getHeight(), paint);

        return mutableBitmap;
    }

    private String saveImage(Bitmap bitmap) {

        File path = new File(Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_PICTURES), mWeakReference.get().getResources().getString(R.string.app_name));
        boolean dirFlag = true;
        if (!path.exists()) { // creating folder
            // mkdir creates only the last folder level. If it fails, saving stops and null is
            // returned.
            dirFlag = path.mkdir();
        }
        if (dirFlag) {

            Date date = new Date();
            Timestamp stamp = new Timestamp(date.getTime());
            // Timestamp.toString gives date and time to fractions of a second. Two saves at the
            // same millisecond would get the same name.
            java.io.File myFile = new java.io.File(path.getAbsolutePath() + File.separator + stamp.toString() + ".png");
            try {

                // createNewFile returns false if the file already exists, and then null is
                // returned instead of overwriting.
                if (myFile.createNewFile()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    java.io.FileOutputStream fo = new FileOutputStream(myFile);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                } else {
                    mProgressDialog.dismiss();
                    return null;
                }

                // The gallery record is added only after the stream is closed, so it points at a
                // complete file.
                insertImageIntoGallery(myFile.getAbsolutePath());
                return myFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                return null;
            }
        } else {
            mProgressDialog.dismiss();
            return null;
        }
    }

    /**
     * Returns a random UUID followed by ".png". It is protected, so a subclass can supply other
     * names.
     */
    protected String generateName() {
        return UUID.randomUUID().toString() + ".png";
    }

    /**
     * Creates the MediaStore record first, then streams the bytes into it. Any IOException along
     * the way deletes the record just inserted before rethrowing, so no empty entry is left
     * behind.
     */
    private Uri writePictureToFile(ContentValues contentValues, byte[] bitmapData) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            } else {
                OutputStream stream = contentResolver.openOutputStream(uri);
                if (stream == null) {
                    throw new IOException("Failed to get output stream.");
                } else {
                    try {
                        stream.write(bitmapData);
                    } finally {
                        stream.close();
                    }
                }
            }
            return uri;
        } catch (IOException e) {
            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                contentResolver.delete(uri, null, null);
            }
            // Rethrown so doInBackground's catch leaves the result null.
            throw e;
        }
    }

    /**
     * Registers an already-written file by its path, stamped with the current time. The URI
     * returned by insert is not used.
     */
    private void insertImageIntoGallery(String path) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, path);

        mWeakReference.get().getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
