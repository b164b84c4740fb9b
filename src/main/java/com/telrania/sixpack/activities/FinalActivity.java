/*
 * Final screen of the editing flow: loads the saved image from internal storage, stamps a
 * watermark on it, saves the result, and offers share, store and more-apps actions. onCreate
 * starts RetrieveTask, and its onPostExecute does most of the setup: watermarking, share-card
 * visibility, the rating prompt, the background save, fonts and the more-apps grid. The static
 * sShareBitmap holds the image being worked on, and finalImagePath and shareFile are filled in
 * only when SaveFinalBitmapTask reports its path. Because of that, the share handlers must cope
 * with those two fields still being null. The more-apps list comes from a Parse query, and its
 * JSON is either reused from internal storage or fetched with Volley.
 */
package com.telrania.sixpack.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.sixpack.R;
import com.telrania.sixpack.SixPackApplication;
import com.telrania.sixpack.admobAds.AdsFunctionsKt;
import com.telrania.sixpack.backgroundtasks.SaveFinalBitmapTask;
import com.telrania.sixpack.dialogs.RatingDialog;
import com.telrania.sixpack.model.NativeListener;
import com.telrania.sixpack.pojos.MoreAppPOJO;
import com.telrania.sixpack.utils.MyUtils;
import com.telrania.sixpack.utils.SaveJson;
import com.telrania.sixpack.utils.SaveUtils;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalActivity extends Activity implements NativeListener {
    /**
     * Static, so any caller can hand a bitmap over through bitmapInformation; RetrieveTask
     * overwrites it with the stored image and then with the watermarked copy.
     */
    public static Bitmap sShareBitmap;
    private String finalImagePath;
    private MyUtils myUtils;
    /**
     * Sent as the "sms/body" extra by shareClick.
     */
    private String filename = "Faceover";
    @BindView(R.id.native_ad_container_final)
    LinearLayout mNativeAdContainer;
    /**
     * URL of the more-apps JSON file, set only when the cached copy is out of date.
     */
    private String mUrl;
    /**
     * Change tag read from the server record; it is compared with the stored tag to decide whether
     * the cached more-apps JSON can be reused.
     */
    private String mJsonChangeTagM;
    @BindView(R.id.rootView_final)
    NestedScrollView mRootView;
    @BindView(R.id.rv_moreapps_final)
    RecyclerView rvMoreApps;
    @BindView(R.id.ll_playStore)
    RelativeLayout mPlayStoreLl;
    @BindAnim(R.anim.shake)
    Animation mAnimShake;
    /**
     * Backing list for MoreAppsAdapter, filled by jsonRequestMoreApps.
     */
    ArrayList<MoreAppPOJO> mAlMoreApps;
    MoreAppsAdapter rvMoreAppsAdapter;
    private LinearLayout mLlloadBarItem;
    AppCompatTextView btRating, btSuggestions, btAlreadyGiven;
    AppCompatImageView bt_cancel, bt_close;
    private Dialog ratingDialog;
    boolean alreadyGiven;
    /**
     * Number of earlier rating-dialog checks, read from and written back to this activity's
     * preferences.
     */
    int count;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * File form of the saved image; below Q, shareClick builds its URI from this rather than from
     * finalImagePath.
     */
    private File shareFile;
    RelativeLayout rl_star;
    /**
     * Must be non-null before loadMoreApps runs, because the Parse callback uses it; onPostExecute
     * creates it first.
     */
    private SaveJson saveJson;
    CardView cv_facebook, cv_insta;
    private SaveFinalBitmapTask mSaveFinalBitmapTask;

    /**
     * Replaces the shared bitmap; RetrieveTask overwrites it again once it runs.
     */
    public static void bitmapInformation(Bitmap bitmap) {
        sShareBitmap = bitmap;
    }

    /**
     * Returns a new bitmap the size of the original, with the watermark drawn in the bottom-right
     * corner at one third of the image width. Example: for a 900x1200 image and a 300x100
     * watermark resource (aspect 3.0), width = 300 and height = 100, so the mark is drawn at (600,
     * 1100).
     */
    private Bitmap getBitmapWithWaterMark(Bitmap original) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //create a mutable mBigmap, so we can draw on it
        Bitmap mBigmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        //load the watermark and scale it to a third of the image width
        Bitmap mWaterMarkBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.image_water_mark);
        float aspectRatio = mWaterMarkBitMap.getWidth() /
                (float) mWaterMarkBitMap.getHeight();
        // Integer division, so for very narrow images the width can round down; the height follows
        // from the aspect ratio so the mark keeps its shape.
        int width = (original.getWidth()/3);
        int height = (int) (width / aspectRatio);
        mWaterMarkBitMap = Bitmap.createScaledBitmap(mWaterMarkBitMap, width, height, false);
        Canvas canvas = new Canvas(mBigmap);
        canvas.drawBitmap(original, 0, 0, null);
        // Offsetting by the scaled size puts the mark flush with the right and bottom edges.
        canvas.drawBitmap(mWaterMarkBitMap, original.getWidth() - mWaterMarkBitMap.getWidth(),
                original.getHeight() - mWaterMarkBitMap.getHeight(), paint);
        return mBigmap;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        // Starts loading the full-screen ad early, so it can be shown later when the gallery
        // button finishes the activity.
        AdsFunctionsKt.loadInterstitial(this, getResources().getString(R.string.ad_mob_full), (ad) -> null);
        try {
            ButterKnife.bind(this);
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            mLlloadBarItem = findViewById(R.id.finalloadbaritem);
            // Created before the load, so the click handlers work whether or not it succeeds.
            myUtils = new MyUtils(this);
            // The image is read off the main thread; everything that depends on it is set up in
            // RetrieveTask.onPostExecute.
            new RetrieveTask().execute();
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Builds the rating dialog and wires up its buttons, but shows it only on every third visit.
     * It increments the stored count each time it runs. Example: stored counts 0, 3 and 6 show the
     * dialog, while 1 and 2 do not, so it appears on the first, fourth and seventh visits until
     * "Given" is set.
     */
    private void newRatingDialogInit() {
        ratingDialog = new Dialog(FinalActivity.this);
        ratingDialog.setContentView(R.layout.rating_dialog);
        // Not cancelable, so the dialog closes only through one of its buttons.
        ratingDialog.setCancelable(false);
        btSuggestions = ratingDialog.findViewById(R.id.btSuggestions);
        btRating = ratingDialog.findViewById(R.id.btRating);
        btAlreadyGiven = ratingDialog.findViewById(R.id.btAlreadyGiven);
        bt_cancel = ratingDialog.findViewById(R.id.bt_cancel);
        bt_close = ratingDialog.findViewById(R.id.bt_ok);
        rl_star = ratingDialog.findViewById(R.id.rl_star);
        // getPreferences is private to this activity, so the count and flag are not shared with
        // other screens.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        count = sharedPreferences.getInt("count", 0);
        alreadyGiven = sharedPreferences.getBoolean("Given", false);
        if ((count % 3 == 0) && !alreadyGiven) {
            ratingDialog.show();
        }
        // The count is written after the check, so the first ever visit (count 0) shows the
        // dialog.
        editor = sharedPreferences.edit();
        editor.putInt("count", (count + 1));
        editor.apply();

        // Marks the rating as done, so later visits never show the dialog again.
        btAlreadyGiven.setOnClickListener(view -> {
            editor = sharedPreferences.edit();
            editor.putBoolean("Given", true);
            editor.apply();
            ratingDialog.dismiss();
        });

        bt_cancel.setOnClickListener(view -> ratingDialog.dismiss());

        bt_close.setOnClickListener(view -> ratingDialog.dismiss());

        btSuggestions.setOnClickListener(view -> {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // Opens a plain-text mail composer with a fixed recipient and subject.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sixpack Suggestions");
            startActivity(emailIntent);
            ratingDialog.dismiss();
        });

        btRating.setOnClickListener(view -> {
            final String applicationPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName)));
            }
            ratingDialog.dismiss();
        });
        // The star area behaves exactly like the rating button.
        rl_star.setOnClickListener(view -> {
            final String applicationPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName)));
            }
            ratingDialog.dismiss();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted, so it runs after layout; the scroll view then starts at the top instead of
        // wherever focus left it.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
    }

    @OnClick(R.id.cv_facebook)
    void fbClick() {
        // finalImagePath and shareFile are set together in the save callback, so this guard covers
        // every branch below.
        if (finalImagePath == null) {
            // The save has not delivered a path yet, or it failed.
            Toast.makeText(FinalActivity.this, "Unable to Share!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (myUtils.isNetworkAvailable()) {
            // If the package is not installed, the click does nothing.
            if (appInstalledOrNot("com.facebook.katana")) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    // From Q on, the saved path string is parsed directly as a URI. Below Q it is
                    // a file path, wrapped with FileProvider on N and later, or as a file URI
                    // before N.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(finalImagePath));
                        share.setPackage("com.facebook.katana");
                        // resolveActivity checks that the targeted package can take ACTION_SEND
                        // before starting it.
                        if (share.resolveActivity(getPackageManager()) != null) {
                            // Publishes the image through the Facebook SDK's ShareApi and then
                            // also opens the app with the share intent.
                            sharePhotoToFacebook();
                            startActivity(share);
                        } else {
                            Toast.makeText(FinalActivity.this, "Facebook app not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(FinalActivity.this,
                                getPackageName() + ".provider", new File(finalImagePath)) : Uri.fromFile(new File(finalImagePath)));
                        share.setPackage("com.facebook.katana");
                        if (share.resolveActivity(getPackageManager()) != null) {
                            sharePhotoToFacebook();
                            startActivity(share);
                        } else {
                            Toast.makeText(FinalActivity.this, "Facebook app not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(FinalActivity.this, "Unable to find play store app", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.cv_insta)
    void instaClick() {
        // Same flow as fbClick, aimed at a different package, with a toast when the app is
        // missing.
        if (myUtils.isNetworkAvailable()) {
            if (appInstalledOrNot("com.instagram.android")) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // onPostExecute hides this card on Q and later.
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(finalImagePath));
                        share.setPackage("com.instagram.android");
                        startActivity(share);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(FinalActivity.this,
                                getPackageName() + ".provider", new File(finalImagePath)) : Uri.fromFile(new File(finalImagePath)));
                        share.setPackage("com.instagram.android");
                        startActivity(share);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(FinalActivity.this, "Unable to share", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(FinalActivity.this, "App not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.cv_share)
    void shareClick() {
        if (finalImagePath == null) {
            // The save has not delivered a path yet, or it failed.
            Toast.makeText(FinalActivity.this, "Unable to Share!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // Besides the image, the chooser gets a fixed subject line and this short text extra.
        share.putExtra("sms/body", filename);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_SUBJECT, "Made with Android App - Sixpack... ");
        // Q and later share the stored path as a URI. Older versions build the URI from shareFile
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(finalImagePath));
            startActivity(Intent.createChooser(share, "Share image by..."));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // getUriForFile needs a provider declared with the authority packageName +
                    // ".provider"; if that fails, the exception is caught and shown as a toast.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FinalActivity.this, getPackageName() + ".provider", shareFile));
                    startActivity(Intent.createChooser(share, "Share image by..."));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FinalActivity.this, "Unable to Share!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Before N, a raw file URI is passed to other apps.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + shareFile));
                startActivity(Intent.createChooser(share, "Share image by..."));
            }
        }
    }

    @OnClick(R.id.ll_playStore)
    void playStoreClick() {
        // Opens the developer's store page in any app that handles the URL; failures are only
        // logged.
        if (myUtils.isNetworkAvailable()) {
            try {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the RatingDialog class as a non-cancelable dialog.
     */
    private void rateApp() {
        RatingDialog dialog = new RatingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the stored image off the main thread, then does all setup that needs it on the main
     * thread.
     */
    class RetrieveTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // Reads the bitmap saved under the name "MyImage"; a null result is handled in
            // onPostExecute.
            sShareBitmap = new SaveUtils(FinalActivity.this).loadBitmapFromInternalStorage("MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading bar stays visible until onPostExecute hides it.
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // doInBackground returns true, so only a null or recycled bitmap leads to the
                // error paths below.
                if (!aBoolean) {
                    Toast.makeText(FinalActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // With no image, the screen stays open with only a toast, and none of the later
                // setup runs.
                if (sShareBitmap == null) {
                    mLlloadBarItem.setVisibility(View.GONE);
                    Toast.makeText(FinalActivity.this, "unable to load image...", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLlloadBarItem.setVisibility(View.GONE);
                if (!sShareBitmap.isRecycled()) {
                    // After this, sShareBitmap holds the watermarked copy, which is what gets
                    // saved and shared to Facebook.
                    sShareBitmap = getBitmapWithWaterMark(sShareBitmap);
                } else {
                    Toast.makeText(FinalActivity.this, "Something went wrong,Try Again", Toast.LENGTH_SHORT).show();
                    finish();
                }
                try {
                    // Created here, before loadMoreApps, which needs it.
                    saveJson = new SaveJson();
                    if (!myUtils.isNetworkAvailable()) {
                        Toast.makeText(FinalActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                    }
                    cv_facebook = findViewById(R.id.cv_facebook);
                    cv_insta = findViewById(R.id.cv_insta);
                    // Facebook and Instagram cards show only below Q; from Q on, only the general
                    // share card remains.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        cv_facebook.setVisibility(View.GONE);
                        cv_insta.setVisibility(View.GONE);
                    }else {
                        cv_facebook.setVisibility(View.VISIBLE);
                        cv_insta.setVisibility(View.VISIBLE);
                    }
                    newRatingDialogInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                mLlloadBarItem.setVisibility(View.GONE);
                Toast.makeText(FinalActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            try {
                // The callback fills both path fields at once. Until it fires, the share handlers
                // see null and show "Unable to Share!".
                mSaveFinalBitmapTask = new SaveFinalBitmapTask(FinalActivity.this, path -> {
                    FinalActivity.this.finalImagePath = path;
                    FinalActivity.this.shareFile = new File(path);
                });
                mSaveFinalBitmapTask.execute(sShareBitmap);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(FinalActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            try {
                setFont(mRootView);
                mAlMoreApps = new ArrayList<>();
                rvMoreAppsAdapter = new MoreAppsAdapter();
                // Four icons per row.
                rvMoreApps.setLayoutManager(new GridLayoutManager(FinalActivity.this, 4));
                rvMoreApps.setAdapter(rvMoreAppsAdapter);
                loadMoreApps();
                // The gallery button shows the interstitial and finishes the activity once the ad
                // flow reports back.
                findViewById(R.id.ll_gallery).setOnClickListener(view -> {
                    AdsFunctionsKt.showInterstitial(FinalActivity.this, getResources().getString(R.string.ad_mob_full), ( result) -> {finish(); return null;});
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks for a package by name: getPackageInfo throws NameNotFoundException when the package
     * is absent, which maps to false. Any other exception is logged and also gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        try {
            PackageManager pm = getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Wraps the current shared bitmap in a SharePhotoContent with a fixed caption. It passes a
     * null callback, so the result of the share is not reported.
     */
    private void sharePhotoToFacebook() {
        Bitmap image = sShareBitmap;
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption("share photo to facebook")
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();
        ShareApi.share(content, null);
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a UUID-named file in a "Sixpack" folder on
     * external storage. It stores that file in shareFile and asks the media scanner to index it.
     */
    private void SaveImage(Bitmap finalBitmap) {

        String fileName = String.valueOf(UUID.randomUUID());
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + "Sixpack" + "/");
        boolean success = true;
        // Files are written only if the folder already exists or mkdirs succeeds.
        if (!myDir.exists()) {
            success = myDir.mkdirs();
        }
        if (success) {
            try {
                shareFile = new File(myDir, fileName + ".jpg");
                FileOutputStream fos = new FileOutputStream(shareFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                // The scan makes the new file visible to gallery apps; its completion callback
                // does nothing.
                MediaScannerConnection.scanFile(this, new String[]{shareFile
                                .toString()}, null,
                        (path, uri) -> {
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the watermark at a fixed 250x70 size in the bottom-right corner, whatever the image
     * size. If anything fails, it returns the source bitmap unchanged.
     */
    private Bitmap addWaterMark(Bitmap src) {
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.image_water_mark);
            watermark = Bitmap.createScaledBitmap(watermark, 250, 70, false);
            canvas.drawBitmap(watermark, w - 250, h - 70, null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Looks up the "AppXML" record with a fixed refCode, fetching only the JSON file and its
     * change tag. If the tag matches the stored one, the cached JSON is used; otherwise the file
     * is downloaded and cached under the new tag. Either way, the result goes to
     * jsonRequestMoreApps.
     */
    public void loadMoreApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            ArrayList<String> keys = new ArrayList<>(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.selectKeys(keys);
            query.whereEqualTo("refCode", 1529);
            query.getFirstInBackground((object, e) -> {
                // If the query fails or finds no record, the callback does nothing and the grid
                // stays empty.
                if (e == null) {
                    try {
                        mJsonChangeTagM = String.valueOf(object.get("jsonChangeTag"));
                        System.out.println("jsonnnchangetag moreapps " + mJsonChangeTagM);
                        if (saveJson.checkJsonChangeTag("moreapps", mJsonChangeTagM, this)) {
                            System.out.println("Jsonnn moreapps from memory");
                            jsonRequestMoreApps(saveJson.getJsonFromInternalStorage("moreapps", this));
                        } else {
                            System.out.println("Jsonnn moreapps from server");
                            ParseFile parseFile = (ParseFile) object.get("jsonFile");
                            mUrl = parseFile.getUrl();
                            // Runs through the application's shared Volley queue. The response is
                            // saved before it is parsed, so the next visit can use the cache while
                            // the tag stays the same.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, null, response -> {
                                saveJson.saveJsonToInternalStorage("moreapps", mJsonChangeTagM, response, this);
                                jsonRequestMoreApps(response);
                            }, error -> {
                            });
                            SixPackApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the more-apps JSON into list rows and refreshes the grid. An icon URL is the rewritten
     * iconUrl plus the entry's icon name, and a link is appUrl plus the entry's appId. Example:
     * appUrl "A/" and appId "com.example.one" give "A/com.example.one".
     */
    private void jsonRequestMoreApps(JSONObject response) {
        try {
            String imagebaseurl = response.getString("iconUrl");
            String appurl = response.getString("appUrl");
            // Swaps one host name for another in the icon base URL before it is used.
            String imageBaseUrl = imagebaseurl.replace("cdn-legacy.example", "cdn.example");
            JSONArray jsonArray = response.getJSONArray("promoAds");
            for (int i = 0; i < jsonArray.length(); i++) {
                MoreAppPOJO moreAppPOJO = new MoreAppPOJO();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String appname = jsonObject.getString("name");
                String appiconimage = jsonObject.getString("icon");
                String appId = jsonObject.getString("appId");
                // Entries with this app's own package id are left out of the grid.
                if (!appId.equals("com.telrania.sixpack")) {
                    moreAppPOJO.setAppName(appname);
                    moreAppPOJO.setAppiconImage(imageBaseUrl + appiconimage);
                    moreAppPOJO.setAppId(appurl + appId);
                    mAlMoreApps.add(moreAppPOJO);
                }
            }
            // If parsing fails partway through, the exception skips this refresh, though rows
            // added before the failure stay in the list.
            rvMoreAppsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth-first and sets the asset font on every TextView. ViewGroups are
     * checked first, so a view that is both is only recursed into. Each call loads the typeface
     * from assets again.
     */
    private void setFont(View view) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup) view;
                for (int i = 0; i < viewgroup.getChildCount(); i++)
                    setFont(viewgroup.getChildAt(i));
            } else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the background save with interrupt, so its path callback is less likely to reach
        // an activity that is being destroyed.
        if (mSaveFinalBitmapTask != null && !mSaveFinalBitmapTask.isCancelled())
            mSaveFinalBitmapTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onNativeAdLoaded() {
    }

    //    Shows an exit confirmation dialog on back press
    @Override
    public void onBackPressed() {
        // A new confirmation dialog is built on every back press. "Yes" finishes the activity, and
        // "No" just closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_custom);
        CardView yesview = dialog.findViewById(R.id.cv_yes);
        CardView noview = dialog.findViewById(R.id.cv_no);

        yesview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows mAlMoreApps as a grid of icon and name; tapping a row opens its link.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {
        Context context;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.app_row_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Reads the current adapter position rather than the bound one, so the icon, name
                // and click all use the same entry; any failure here closes the activity.
                Picasso.get().load(mAlMoreApps.get(holder.getAdapterPosition()).getAppiconImage()).into(holder.mItemAppIcon);
                holder.mItemAppName.setText(mAlMoreApps.get(holder.getAdapterPosition()).getAppName());
                // The link is read when the row is tapped, so it follows the current list
                // contents.
                holder.itemView.setOnClickListener(view -> {
                    try {
                        String appId = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(appId));
                        startActivity(intent);
                    } catch (Exception ex) {
                    ex.printStackTrace();
                    }
                });
            } catch (Exception e) {
                finish();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the shared list, so rows appear only after
            // jsonRequestMoreApps calls notifyDataSetChanged.
            return mAlMoreApps.size();
        }

        /**
         * Holds the icon and name views found once per inflated row, so binding does not search
         * the row layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mItemAppIcon;
            private TextView mItemAppName;
            ViewHolder(View itemView) {
                super(itemView);
                mItemAppIcon = itemView.findViewById(R.id.appicon);
                mItemAppName = itemView.findViewById(R.id.apptext);
            }
        }
    }
}
