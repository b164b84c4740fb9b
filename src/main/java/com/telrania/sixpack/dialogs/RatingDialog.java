/*
 * The constructor sets the rating_dialog content at once, so the layout is in place before any
 * show call.
 */
package com.telrania.sixpack.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.telrania.sixpack.R;

/**
 * Dialog showing the rating_dialog layout.
 */
public class RatingDialog extends Dialog {

    public RatingDialog(Context context) {
        super(context);
        setContentView(R.layout.rating_dialog);
    }
}
