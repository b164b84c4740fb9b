/*
 * Binds FinalActivity's views and click handlers. The constructor looks up each required view
 * under the source view, stores four of them in the activity's fields, routes four tap areas to
 * the activity's playStoreClick, fbClick, instaClick and shareClick methods, and loads the shake
 * animation. The tapped views are also kept in this object's own fields so that unbind can detach
 * their listeners. unbind works once: a second call throws IllegalStateException because the
 * target has already been cleared.
 */
package com.telrania.sixpack.activities;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrania.sixpack.R;

public class FinalActivity_ViewBinding implements Unbinder {
    private FinalActivity target;

    private View viewPlayStore;
    private View viewFb;
    private View viewInsta;
    private View viewShare;

    @UiThread
    public FinalActivity_ViewBinding(FinalActivity target) {
        // The window's decor view is used as the root, so the activity's content view must already
        // be set before this runs, otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FinalActivity_ViewBinding(final FinalActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text only names the field in that error message.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_final, "field 'mRootView'", NestedScrollView.class);
        View view;
        // This row is both a field and a click target, so it is looked up once and then cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.ll_playStore, "field 'mPlayStoreLl' and method 'playStoreClick'");
        target.mPlayStoreLl = Utils.castView(view, R.id.ll_playStore, "field 'mPlayStoreLl'", RelativeLayout.class);
        viewPlayStore = view;
        // A debouncing listener turns a burst of taps into a single playStoreClick call instead of
        // several.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playStoreClick();
            }
        });
        target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container_final, "field 'mNativeAdContainer'", LinearLayout.class);
        target.rvMoreApps = Utils.findRequiredViewAsType(source, R.id.rv_moreapps_final, "field 'rvMoreApps'", RecyclerView.class);
        // The Facebook, Instagram and share rows are click targets only; no activity field refers
        // to them.
        view = Utils.findRequiredView(source, R.id.ll_fb_final, "method 'fbClick'");
        viewFb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.fbClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_insta_final, "method 'instaClick'");
        viewInsta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.instaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_Share_final, "method 'shareClick'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.shareClick();
            }
        });

        Context context = source.getContext();
        // The animation is loaded with the source view's context and only stored here; the
        // activity decides where to start it.
        target.mAnimShake = AnimationUtils.loadAnimation(context, R.anim.shake);
    }

    @Override
    public void unbind() {
        FinalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind fails at the check above instead of
        // touching views that were already released.
        this.target = null;

        target.mRootView = null;
        target.mPlayStoreLl = null;
        target.mNativeAdContainer = null;
        target.rvMoreApps = null;

        // Removing each listener stops these views from keeping a reference to the old activity
        // through the anonymous listeners.
        viewPlayStore.setOnClickListener(null);
        viewPlayStore = null;
        viewFb.setOnClickListener(null);
        viewFb = null;
        viewInsta.setOnClickListener(null);
        viewInsta = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
