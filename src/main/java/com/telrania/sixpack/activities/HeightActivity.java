/*
 * Reads the screen width and the "srcPath" extra, packs them with the body type "Height" into
 * arguments for an AdjustHeightFragment, and adds that fragment to R.id.fl_fragment under the tag
 * "d". If any step of this setup throws, a toast is shown and the activity finishes.
 */
package com.telrania.sixpack.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telrania.sixpack.AdjustHeightFragment;
import com.telrania.sixpack.R;

import java.io.File;

/**
 * Hosts an AdjustHeightFragment for the image path passed in the "srcPath" extra.
 */
public class HeightActivity extends AppCompatActivity {

    int mDisplayWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_height);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // widthPixels is the current width in pixels, so the value passed to the fragment
            // changes with orientation.
            mDisplayWidth = displayMetrics.widthPixels;
            // If the extra is missing, filepath is null and new File(null) throws
            // NullPointerException. The catch below turns that into the toast and finish.
            String filepath = getIntent().getStringExtra("srcPath");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AdjustHeightFragment adjustHeightFragment = new AdjustHeightFragment();
            Bundle bundle = new Bundle();
            bundle.putString("srcPath", filepath);
            Uri.fromFile(new File(filepath));
            bundle.putInt("width", mDisplayWidth);
            bundle.putString("bodyType", "Height");
            adjustHeightFragment.setArguments(bundle);
            // After a recreation the fragment manager has restored the fragment already.
            if (savedInstanceState == null)
                transaction.add(R.id.fl_fragment, adjustHeightFragment, "d");
            // commit runs even after a recreation, when nothing was added and the transaction is
            // empty.
            transaction.commit();
        } catch (Exception e) {
            Toast.makeText(this, "Something Went Wrong,Try Again", Toast.LENGTH_SHORT).show();
            this.finish();
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
