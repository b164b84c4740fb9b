package com.telrania.sixpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telrania.sixpack.activities.BodyStylesActivity;

/**
 * Stretches a horizontal band of the picture at "srcPath". Two draggable lines mark the band and
 * sb_height sets its new height; Done returns the result in BodyStylesActivity.sBitmap.
 */
public class AdjustHeightFragment extends Fragment {

    private Bitmap mBitmap;
    private View mLineTop;
    private View mLineBottom;
    private SeekBar mSbHeight;
    private float mTouchOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust_height, container, false);
        ImageView imagePicture = view.findViewById(R.id.image_picture);
        mLineTop = view.findViewById(R.id.line_top);
        mLineBottom = view.findViewById(R.id.line_bottom);
        mSbHeight = view.findViewById(R.id.sb_height);

        try {
            // Fitted to the given width with the aspect kept. The ImageView gets the exact pixel
            // size, so a line's Y in the frame is a bitmap row.
            Bitmap src = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
            int width = getArguments().getInt("width");
            mBitmap = Bitmap.createScaledBitmap(src, width, Math.round(src.getHeight() * (float) width / src.getWidth()), true);
            imagePicture.setImageBitmap(mBitmap);
            imagePicture.setLayoutParams(new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
            mLineTop.setY(mBitmap.getHeight() * 0.4f);
            mLineBottom.setY(mBitmap.getHeight() * 0.7f);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something Went Wrong,Try Again", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return view;
        }

        mLineTop.setOnTouchListener(this::onLineTouch);
        mLineBottom.setOnTouchListener(this::onLineTouch);
        view.findViewById(R.id.btn_done).setOnClickListener(v -> onDoneClick());
        return view;
    }

    /**
     * Drags a line vertically between row 0 and row h (the band may run to the bottom), keeping
     * its whole touch strip inside the frame.
     */
    private boolean onLineTouch(View line, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchOffset = event.getRawY() - line.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float max = Math.min(mBitmap.getHeight(), ((View) line.getParent()).getHeight() - line.getHeight());
            line.setY(Math.max(0, Math.min(max, event.getRawY() - mTouchOffset)));
        }
        return true;
    }

    /**
     * Rows above and below the band are copied 1:1; the band is scaled by 0.5 to 1.5 (progress 50
     * leaves it unchanged).
     */
    private void onDoneClick() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int y1 = (int) Math.min(mLineTop.getY(), mLineBottom.getY());
        int y2 = (int) Math.max(mLineTop.getY(), mLineBottom.getY());
        float factor = 1 + (mSbHeight.getProgress() - 50) / 100f;
        int band = Math.round((y2 - y1) * factor);

        Bitmap result = Bitmap.createBitmap(w, h - (y2 - y1) + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mBitmap, new Rect(0, 0, w, y1), new Rect(0, 0, w, y1), null);
        canvas.drawBitmap(mBitmap, new Rect(0, y1, w, y2), new Rect(0, y1, w, y1 + band), null);
        canvas.drawBitmap(mBitmap, new Rect(0, y2, w, h), new Rect(0, y1 + band, w, result.getHeight()), null);

        BodyStylesActivity.sBitmap = result;
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
