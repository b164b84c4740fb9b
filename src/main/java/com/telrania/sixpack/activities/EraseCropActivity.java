package com.telrania.sixpack.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.sixpack.R;
import com.telrania.sixpack.view.FreeCropView;

/**
 * Erases around a sticker with a lasso. The sticker arrives through bitmapinformation and the
 * crop goes back in finalbitmap with RESULT_OK. Back closes with no result.
 */
public class EraseCropActivity extends AppCompatActivity implements FreeCropView.ImageTouchListener {

    /**
     * The bitmap last passed to bitmapinformation: the sticker before start, the crop on Crop.
     */
    private static Bitmap sBitmap;
    /**
     * The cropped sticker, set just before the RESULT_OK finish.
     */
    public static Bitmap finalbitmap;

    private FreeCropView mFreeCropView;
    private ImageView mImageInstruction;

    /**
     * Keeps the given bitmap. Callers set it before starting the activity, FreeCropView on Crop.
     */
    public static void bitmapinformation(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_crop);

        mImageInstruction = (ImageView) findViewById(R.id.image_instruction);
        mFreeCropView = (FreeCropView) findViewById(R.id.free_crop_view);
        mFreeCropView.setListener(this);

        try {
            mFreeCropView.setOriginalBitmap(sBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something Went Wrong,Try Again", Toast.LENGTH_SHORT).show();
            finish();
        }

        ((SeekBar) findViewById(R.id.sb_blur)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blur masks with the lasso, so without one the picture would turn transparent.
                // BlurMaskFilter refuses a 0 radius, hence at least 1.
                if (mFreeCropView.isImageCropped())
                    mFreeCropView.setBlur(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Click handler for the bottom bar.
     */
    public void onEraseCropClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                mFreeCropView.onResetClick();
                break;
            case R.id.btn_flip:
                mFreeCropView.onFlipClick();
                break;
            case R.id.btn_rotate:
                mFreeCropView.onRotateClick();
                break;
            case R.id.btn_crop:
                mFreeCropView.onCropClick();
                break;
        }
    }

    @Override
    public void onImageTouch() {
        mImageInstruction.setVisibility(View.GONE);
    }

    @Override
    public int getVisibilityOfImageInstruction() {
        return mImageInstruction.getVisibility();
    }

    @Override
    public void onCompleted() {
        // FreeCropView has just passed the crop to bitmapinformation.
        finalbitmap = sBitmap;
        setResult(Activity.RESULT_OK);
        finish();
    }
}
