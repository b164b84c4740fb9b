/*
 * Lets the user paint over a bitmap handed in through the static sBitmap field, and writes the
 * result back to that same field. onCreate binds the toolbar icons and labels, highlights
 * single-colour mode, fills a horizontal list of hair colours and passes sBitmap to the paint
 * view, finishing if that fails. Toolbar clicks go through onStickerPaintActivityClick, which
 * highlights the tapped item and forwards undo, redo, mode changes or completion to the paint
 * view. Callers set sBitmap before launching and read it back after RESULT_OK.
 */
package com.telrania.sixpack.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.R;
import com.telrania.sixpack.view.CircleImageView;
import com.telrania.sixpack.view.KtStickerPaintView;
import com.skydoves.elasticviews.ElasticLayout;

public class StickerPaintActivity extends AppCompatActivity {
    /**
     * The adapter reads this array, mArrHairColors and the hair_color_names string array at the
     * same position, so all three must keep the same order. For example, position 3 shows the
     * colorPeanutThumbnail swatch and paints with colorPeanut.
     */
    private final int[] mArrHairThumbnailColors = new int[]{
            R.color.colorBrownThumbnail,
            R.color.colorCoffeeThumbnail,
            R.color.colorMochaThumbnail,
            R.color.colorPeanutThumbnail,
            R.color.colorCarobThumbnail,
            R.color.colorHickoryThumbnail,
            R.color.colorWoodThumbnail,
            R.color.colorPecanThumbnail,
            R.color.colorWalnutThumbnail,
            R.color.colorCaramelThumbnail,
            R.color.colorGingerBreadThumbnail,
            R.color.colorSyrupThumbnail,
            R.color.colorChocolateThumbnail,
            R.color.colorTortillaThumbnail,
            R.color.colorUmberThumbnail,
            R.color.colorTawnyThumbnail,
            R.color.colorBrunetteThumbnail,
            R.color.colorCinnamonThumbnail,
            R.color.colorPennyThumbnail,
            R.color.colorCedarThumbnail
    };
    /**
     * private constants
     */
    private final int[] mArrHairColors = new int[]{
            R.color.colorBrown,
            R.color.colorCoffee,
            R.color.colorMocha,
            R.color.colorPeanut,
            R.color.colorCarob,
            R.color.colorHickory,
            R.color.colorWood,
            R.color.colorPecan,
            R.color.colorWalnut,
            R.color.colorCaramel,
            R.color.colorGingerBread,
            R.color.colorSyrup,
            R.color.colorChocolate,
            R.color.colorTortilla,
            R.color.colorUmber,
            R.color.colorTawny,
            R.color.colorBrunette,
            R.color.colorCinnamon,
            R.color.colorPenny,
            R.color.colorCedar
    };
    private KtStickerPaintView mStickerPaintView;
    private ImageView mImageUndo;
    private ImageView mImageRedo;
    private ImageView mImageSingleMode;
    private ImageView mImageMultiMode;
    private ImageView mImageDone;
    private TextView mTextUndo;
    private TextView mTextRedo;
    private TextView mTextSingleMode;
    private TextView mTextMultiMode;
    private TextView mTextDone;
    private RecyclerView mRvHairColors;
    /**
     * Both colours are resolved once in onCreate. colorPrimary marks the selected toolbar item and
     * the selected colour name, and black marks all the others.
     */
    private int mActivatedColor;
    private int mDeactivatedColor;
    /**
     * Static so it can carry the image across activities. The caller fills it before launch, and
     * the done action replaces it with a copy of the painted view.
     */
    public static Bitmap sBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_paint);

        mActivatedColor = ContextCompat.getColor(this, R.color.colorPrimary);
        mDeactivatedColor = ContextCompat.getColor(this, R.color.black);

        mImageUndo = (ImageView) findViewById(R.id.image_undo);
        mImageRedo = (ImageView) findViewById(R.id.image_redo);
        mImageSingleMode = (ImageView) findViewById(R.id.image_single_mode);
        mImageMultiMode = (ImageView) findViewById(R.id.image_multi_mode);
        mImageDone = (ImageView) findViewById(R.id.image_done);
        mTextUndo = (TextView) findViewById(R.id.text_undo);
        mTextRedo = (TextView) findViewById(R.id.text_redo);
        mTextSingleMode = (TextView) findViewById(R.id.text_single_mode);
        mTextMultiMode = (TextView) findViewById(R.id.text_multi_mode);
        mTextDone = (TextView) findViewById(R.id.text_done);

        // Only the highlight is set here; setMultiColorMode is not called, so the paint view keeps
        // whatever mode it starts in.
        setColorFilter(R.id.ll_single_mode);

        mRvHairColors = (RecyclerView) findViewById(R.id.rv_hair_colors);
        mRvHairColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRvHairColors.setAdapter(new RvHairColorsAdapter());

        mStickerPaintView = (KtStickerPaintView) findViewById(R.id.sticker_paint_view);

        // Any failure in setBitmap ends the activity without calling setResult, so the caller
        // receives RESULT_CANCELED.
        try {
            mStickerPaintView.setBitmap(sBitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter drops the inner adapter, which holds a reference to this activity.
        mRvHairColors.setAdapter(null);
        super.onDestroy();
    }

    /**
     * The switch has no default, so clicks from any other id are ignored.
     */
    public void onStickerPaintActivityClick(View view) {
        switch (view.getId()) {
            case R.id.ll_undo:
                setColorFilter(R.id.ll_undo);
                mStickerPaintView.onUndoClick();
                break;
            case R.id.ll_redo:
                setColorFilter(R.id.ll_redo);
                mStickerPaintView.onRedoClick();
                break;
            case R.id.ll_single_mode:
                setColorFilter(R.id.ll_single_mode);
                mStickerPaintView.setMultiColorMode(false);
                break;
            case R.id.ll_multi_mode:
                setColorFilter(R.id.ll_multi_mode);
                mStickerPaintView.setMultiColorMode(true);
                break;
            case R.id.ll_done:
                setColorFilter(R.id.ll_done);
                // The brush is hidden before the drawing cache is read, so the captured image does
                // not show it.
                mStickerPaintView.setBrushVisibility(false);
                mStickerPaintView.setDrawingCacheEnabled(true);
                // createBitmap copies the cache. This copy is needed because disabling the cache
                // on the next line releases the cached bitmap.
                sBitmap = Bitmap.createBitmap(mStickerPaintView.getDrawingCache());
                mStickerPaintView.setDrawingCacheEnabled(false);
                // RESULT_OK tells the caller that sBitmap now holds the painted image.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * set color filter to ImageViews and TextViews
     *
     * @param selectedViewId selected view id
     */
    private void setColorFilter(int selectedViewId) {
        mImageUndo.setColorFilter(mDeactivatedColor);
        mImageRedo.setColorFilter(mDeactivatedColor);
        mImageSingleMode.setColorFilter(mDeactivatedColor);
        mImageMultiMode.setColorFilter(mDeactivatedColor);
        mImageDone.setColorFilter(mDeactivatedColor);
        mTextUndo.setTextColor(mDeactivatedColor);
        mTextRedo.setTextColor(mDeactivatedColor);
        mTextSingleMode.setTextColor(mDeactivatedColor);
        mTextMultiMode.setTextColor(mDeactivatedColor);
        mTextDone.setTextColor(mDeactivatedColor);
        switch (selectedViewId) {
            case R.id.ll_undo:
                mImageUndo.setColorFilter(mActivatedColor);
                mTextUndo.setTextColor(mActivatedColor);
                break;
            case R.id.ll_redo:
                mImageRedo.setColorFilter(mActivatedColor);
                mTextRedo.setTextColor(mActivatedColor);
                break;
            case R.id.ll_single_mode:
                mImageSingleMode.setColorFilter(mActivatedColor);
                mTextSingleMode.setTextColor(mActivatedColor);
                break;
            case R.id.ll_multi_mode:
                mImageMultiMode.setColorFilter(mActivatedColor);
                mTextMultiMode.setTextColor(mActivatedColor);
                break;
            case R.id.ll_done:
                mImageDone.setColorFilter(mActivatedColor);
                mTextDone.setTextColor(mActivatedColor);
                break;
        }
    }

    private class RvHairColorsAdapter extends RecyclerView.Adapter<RvHairColorsAdapter.ViewHolder> {
        private final String[] mArrHairColorNames;
        /**
         * Holds the selected list position. It starts at 0, so the first entry's name is
         * highlighted before any tap.
         */
        private int mViewPosition = 0;

        RvHairColorsAdapter() {
            this.mArrHairColorNames = getResources().getStringArray(R.array.hair_color_names);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_hair_colors, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // If the position runs past either array, the exception is caught and the row keeps
            // whatever swatch and name it showed before.
            try {
                holder.mCiv.setColorFilter(ContextCompat.getColor(StickerPaintActivity.this, mArrHairThumbnailColors[position]), PorterDuff.Mode.SCREEN);
                holder.mTextName.setText(mArrHairColorNames[position]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The position is read at click time, because the holder may have been rebound since
            // this bind. If it is -1 (no position), indexing throws and the exception is caught,
            // so the brush is left unchanged.
            holder.mLl.setOnClickListener(clickedView -> {
                try {
                    mStickerPaintView.setBrushColor(ContextCompat.getColor(StickerPaintActivity.this, mArrHairColors[holder.getAdapterPosition()]));
                    mViewPosition = holder.getAdapterPosition();
                    // Rebinding every row turns the previous name back to black and the tapped one
                    // to colorPrimary.
                    notifyDataSetChanged();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            });
            // This colour is set on every bind because holders are reused; without it, a recycled
            // row could keep another row's highlight.
            holder.mTextName.setTextColor((mViewPosition == position) ? mActivatedColor : mDeactivatedColor);
        }

        @Override
        public int getItemCount() {
            // The row count comes from the name array, not from the colour arrays.
            return mArrHairColorNames.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ElasticLayout mLl;
            private final CircleImageView mCiv;
            private final TextView mTextName;

            ViewHolder(View itemView) {
                super(itemView);
                mLl = itemView.findViewById(R.id.ll);
                mCiv = itemView.findViewById(R.id.civ_hair_color);
                mTextName = itemView.findViewById(R.id.text_name);
            }
        }
    }
}
