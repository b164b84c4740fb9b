package com.telrania.sixpack

import android.content.Context
import com.esafirm.imagepicker.features.ImagePickerComponents

/**
 * The image picker's components for this app. With useAppContext the picker works with the
 * application context, so the holder does not keep the activity that set it up.
 */
class CustomImagePickerComponents(context: Context, useAppContext: Boolean) : ImagePickerComponents {
    override val context: Context = if (useAppContext) context.applicationContext else context
}
