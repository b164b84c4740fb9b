/*
 * Looks up the main screen's views in the inflated layout and stores them in the activity's
 * fields. Utils.findRequiredViewAsType fails at bind time if an id is missing or has the wrong
 * view type. It also wires the start button to a MenClickListener and loads the slide-right
 * animation into the activity.
 */
package com.telrania.sixpack.activities;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrania.sixpack.R;

import modules.app.core.listeners.MenClickListener;

public class MainActivity_ViewBinding implements Unbinder {
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_main, "field 'mRootView'", NestedScrollView.class);
    target.mTxtMoreApps = Utils.findRequiredViewAsType(source, R.id.txt_moreapps_main, "field 'mTxtMoreApps'", TextView.class);
    target.mPromoBtn = Utils.findRequiredViewAsType(source, R.id.btn_promo, "field 'mPromoBtn'", ImageView.class);
    target.btn_promo_text = Utils.findRequiredViewAsType(source, R.id.btn_promo_text, "field 'btn_promo_text'", TextView.class);
    LinearLayout bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    // The listener receives both this binding and the activity, so the click can be routed to the
    // target.
    Utils.findRequiredView(source, R.id.btn_men_start, "method 'menClick'").setOnClickListener(new MenClickListener(this, target));
    // Animations are loaded from the bound view's Context, so no separate Context has to be passed
    // in.
    Context context = source.getContext();
    Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale);
    target.mAnimSlideRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
  }

  @Override
  public void unbind() {
    // No bindings are released here.
  }
}
