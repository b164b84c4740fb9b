/*
 * Lets the user place body-part sticker images over a stored photo, reshape the result and save
 * it. RetrieveTask loads the photo saved under the name "MyImage". A main-category tap sets pos
 * and fills up to six sub-category slots. A slot tap either fills a two-column grid from a local
 * drawable array or asks LoadMore for a remote list, which comes back through
 * onMoreLoadingFinished. Tapping a grid item loads its full bitmap with Picasso and adds or
 * replaces a NewStickerView in mFlStickers, and mStickerView tracks the sticker that the flip,
 * erase, paint, delete and alpha controls act on. The first save press captures mFlSave as the
 * BodySlimView's warp bitmap and switches to the reshape tools; the second saves mFlSave as
 * "MyImage" and opens FinalActivity.
 */
package com.telrania.sixpack.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.R;
import com.telrania.sixpack.model.LoadMore;
import com.telrania.sixpack.pojos.MorePojo;
import com.telrania.sixpack.utils.MyUtils;
import com.telrania.sixpack.utils.SaveUtils;
import com.telrania.sixpack.view.BodySlimView;
import com.telrania.sixpack.view.NewStickerView;
import com.skydoves.elasticviews.ElasticImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BodyStylesActivity extends AppCompatActivity implements LoadMore.MoreLoadingFinishedListener {

    /**
     * Request code for HeightActivity; on RESULT_OK, onActivityResult reads the static sBitmap
     * rather than the result intent.
     */
    private static final int REQUEST_CODE_HEIGHT_ACTIVITY = 1;
    /**
     * Request code for EraseCropActivity; the edited bitmap is read from
     * EraseCropActivity.finalbitmap, not from the intent.
     */
    private static final int REQUEST_CODE_ERASE_CROP_ACTIVITY = 2;

    /**
     * Alpha seek bar. Its progress is written to the selected sticker, and it is set from that
     * sticker's alpha whenever a sticker is selected.
     */
    private SeekBar mSbAlpha;
    private RelativeLayout mFlSave;
    private RelativeLayout mRlSb;

    /**
     * Reshape view. It gets a warp bitmap on the first save or from a height result; modes 1 to 3
     * come from the Manly slots, and mode 4 is set whenever the category panel changes.
     */
    private BodySlimView mSlimView;
    /**
     * Holds the stickers. Every loop here casts its children to NewStickerView, so nothing else
     * may be added to it.
     */
    private FrameLayout mFlStickers;
    private LinearLayout mLlSticker;
    /**
     * The sticker the tool buttons act on. It is null until the first sticker is added, and erase
     * and paint results are written into it.
     */
    private NewStickerView mStickerView;
    private LinearLayout mLlloadBarItem;

    /**
     * Display width in pixels; each grid cell takes half of it.
     */
    private int mDisplayWidth;
    private FrameLayout mFlRvImages;
    /**
     * Chooses the grid's source: when true, the adapter's drawable array; when false, mAlMorePojo.
     * The adapter reads this field each time it counts or binds.
     */
    private boolean mIsLocal;
    private RvImagesAdapter mRvImagesAdapter;
    /**
     * Latest remote list; read by the adapter only while mIsLocal is false.
     */
    private ArrayList<MorePojo> mAlMorePojo;
    private RecyclerView mRvImages;
    private ProgressDialog mProgressDialog;

    /**
     * Main category index: 0 packs, 1 body, 2 chest, 3 arms, 4 manly. It starts at 0, so a slot
     * tap before any category tap acts as packs.
     */
    private int pos;
    private int mActivatedColor;
    ImageView iv_sub1, iv_sub2, iv_sub3, iv_sub4, iv_sub5, iv_sub6, iv_packs, iv_chest, iv_arms, iv_body, iv_manly;
    TextView text_sub1, text_sub2, text_sub3, text_sub4, text_sub5, text_sub6, text_packs, text_body, text_chest, text_arms, text_manly;
    private int mDeactivatedColor;
    /**
     * Photo being edited; filled by RetrieveTask, the height result, or a capture of the slim
     * view.
     */
    public Bitmap mBitmapMain;
    private ImageView finalImage;
    public LinearLayout ll_subcategory_main, ll_subcateg1, ll_subcateg2, ll_subcateg3, ll_subcateg4, ll_subcateg5, ll_subcateg6;
    RelativeLayout slimviewcontainer;
    ElasticImageView image_back;
    /**
     * Read only in onActivityResult for the height request; nothing in this class writes it.
     */
    public static Bitmap sBitmap;

    /**
     * Drawable ids for one sub-category. The adapter shows them in array order, so this order is
     * the grid order.
     */
    private int[] wrestler_array = {R.drawable.image_body_wrestler_01, R.drawable.image_body_wrestler_02, R.drawable.image_body_wrestler_03, R.drawable.image_body_wrestler_04, R.drawable.image_body_wrestler_05,
            R.drawable.image_body_wrestler_06, R.drawable.image_body_wrestler_07, R.drawable.image_body_wrestler_08, R.drawable.image_body_wrestler_09};

    private int[] dark_array = {R.drawable.image_body_dark_01, R.drawable.image_body_dark_02, R.drawable.image_body_dark_03, R.drawable.image_body_dark_04, R.drawable.image_body_dark_05,
            R.drawable.image_body_dark_06, R.drawable.image_body_dark_07, R.drawable.image_body_dark_08};

    private int[] manaly_array = {R.drawable.image_body_manly_01, R.drawable.image_body_manly_02, R.drawable.image_body_manly_03, R.drawable.image_body_manly_04, R.drawable.image_body_manly_05,
            R.drawable.image_body_manly_06, R.drawable.image_body_manly_07, R.drawable.image_body_manly_08, R.drawable.image_body_manly_09};

    private int[] thin_array = {R.drawable.image_body_thin_01, R.drawable.image_body_thin_02, R.drawable.image_body_thin_03, R.drawable.image_body_thin_04, R.drawable.image_body_thin_05,
            R.drawable.image_body_thin_06, R.drawable.image_body_thin_07};

    private int[] white_array = {R.drawable.image_body_white_01, R.drawable.image_body_white_02, R.drawable.image_body_white_03, R.drawable.image_body_white_04, R.drawable.image_body_white_05,
            R.drawable.image_body_white_06, R.drawable.image_body_white_07, R.drawable.image_body_white_08};

    private int[] abs4_array = {R.drawable.image_04abs_01, R.drawable.image_04abs_02, R.drawable.image_04abs_03, R.drawable.image_04abs_04, R.drawable.image_04abs_05, R.drawable.image_04abs_06
            , R.drawable.image_04abs_07, R.drawable.image_04abs_08};

    private int[] abs6_array = {R.drawable.image_06abs_01, R.drawable.image_06abs_02, R.drawable.image_06abs_03, R.drawable.image_06abs_04, R.drawable.image_06abs_05, R.drawable.image_06abs_06
            , R.drawable.image_06abs_07, R.drawable.image_06abs_08};

    private int[] abs8_array = {R.drawable.image_08abs_01, R.drawable.image_08abs_02, R.drawable.image_08abs_03, R.drawable.image_08abs_04, R.drawable.image_08abs_05, R.drawable.image_08abs_06
            , R.drawable.image_08abs_07, R.drawable.image_08abs_08};

    /**
     * Twelve entries, the longest local list.
     */
    private int[] abs10_array = {R.drawable.image_10abs_01, R.drawable.image_10abs_02, R.drawable.image_10abs_03, R.drawable.image_10abs_04, R.drawable.image_10abs_05, R.drawable.image_10abs_06
            , R.drawable.image_10abs_07, R.drawable.image_10abs_08, R.drawable.image_10abs_09, R.drawable.image_10abs_10, R.drawable.image_10abs_11, R.drawable.image_10abs_12};

    /**
     * Chest slot 1, labelled Dark, uses this array; slot 2, labelled White, uses chest_array2.
     */
    private int[] chest_array1 = {R.drawable.image_chest_010, R.drawable.image_chest_011, R.drawable.image_chest_012, R.drawable.image_chest_013, R.drawable.image_chest_014, R.drawable.image_chest_015};
    private int[] chest_array2 = {R.drawable.image_chest_01, R.drawable.image_chest_02, R.drawable.image_chest_03, R.drawable.image_chest_04, R.drawable.image_chest_05, R.drawable.image_chest_06
            , R.drawable.image_chest_07, R.drawable.image_chest_08, R.drawable.image_chest_09};

    /**
     * Arms slot 1, labelled Dark; slot 2, labelled White, uses arms_array2.
     */
    private int[] arms_array1 = {R.drawable.image_arms_01, R.drawable.image_arms_02, R.drawable.image_arms_03, R.drawable.image_arms_04, R.drawable.image_arms_05, R.drawable.image_arms_06
            , R.drawable.image_arms_07, R.drawable.image_arms_08, R.drawable.image_arms_09};

    private int[] arms_array2 = {R.drawable.image_arms_010, R.drawable.image_arms_011, R.drawable.image_arms_012, R.drawable.image_arms_013, R.drawable.image_arms_014, R.drawable.image_arms_015};


    /**
     * Set to 620 minus warpSize() when the photo loads and after a height result; this class never
     * reads it.
     */
    public static int w1;
    /**
     * 0 until the save button is first pressed, 1 after that. It chooses the stage
     * onSaveClick runs.
     */
    int bodyblendmode = 0;

    /**
     * Builds the screen in a fixed order. initView must run first, because setColorFilter,
     * RetrieveTask's loading bar and the listeners below all use the views it looks up. Any
     * exception during setup shows a toast and closes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_body_styles);

            initView();
            setColorFilter();
            mFlSave = (RelativeLayout) findViewById(R.id.fl_save);
            // Starts loading the stored photo. The task shows the loading bar, reads on a worker
            // thread, and fills finalImage back on the main thread.
            new RetrieveTask().execute();

            // The back arrow closes the sub-category panel; onMainCategoryClick and the first save
            // press open it again.
            image_back.setOnClickListener(v -> {
                ll_subcategory_main.setVisibility(View.GONE);
                image_back.setVisibility(View.GONE);
            });

            findViewById(R.id.imageinfo).setOnClickListener(v -> {
                try {
                    if (new MyUtils(BodyStylesActivity.this).isNetworkAvailable()) {
                        // Opens a video in the YouTube app, but only when a network is reported.
                        // setPackage limits the intent to that app, so if the app is missing
                        // startActivity throws, and the catch only prints it.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/GMyUrBgCQHg"));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setPackage("com.google.android.youtube");
                        startActivity(i);
                    } else {
                        Toast.makeText(BodyStylesActivity.this, "Plz Enable Internet Connection First!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            mRlSb = (RelativeLayout) findViewById(R.id.rl_sb);
            mSbAlpha = (SeekBar) findViewById(R.id.sb_alpha);

            // Alpha changes apply only to the selected sticker. mStickerView stays null until a
            // sticker exists, so moving the bar earlier does nothing.
            mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (mStickerView != null) {
                            mStickerView.setBitmapAlpha(progress);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            ElasticImageView imageSbHide = (ElasticImageView) findViewById(R.id.image_sb_hide);
            // Hides the alpha bar; selecting a sticker shows it again.
            imageSbHide.setOnClickListener(view -> {
                try {
                    mRlSb.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            ElasticImageView image_save = (ElasticImageView) findViewById(R.id.image_save);
            // Save button. onSaveClick runs one of two stages, chosen by bodyblendmode.
            image_save.setOnClickListener(view -> {
                try {
                    onSaveClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Any touch that reaches this listener hides every sticker border. Returning false
            // leaves the event unconsumed.
            mFlSave.setOnTouchListener((view, motionEvent) -> {
                try {
                    if (mFlStickers.getChildCount() > 0) {
                        //Hide border for all stickers
                        for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                            ((NewStickerView) mFlStickers.getChildAt(i)).setBorderVisibility(false);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            });
        } catch (Exception e) {
            Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Looks up the views, reads the display width and the two highlight colours, builds the
     * loading dialog, and wires the sticker tool buttons and the image grid. It must run after
     * setContentView, or every lookup returns null.
     */
    public void initView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 px wide display gives 540 px wide grid cells.
        mDisplayWidth = displayMetrics.widthPixels;

        mActivatedColor = getResources().getColor(R.color.blue);
        mDeactivatedColor = getResources().getColor(R.color.black);

        mSlimView = (BodySlimView) findViewById(R.id.slim_view);
        finalImage = (ImageView) findViewById(R.id.finalImage);
        slimviewcontainer = (RelativeLayout) findViewById(R.id.slimviewcontainer);
        image_back = (ElasticImageView) findViewById(R.id.image_back);

        iv_packs = (ImageView) findViewById(R.id.iv_packs);
        iv_body = (ImageView) findViewById(R.id.iv_body);
        iv_chest = (ImageView) findViewById(R.id.iv_chest);
        iv_arms = (ImageView) findViewById(R.id.iv_arms);
        iv_manly = (ImageView) findViewById(R.id.iv_manly);

        iv_sub1 = (ImageView) findViewById(R.id.iv_sub1);
        iv_sub2 = (ImageView) findViewById(R.id.iv_sub2);
        iv_sub3 = (ImageView) findViewById(R.id.iv_sub3);
        iv_sub4 = (ImageView) findViewById(R.id.iv_sub4);
        iv_sub5 = (ImageView) findViewById(R.id.iv_sub5);
        iv_sub6 = (ImageView) findViewById(R.id.iv_sub6);

        text_packs = (TextView) findViewById(R.id.text_packs);
        text_body = (TextView) findViewById(R.id.text_body);
        text_chest = (TextView) findViewById(R.id.text_chest);
        text_arms = (TextView) findViewById(R.id.text_arms);
        text_manly = (TextView) findViewById(R.id.text_manly);

        text_sub1 = (TextView) findViewById(R.id.text_sub1);
        text_sub2 = (TextView) findViewById(R.id.text_sub2);
        text_sub3 = (TextView) findViewById(R.id.text_sub3);
        text_sub4 = (TextView) findViewById(R.id.text_sub4);
        text_sub5 = (TextView) findViewById(R.id.text_sub5);
        text_sub6 = (TextView) findViewById(R.id.text_sub6);

        ll_subcategory_main = (LinearLayout) findViewById(R.id.ll_subcategory_main);
        ll_subcateg1 = (LinearLayout) findViewById(R.id.ll_subcateg1);
        ll_subcateg2 = (LinearLayout) findViewById(R.id.ll_subcateg2);
        ll_subcateg3 = (LinearLayout) findViewById(R.id.ll_subcateg3);
        ll_subcateg4 = (LinearLayout) findViewById(R.id.ll_subcateg4);
        ll_subcateg5 = (LinearLayout) findViewById(R.id.ll_subcateg5);
        ll_subcateg6 = (LinearLayout) findViewById(R.id.ll_subcateg6);

        // The dialog cannot be cancelled, so it stays up until onMoreLoadingFinished dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Loading Images...");
        mFlStickers = (FrameLayout) findViewById(R.id.fl_stickers);
        mLlSticker = (LinearLayout) findViewById(R.id.ll_sticker);
        mLlloadBarItem = (LinearLayout) findViewById(R.id.bstylesloadbaritem);

        // Mirrors the selected sticker; invalidate makes it redraw at once.
        findViewById(R.id.ll_flip).setOnClickListener(v -> {
            if (mStickerView != null) {
                mStickerView.flipBitmap();
                mStickerView.invalidate();
            }
        });

        findViewById(R.id.ll_erase).setOnClickListener(view -> {
            // Erase needs a selected sticker and at least one sticker in the container. The bitmap
            // goes to EraseCropActivity through its static method, and the edited one comes back
            // in onActivityResult.
            if (mStickerView != null && mFlStickers.getChildCount() > 0) {
                try {
                    EraseCropActivity.bitmapinformation(mStickerView.getBitmap());

                    startActivityForResult(new Intent(this,EraseCropActivity.class)
                            .putExtra("isSticker",true), REQUEST_CODE_ERASE_CROP_ACTIVITY);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(this, "please add styles...", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.ll_paint).setOnClickListener(view -> {
            if (mStickerView != null) {

                // The bitmap is passed through the static StickerPaintActivity.sBitmap, and the
                // same field is read back when request 1111 returns RESULT_OK.
                Intent intent = new Intent(this, StickerPaintActivity.class);
                StickerPaintActivity.sBitmap = mStickerView.getBitmap();
                startActivityForResult(intent, 1111);
            }
        });

        findViewById(R.id.ll_delete).setOnClickListener(v -> {
            if (mStickerView != null) {
                // Removes the selected sticker. The last remaining child then has its border
                // cleared, and the alpha bar and sticker tools are hidden.
                mFlStickers.removeView(mStickerView);
                if (mFlStickers.getChildCount() > 0) {
                    ((NewStickerView) mFlStickers.getChildAt(mFlStickers.getChildCount() - 1)).setBorderVisibility(false);
                }
                try {
                    if (mRlSb.getVisibility() == View.VISIBLE) {
                        mRlSb.setVisibility(View.GONE);
                    }
                    mLlSticker.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mFlRvImages = (FrameLayout) findViewById(R.id.fl_rv_images);
        mRvImages = (RecyclerView) findViewById(R.id.rv_images);
        // Two columns, matching the half-display-width cells that ViewHolder sets.
        mRvImages.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.image_rv_images_hide).setOnClickListener(v -> mFlRvImages.setVisibility(View.GONE));
    }

    /**
     * Three independent checks on the request code. A result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_HEIGHT_ACTIVITY && resultCode == RESULT_OK) {
            // A null sBitmap leaves the current image and views as they are.
            if (sBitmap != null) {
                mBitmapMain = sBitmap;
                // Same formula RetrieveTask uses. For example, density 2.0 gives warpSize 8, so w1
                // is 612.
                w1 = 620 - warpSize();

                // Sizes the container to the bitmap's exact pixel size and centres it, so the slim
                // view and finalImage line up with the image.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mBitmapMain.getWidth(), mBitmapMain.getHeight());
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                slimviewcontainer.setLayoutParams(param);

                mSlimView.setWarpBitmap(mBitmapMain);
                mSlimView.setMode(4);
                mSlimView.invalidate();
                mSlimView.setVisibility(View.VISIBLE);

                finalImage.setImageBitmap(mBitmapMain);
                // finalImage keeps the same bitmap but is hidden while the slim view shows it.
                finalImage.setVisibility(View.GONE);
            }
        }
        if (requestCode == REQUEST_CODE_ERASE_CROP_ACTIVITY && resultCode == RESULT_OK) {
            try {
                // If no sticker is selected, the exception from the null mStickerView is caught
                // and only printed.
                mStickerView.setBitmap(EraseCropActivity.finalbitmap);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 1111) {
            try {
                // Paint result. The static field read here is the one the paint button wrote
                // before launching.
                mStickerView.setBitmap(StickerPaintActivity.sBitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the sub-category panel for the tapped main category. Every slot is made visible first,
     * and each case then hides the slots it doesn't use, so slots hidden by an earlier category
     * come back. It also clears the highlight, resets the slim view to mode 4 and hides the
     * sticker controls. An id not listed leaves all six slots visible with their old icons, and
     * pos unchanged.
     */
    public void onMainCategoryClick(View v) {
        ll_subcategory_main.setVisibility(View.VISIBLE);
        image_back.setVisibility(View.VISIBLE);

        showCategoryView();
        deactivateColor();

        mSlimView.setMode(4);
        mSlimView.invalidate();

        if (mRlSb.getVisibility() == View.VISIBLE) {
            mRlSb.setVisibility(View.GONE);
        }
        mLlSticker.setVisibility(View.GONE);

        switch (v.getId()) {
            case R.id.ll_packs:
                // Packs uses five slots; the sixth is hidden.
                pos = 0;
                ll_subcateg6.setVisibility(View.GONE);
                iv_sub1.setImageResource(R.drawable.icon_4abs);
                iv_sub2.setImageResource(R.drawable.icon_6abs);
                iv_sub3.setImageResource(R.drawable.icon_8abs);
                iv_sub4.setImageResource(R.drawable.icon_10abs);
                iv_sub5.setImageResource(R.drawable.icon_more);
                text_sub1.setText("4Abs");
                text_sub2.setText("6Abs");
                text_sub3.setText("8Abs");
                text_sub4.setText("10Abs");
                text_sub5.setText("More");
                break;
            case R.id.ll_body:
                // Body is the only category that uses all six slots.
                pos = 1;
                iv_sub1.setImageResource(R.drawable.icon_wrestler);
                iv_sub2.setImageResource(R.drawable.icon_dark);
                iv_sub3.setImageResource(R.drawable.icon_manly);
                iv_sub4.setImageResource(R.drawable.icon_thin);
                iv_sub5.setImageResource(R.drawable.icon_white);
                iv_sub6.setImageResource(R.drawable.icon_more);

                text_sub1.setText("Wrestler");
                text_sub2.setText("Dark");
                text_sub3.setText("Manly");
                text_sub4.setText("Thin");
                text_sub5.setText("White");
                text_sub6.setText("More");
                break;
            case R.id.ll_chest:
                pos = 2;
                // Chest and arms hide every slot and then reopen the first three, so slots 4 to 6
                // stay hidden.
                hidecategoryView();
                ll_subcateg1.setVisibility(View.VISIBLE);
                ll_subcateg2.setVisibility(View.VISIBLE);
                ll_subcateg3.setVisibility(View.VISIBLE);

                iv_sub1.setImageResource(R.drawable.icon_chest);
                iv_sub2.setImageResource(R.drawable.icon_chest);
                iv_sub3.setImageResource(R.drawable.icon_more);

                text_sub1.setText("Dark");
                text_sub2.setText("White");
                text_sub3.setText("More");
                break;
            case R.id.ll_arms:
                pos = 3;
                hidecategoryView();
                ll_subcateg1.setVisibility(View.VISIBLE);
                ll_subcateg2.setVisibility(View.VISIBLE);
                ll_subcateg3.setVisibility(View.VISIBLE);

                iv_sub1.setImageResource(R.drawable.icon_arms);
                iv_sub2.setImageResource(R.drawable.icon_arms);
                iv_sub3.setImageResource(R.drawable.icon_more);

                text_sub1.setText("Dark");
                text_sub2.setText("White");
                text_sub3.setText("More");
                break;
            case R.id.ll_manly:
                // Manly uses four slots. onSaveClick builds this same layout on its first stage.
                pos = 4;
                ll_subcateg5.setVisibility(View.GONE);
                ll_subcateg6.setVisibility(View.GONE);

                iv_sub1.setImageResource(R.drawable.icon_refine);
                iv_sub2.setImageResource(R.drawable.icon_reshape);
                iv_sub3.setImageResource(R.drawable.icon_restore);
                iv_sub4.setImageResource(R.drawable.icon_height);

                text_sub1.setText("Refine");
                text_sub2.setText("Reshape");
                text_sub3.setText("Restore");
                text_sub4.setText("Height");
                break;
        }
    }

    /**
     * Hides all six sub-category slots.
     */
    private void hidecategoryView() {
        ll_subcateg1.setVisibility(View.GONE);
        ll_subcateg2.setVisibility(View.GONE);
        ll_subcateg3.setVisibility(View.GONE);
        ll_subcateg4.setVisibility(View.GONE);
        ll_subcateg5.setVisibility(View.GONE);
        ll_subcateg6.setVisibility(View.GONE);
    }

    /**
     * Shows all six sub-category slots.
     */
    private void showCategoryView() {
        ll_subcateg1.setVisibility(View.VISIBLE);
        ll_subcateg2.setVisibility(View.VISIBLE);
        ll_subcateg3.setVisibility(View.VISIBLE);
        ll_subcateg4.setVisibility(View.VISIBLE);
        ll_subcateg5.setVisibility(View.VISIBLE);
        ll_subcateg6.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 4 dp in pixels, truncated, using the system display metrics. For example, density
     * 2.75 gives 11.0, which becomes 11, and density 3.0 gives 12.
     */
    private int warpSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (metrics.density * 4.0);
    }

    /**
     * Handles taps on the sub-category slots, chosen by slot and by pos (0 packs, 1 body, 2 chest,
     * 3 arms, 4 manly). Local drawable arrays set mIsLocal to true. "More" slots request a remote
     * list; onMoreLoadingFinished sets it to false when the list arrives. Any (slot, pos) pair not
     * listed only updates the highlight.
     */
    public void onsubMainCategoryClick(View v) {
        switch (v.getId()) {
            case R.id.ll_subcateg1:
                // The highlight is set before the branch, so a slot with no action for the current
                // pos is still highlighted.
                setsubcategHeilight(1);
                switch (pos) {
                    case 0:
                        // mIsLocal is set before the adapter is attached, because the adapter
                        // reads it as soon as it counts and binds items.
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(abs4_array, "Packs");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(wrestler_array, "Body");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(chest_array1, "Chest");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(arms_array1, "Arms");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        // The Manly slots 1 to 3 only switch the slim view to modes 1, 2 and 3.
                        mSlimView.setMode(1);
                        mSlimView.invalidate();
                        break;
                }
                break;
            case R.id.ll_subcateg2:
                setsubcategHeilight(2);
                switch (pos) {
                    case 0:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(abs6_array, "Packs");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(dark_array, "Body");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(chest_array2, "Chest");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(arms_array2, "Arms");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mSlimView.setMode(2);
                        mSlimView.invalidate();
                        break;
                }
                break;
            case R.id.ll_subcateg3:
                setsubcategHeilight(3);
                switch (pos) {
                    case 0:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(abs8_array, "Packs");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(manaly_array, "Body");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Remote lists need a network. The dialog is shown before the request and
                        // dismissed in onMoreLoadingFinished, and this activity is passed to
                        // LoadMore as its listener.
                        if (new MyUtils(this).isNetworkAvailable()) {
                            mProgressDialog.show();
                            new LoadMore(this, 1326, "Chest");
                        } else {
                            Toast.makeText(this, "Plz Check your network connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (new MyUtils(this).isNetworkAvailable()) {
                            mProgressDialog.show();
                            new LoadMore(this, 1325, "Arms");
                        } else {
                            Toast.makeText(this, "Plz Check your network connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        mSlimView.setMode(3);
                        mSlimView.invalidate();
                        break;

                }
                break;
            case R.id.ll_subcateg4:
                setsubcategHeilight(4);

                switch (pos) {
                    case 0:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(abs10_array, "Packs");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(thin_array, "Body");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Height: the slim view is put in mode 4, its drawing cache is captured as
                        // mBitmapMain and written to a private file, and that file's path is
                        // passed to HeightActivity.
                        mSlimView.setMode(4);
                        mSlimView.invalidate();
                        mSlimView.setDrawingCacheEnabled(true);
                        mSlimView.buildDrawingCache();
                        // The bitmap is taken from the drawing cache before the cache is destroyed
                        // and disabled.
                        mBitmapMain = Bitmap.createBitmap(mSlimView.getDrawingCache());
                        mSlimView.destroyDrawingCache();
                        mSlimView.setDrawingCacheEnabled(false);
                        // The helper returns the directory, not the file, so the name appended
                        // here must match the one it writes.
                        String path = saveToInternalStorageForNougat(this, mBitmapMain) + "/wrapImage.jpg";
                        startActivityForResult(new Intent(this, HeightActivity.class).putExtra("srcPath", path), REQUEST_CODE_HEIGHT_ACTIVITY);
                        break;
                }
                break;
            case R.id.ll_subcateg5:
                setsubcategHeilight(5);
                switch (pos) {
                    case 0:
                        if (new MyUtils(this).isNetworkAvailable()) {
                            mProgressDialog.show();
                            // Slot 5 fetches remotely only for packs. Only body also shows slot 5,
                            // and it uses white_array.
                            new LoadMore(this, 73, "Packs");
                        } else {
                            Toast.makeText(this, "Plz Check your network connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        mIsLocal = true;
                        mRvImagesAdapter = new RvImagesAdapter(white_array, "Body");
                        mRvImages.setAdapter(mRvImagesAdapter);
                        mFlRvImages.setVisibility(View.VISIBLE);
                        break;

                }
                break;
            case R.id.ll_subcateg6:
                setsubcategHeilight(6);
                // Slot 6 is visible only for body, so this is its only action.
                if (pos == 1) {
                    if (new MyUtils(this).isNetworkAvailable()) {
                        mProgressDialog.show();
                        new LoadMore(this, 65, "Body");
                    } else {
                        Toast.makeText(this, "Plz Check your network connection!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Clears all six slots and then colours only the given one. The parameter shadows the field
     * pos, so the category index is not changed. A value outside 1 to 6 leaves every slot cleared.
     */
    public void setsubcategHeilight(int pos) {
        deactivateColor();
        switch (pos) {
            case 1:
                iv_sub1.setColorFilter(mActivatedColor);
                text_sub1.setTextColor(mActivatedColor);
                break;
            case 2:
                iv_sub2.setColorFilter(mActivatedColor);
                text_sub2.setTextColor(mActivatedColor);
                break;
            case 3:
                iv_sub3.setColorFilter(mActivatedColor);
                text_sub3.setTextColor(mActivatedColor);
                break;
            case 4:
                iv_sub4.setColorFilter(mActivatedColor);
                text_sub4.setTextColor(mActivatedColor);
                break;
            case 5:
                iv_sub5.setColorFilter(mActivatedColor);
                text_sub5.setTextColor(mActivatedColor);
                break;
            case 6:
                iv_sub6.setColorFilter(mActivatedColor);
                text_sub6.setTextColor(mActivatedColor);
                break;
        }
    }

    /**
     * Resets all six sub-category icons and labels to the inactive colour.
     */
    private void deactivateColor() {
        iv_sub1.setColorFilter(mDeactivatedColor);
        iv_sub2.setColorFilter(mDeactivatedColor);
        iv_sub3.setColorFilter(mDeactivatedColor);
        iv_sub4.setColorFilter(mDeactivatedColor);
        iv_sub5.setColorFilter(mDeactivatedColor);
        iv_sub6.setColorFilter(mDeactivatedColor);

        text_sub1.setTextColor(mDeactivatedColor);
        text_sub2.setTextColor(mDeactivatedColor);
        text_sub3.setTextColor(mDeactivatedColor);
        text_sub4.setTextColor(mDeactivatedColor);
        text_sub5.setTextColor(mDeactivatedColor);
        text_sub6.setTextColor(mDeactivatedColor);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to wrapImage.jpg in the app-private directory
     * "imageDir", replacing any earlier file, and returns the directory path. getDir creates that
     * directory if it is missing.
     */
    private String saveToInternalStorageForNougat(Context context, Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, "wrapImage.jpg");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Converts a fixed 100 dp to pixels for the grid cell height. For example, density 3.0 gives
     * 300.0.
     */
    private float convertDpToPx() {
        Resources r = getResources();
        float dp = 100;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }

    /**
     * Called when a remote list has loaded. The dialog is dismissed even when the list is null. A
     * null list leaves the current grid and mIsLocal unchanged. The adapter is given no array, so
     * mIsLocal is set to false with it, and key becomes the sticker key for every pick.
     */
    @Override
    public void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo, String key) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        if (alMorePojo != null) {
            // Stored before the new adapter is attached, because the adapter reads mAlMorePojo
            // whenever mIsLocal is false.
            mAlMorePojo = alMorePojo;
            mIsLocal = false;
            if (mRvImagesAdapter != null) {
                mRvImagesAdapter = null;
            }
            mRvImagesAdapter = new RvImagesAdapter(null, key);
            mRvImages.setAdapter(mRvImagesAdapter);
            mFlRvImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs one of two stages chosen by bodyblendmode. The first turns the sticker layout into the
     * slim view's warp bitmap and opens the Manly reshape tools. The second saves the current
     * mFlSave image and moves on.
     */
    private void onSaveClick() {
        if (bodyblendmode == 0) {
            Toast.makeText(this, "Perform Body Shape Actions!", Toast.LENGTH_SHORT).show();
            // Changing the flag first means every later press goes straight to the saving stage.
            bodyblendmode = 1;
            image_back.setVisibility(View.GONE);
            ll_subcategory_main.setVisibility(View.VISIBLE);

            showCategoryView();
            deactivateColor();

            mSlimView.setMode(4);
            mSlimView.invalidate();

            if (mRlSb.getVisibility() == View.VISIBLE) {
                mRlSb.setVisibility(View.GONE);
            }
            // Same slot layout and pos as tapping the Manly category, without the back arrow.
            pos = 4;
            ll_subcateg5.setVisibility(View.GONE);
            ll_subcateg6.setVisibility(View.GONE);
            iv_sub1.setImageResource(R.drawable.icon_refine);
            iv_sub2.setImageResource(R.drawable.icon_reshape);
            iv_sub3.setImageResource(R.drawable.icon_restore);
            iv_sub4.setImageResource(R.drawable.icon_height);
            text_sub1.setText("Refine");
            text_sub2.setText("Reshape");
            text_sub3.setText("Restore");
            text_sub4.setText("Height");
            try {
                // Borders are hidden before the capture so they don't appear in the image.
                if (mFlStickers.getChildCount() > 0) {
                    for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                        ((NewStickerView) mFlStickers.getChildAt(i)).setBorderVisibility(false);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Once caching is enabled, getDrawingCache builds the cache on demand. Caching is
            // turned off right after the bitmap is taken.
            mFlSave.setDrawingCacheEnabled(true);
            mSlimView.setWarpBitmap(Bitmap.createBitmap(mFlSave.getDrawingCache()));
            mFlSave.setDrawingCacheEnabled(false);
            // From here on, the stickers exist only as pixels in the warp bitmap. The container
            // itself is detached but still referenced by mFlStickers.
            slimviewcontainer.removeView(mFlStickers);
            mSlimView.setVisibility(View.VISIBLE);
            mLlSticker.setVisibility(View.GONE);
            finalImage.setVisibility(View.GONE);
        } else {

            try {
                // Borders are hidden again before the final capture.
                if (mFlStickers.getChildCount() > 0) {
                    for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                        ((NewStickerView) mFlStickers.getChildAt(i)).setBorderVisibility(false);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Caching stays enabled until SaveTask's onPostExecute turns it off.
            mFlSave.setDrawingCacheEnabled(true);
            new SaveTask().execute(Bitmap.createBitmap(mFlSave.getDrawingCache()));
        }
    }

    /**
     * Writes the captured bitmap on a worker thread under the name "MyImage", the same name
     * RetrieveTask reads at start. It then opens FinalActivity and closes this screen.
     * doInBackground always returns true, so onPostExecute always takes the success branch.
     */
    class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... bitmap) {
            new SaveUtils(BodyStylesActivity.this).saveImageToInternalStorage(bitmap[0], "MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading bar covers the save and is hidden in onPostExecute.
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                try {
                    mLlloadBarItem.setVisibility(View.GONE);
                    mFlSave.setDrawingCacheEnabled(false);
                    Intent i = new Intent(BodyStylesActivity.this, FinalActivity.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    mLlloadBarItem.setVisibility(View.GONE);
                    Toast.makeText(BodyStylesActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Back first closes the image grid if it is open. Otherwise it asks for confirmation before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (mFlRvImages.getVisibility() == View.VISIBLE) {
            mFlRvImages.setVisibility(View.GONE);

        } else {
            AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
            alBuilder.setTitle("Exit?")
                    .setMessage("Are you sure want to exit?")
                    .setIcon(R.mipmap.ic_launcher);

            alBuilder.setPositiveButton("Exit", (dialogInterface, which) -> {
                dialogInterface.dismiss();
                finish();
            });

            alBuilder.setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());

            AlertDialog alertDialog = alBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Loads "MyImage" into mBitmapMain on a worker thread; AsyncTask makes the field's new value
     * visible to onPostExecute on the main thread. doInBackground always returns true. A null
     * bitmap only shows a toast, and the screen stays open.
     */
    class RetrieveTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            SaveUtils saveUtils = new SaveUtils(BodyStylesActivity.this);
            mBitmapMain = saveUtils.loadBitmapFromInternalStorage("MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                if (aBoolean) {
                    if (mBitmapMain != null) {
                        mLlloadBarItem.setVisibility(View.GONE);
                        // Same formula as the height result. For example, density 3.0 gives 620 -
                        // 12 = 608.
                        w1 = 620 - warpSize();

                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mBitmapMain.getWidth(), mBitmapMain.getHeight());
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        slimviewcontainer.setLayoutParams(param);

                        // The slim view stays hidden until the first save gives it a warp bitmap;
                        // finalImage shows the photo until then.
                        mSlimView.setVisibility(View.GONE);

                        finalImage.setImageBitmap(mBitmapMain);
                        finalImage.setVisibility(View.VISIBLE);
                    } else {
                        mLlloadBarItem.setVisibility(View.GONE);
                        Toast.makeText(BodyStylesActivity.this, "unable to load image...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BodyStylesActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                mLlloadBarItem.setVisibility(View.GONE);
                Toast.makeText(BodyStylesActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Grid of sticker thumbnails. The source is chosen by the activity's mIsLocal each time it is
     * read, not stored in the adapter, so the field must be set before the adapter is attached.
     * mode is the key given to every sticker picked from this grid.
     */
    private class RvImagesAdapter extends RecyclerView.Adapter<RvImagesAdapter.ViewHolder> {
        private int[] mArrImages;
        private String mode;
        // Picasso keeps only a weak reference to a Target; this keeps the tapped one until it loads.
        private Target mTarget;

        /**
         * arrImages is null for remote lists; those items come from mAlMorePojo.
         */
        private RvImagesAdapter(int[] arrImages, String key) {
            mArrImages = arrImages;
            mode = key;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_images, parent, false));
        }

        /**
         * Loads the thumbnail from a drawable id or an image URL, with a spinner placeholder until
         * it arrives. An empty source loads nothing, and exceptions are only printed.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                if (mIsLocal) {
                    if (mArrImages.length > 0) {
                        Picasso.get().load(mArrImages[position]).placeholder(R.drawable.progspin).into(holder.mImageRvImages);
                    }
                } else {
                    if (mAlMorePojo.size() > 0) {
                        Picasso.get().load(mAlMorePojo.get(position).getImageUrl()).placeholder(R.drawable.progspin).into(holder.mImageRvImages);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap loads the full bitmap into a new Target kept in mTarget, so a later tap
            // replaces it. The position is read at tap time with getAdapterPosition, so it matches
            // the item now in this holder. A bad index is caught and printed, and a failed load
            // adds nothing.
            holder.mImageRvImages.setOnClickListener(view -> {
                try {
                    if (mIsLocal) {
                        Picasso.get().load(mArrImages[holder.getAdapterPosition()]).placeholder(R.drawable.progspin).into(mTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                addStickerToFrameLayout(bitmap, mode);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
                    } else {
                        Picasso.get().load(mAlMorePojo.get(holder.getAdapterPosition()).getImageUrl()).placeholder(R.drawable.progspin).into(mTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                addStickerToFrameLayout(bitmap, mode);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Adds a sticker for key, or replaces the bitmap of the first existing sticker with a
         * matching key, then hides the grid. The match ignores case, but the switch below compares
         * exact strings, so only the exact keys "Tattoo" and "Arms" keep duplicates.
         */
        private void addStickerToFrameLayout(Bitmap bitmap, String key) {
            mLlSticker.setVisibility(View.VISIBLE);
            boolean found = false;
            int pos = 0;
            if (mFlStickers.getChildCount() > 0) {
                for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                    // Stops at the first match. This local pos shadows the category field.
                    if (((NewStickerView) mFlStickers.getChildAt(i)).getKeyValue().equalsIgnoreCase(key)) {
                        found = true;
                        pos = i;
                        break;
                    } else {
                        found = false;
                    }
                }
            }
            // Tattoo and Arms always add a new sticker; other keys replace the existing one
            boolean replace = false;
            if (found) {
                switch (key) {
                    case "Tattoo":
                        replace = false;
                        break;
                    case "Arms":
                        replace = false;
                        break;
                    default:
                        replace = true;
                        break;
                }
            }
            // Replacing changes only the bitmap. The sticker's position, alpha and mStickerView
            // stay as they are.
            if (replace) {
                ((NewStickerView) mFlStickers.getChildAt(pos)).setBitmap(bitmap);
            } else {
                final NewStickerView stickerView = new NewStickerView(BodyStylesActivity.this);
                stickerView.setBitmap(bitmap);
                // New stickers start at alpha 225; selecting one moves the seek bar to that value.
                stickerView.setBitmapAlpha(225);

                // On selection, only the chosen sticker shows a border, it becomes mStickerView,
                // and the alpha bar is shown at its alpha.
                stickerView.setListener(newStickerView -> {
                    for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                        ((NewStickerView) mFlStickers.getChildAt(i)).setBorderVisibility(false);
                    }
                    newStickerView.setBorderVisibility(true);

                    mStickerView = newStickerView;

                    try {
                        if (mRlSb.getVisibility() == View.GONE) {
                            mRlSb.setVisibility(View.VISIBLE);
                        }
                        mLlSticker.setVisibility(View.VISIBLE);
                        mSbAlpha.setProgress(mStickerView.getBitmapAlpha());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


                // Earlier stickers lose their borders before the new one is added and becomes
                // mStickerView.
                for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                    ((NewStickerView) mFlStickers.getChildAt(i)).setBorderVisibility(false);
                }

                // The key lets later picks with the same key find this sticker.
                stickerView.setKeyValue(key);
                mFlStickers.addView(stickerView);
                mStickerView = stickerView;
            }

            mFlRvImages.setVisibility(View.GONE);
        }

        /**
         * Returns the size of the source chosen by mIsLocal. A null source makes the count 0
         * through the catch.
         */
        @Override
        public int getItemCount() {
            try {
                if (mIsLocal) {
                    return mArrImages.length;
                } else {
                    return mAlMorePojo.size();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Each cell is half the display wide and 100 dp tall, with 5 px margins. For example, 1080
         * px at density 3.0 gives 540 by 300.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ElasticImageView mImageRvImages;

            ViewHolder(View itemView) {
                super(itemView);
                mImageRvImages = (ElasticImageView) itemView.findViewById(R.id.image_rv_images);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDisplayWidth / 2, (int) convertDpToPx());
                params.setMargins(5, 5, 5, 5);
                mImageRvImages.setLayoutParams(params);
            }
        }
    }

    /**
     * Tints the five main-category icons and labels black. It needs the views that initView looks
     * up.
     */
    public void setColorFilter() {

        iv_packs.setColorFilter(getResources().getColor(R.color.black));
        iv_body.setColorFilter(getResources().getColor(R.color.black));
        iv_chest.setColorFilter(getResources().getColor(R.color.black));
        iv_arms.setColorFilter(getResources().getColor(R.color.black));
        iv_manly.setColorFilter(getResources().getColor(R.color.black));

        text_packs.setTextColor(getResources().getColor(R.color.black));
        text_body.setTextColor(getResources().getColor(R.color.black));
        text_chest.setTextColor(getResources().getColor(R.color.black));
        text_arms.setTextColor(getResources().getColor(R.color.black));
        text_manly.setTextColor(getResources().getColor(R.color.black));
        
    }
}
