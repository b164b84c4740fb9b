/*
 * Lets the user supply one photo, either from the camera or from a gallery picker, asking for the
 * needed runtime permission first. The chosen image is resized to the screen width and saved in
 * the background. Then BodyStylesActivity opens and this screen finishes. For camera shots,
 * createImageFile records imagePath before the camera starts; the path survives process death
 * through the saved instance state and is read back in onActivityResult. A native ad is requested
 * only when a network is available; when it loads, the splash image is hidden.
 */
package com.telrania.sixpack.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telrania.sixpack.R;
import com.telrania.sixpack.model.ResizeImage;
import com.telrania.sixpack.utils.MyUtils;
import com.telrania.sixpack.utils.SaveUtils;

import modules.app.core.helpers.NativeAdManager;
import modules.picker.core.builder.ImagePicker;
import modules.picker.core.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements NativeAdManager.Listener so the ad manager can call onAdLoaded on this activity.
 */
public class PreviewActivityTwo extends AppCompatActivity implements NativeAdManager.Listener {
    public LinearLayout loadingBar;

    /**
     * Request code for startActivityForResult with the camera; onActivityResult matches it.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set by createImageFile just before the camera starts, because the camera writes the full
     * photo to this file rather than returning it in the result Intent.
     */
    public String imagePath;
    /**
     * The permission request codes differ from each other, so onRequestPermissionsResult can tell
     * a camera grant from a gallery grant.
     */
    private static final int REQUEST_PERMISSIONS = 2;
    private static final int REQUEST_GALLERY_PERMISSIONS = 3;

    public RelativeLayout nativeAdContainer;
    public NativeAdManager nativeAdManager;
    public ImageView splashImage;
    /**
     * Display width in pixels, read in onCreate; ResizeImage uses it as the target size when
     * saving.
     */
    public int screenWidth;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result counts only with RESULT_OK and request code 553.
        boolean fromGallery = resultCode == RESULT_OK && requestCode == 553 && data != null;

        try {

            if (fromGallery) {
                // The picker returns a list, but it is capped at one item, so only the first
                // element is used.
                List<ImageItem> selectedImages = data == null ? null : data.getParcelableArrayListExtra("selectedImages");
                ImageItem image = (selectedImages != null && !selectedImages.isEmpty()) ? selectedImages.get(0) : null;

                // Save image on the storage
                saveImage(image.path);
            }

            // Camera results carry no image data here; the photo is read from the file at
            // imagePath that was passed as EXTRA_OUTPUT.
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

                saveImage(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        BackPressHelper.onActivityFinished();
    }

    /**
     * Opens the picker for a single image with no camera tile; onActivityResult treats request
     * code 553 with RESULT_OK as its result.
     */
    public final void openGallery() {

        try {
            ImagePicker.Builder builder = new ImagePicker.Builder(this);
            // Multi-select mode combined with a limit of 1 still yields a list result, which
            // onActivityResult reads.
            builder.config.setMultiple(true);
            builder.config.setShowCamera(false);
            builder.config.setLimit(1);
            builder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loading bar, saves the bitmap under the name "MyImage" off the main thread, then
     * on the main thread hides the bar, opens BodyStylesActivity and finishes this activity.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
           loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {
            new SaveUtils(PreviewActivityTwo.this).saveImageToInternalStorage(bitmaps[0], "MyImage");
            // The result is true whenever saving returns without throwing, so onPostExecute moves
            // on to the next screen.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                loadingBar.setVisibility(View.GONE);
                startActivity(new Intent(PreviewActivityTwo.this, BodyStylesActivity.class));
                finish();
            }
        }
    }

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //Permission not granted
                return false;

            }
        return true;
    }


    @Override
    public void onAdLoaded() {
        splashImage.setVisibility(View.GONE);
    }

    /**
     * Decoding and resizing run on the calling thread; only writing the bitmap is moved to
     * SaveImageTask.
     */
    public final void saveImage(String imagePath) {
        ResizeImage resizeImage = new ResizeImage(PreviewActivityTwo.this);
        Bitmap image = resizeImage.getBitmap(imagePath, screenWidth);
        new SaveImageTask().execute(image);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Android may end this process while the camera is in front; its photo is read from
        // imagePath on return.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after the process was
        // recreated still finds its file.
        if (savedInstanceState != null)
            imagePath = savedInstanceState.getString("imagePath");
        try {
            setContentView(R.layout.activity_preview_two);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // For example, a 1080-pixel-wide display gives screenWidth 1080, which becomes the
            // resize target.
            screenWidth = outMetrics.widthPixels;

            loadingBar = findViewById(R.id.loadbaritem);
            nativeAdContainer = findViewById(R.id.native_ad_container_main);
            splashImage = findViewById(R.id.img_splash_main);

            // With no network, or on API 19 or lower, nativeAdManager stays null; onDestroy checks
            // for that.
            if(!isNetworkAvailable()) {
                Toast.makeText(this,R.string.enable_internet,Toast.LENGTH_SHORT).show();
            }
            else {

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    nativeAdManager = new NativeAdManager(this, nativeAdContainer, getResources().getString(R.string.ad_mob_first_native), this);
                }
            }

            final ImageView btnOpenCamera = findViewById(R.id.image_camera);
            // Launches the camera at once if the permission is held; otherwise it requests the
            // permission, and the grant is handled in onRequestPermissionsResult.
            btnOpenCamera.setOnClickListener(view -> {
                try {
                    String[] permission = {Manifest.permission.CAMERA};
                    // If permission is missing, the grant callback starts the camera.
                    if (hasPermissions(permission)) {
                        dispatchTakePictureIntent();
                    } else {
                        ActivityCompat.requestPermissions(PreviewActivityTwo.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

            //GALLERY
            final ImageView btnGallery = findViewById(R.id.image_gallery);
            btnGallery.setOnClickListener(view -> {
                try {
                    // API 33 and above uses READ_MEDIA_IMAGES; older versions use
                    // READ_EXTERNAL_STORAGE.
                    String[] permission = {Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (hasPermissions(permission)) {
                        openGallery();
                    } else {
                        ActivityCompat.requestPermissions(PreviewActivityTwo.this, permission, REQUEST_GALLERY_PERMISSIONS);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

            // One Animation instance drives both buttons, so they scale in step.
            final Animation animScale = AnimationUtils.loadAnimation(PreviewActivityTwo.this, R.anim.scale);
            btnOpenCamera.startAnimation(animScale);
            btnGallery.startAnimation(animScale);
            if (!isNetworkAvailable()) {
                Toast.makeText(this, getResources().getString(R.string.enable_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while setting up the screen shows a message and closes the activity.
            Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (nativeAdManager != null) {
            nativeAdManager.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults may be empty when the request is cancelled. Each request asks for a single
        // permission, so only index 0 is checked.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission granted
                    dispatchTakePictureIntent();
                }
                break;

            case REQUEST_GALLERY_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission granted
                    openGallery();
                }
                break;
        }
    }

    // image from the camera
    public final void dispatchTakePictureIntent() {
        // ACTION_IMAGE_CAPTURE asks an external camera app to take the picture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    // The FileProvider authority must match the provider declared by the app, so
                    // the camera app gets a content URI it can write to.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    "com.telrania.sixpack.provider",
                                    photoFile));
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // This is the app-specific external Pictures directory, which needs no storage permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Storing the path here is what lets onActivityResult and onSaveInstanceState find the
        // photo later.
        imagePath = image.getAbsolutePath();
        return image;
    }

    public final boolean isNetworkAvailable() {
        // Delegates the connectivity check to MyUtils.
        return new MyUtils(this).isNetworkAvailable();
    }

}
