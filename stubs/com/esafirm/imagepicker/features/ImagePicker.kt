// Stand-in for the esafirm image picker (features): picking is handed on to Android's own image
// picker, which returns a single image. The config is taken but not read.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.esafirm.imagepicker.model.Image
import java.io.File

enum class ImagePickerMode { SINGLE, MULTIPLE }

enum class ReturnMode { NONE, ALL }

/** A folder for camera shots: a name under the pictures folder, or a full path. */
class ImagePickerSavePath(val path: String, val isRelative: Boolean = true)

/** Picker settings, set in the block: ImagePickerConfig { mode = ...; limit = ... }. */
class ImagePickerConfig(block: ImagePickerConfig.() -> Unit) {
    var mode = ImagePickerMode.MULTIPLE
    var returnMode = ReturnMode.NONE
    var language: String? = null
    var theme = 0
    var isFolderMode = false
    var isIncludeVideo = false
    var isOnlyVideo = false
    var arrowColor = 0
    var folderTitle: String? = null
    var imageTitle: String? = null
    var doneButtonText: String? = null
    var isShowDoneButtonAlways = false
    var limit = 0
    var isShowCamera = true
    var savePath: ImagePickerSavePath? = null
    var excludedImages: List<File> = emptyList()
    var selectedImages: List<Image> = emptyList()

    init {
        block()
    }
}

/** What the picker works with: its context (picked content is copied into its cache). */
interface ImagePickerComponents {
    val context: Context
}

/** Holds the components that every picker opened afterwards works with. */
object ImagePickerComponentsHolder {
    var components: ImagePickerComponents? = null
        private set

    fun setInternalComponent(components: ImagePickerComponents) {
        this.components = components
    }
}

class ImagePickerLauncher(private val launcher: ActivityResultLauncher<Intent>) {
    fun launch(config: ImagePickerConfig) {
        launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }
}

/**
 * Registers a picker on this activity (before it is created, e.g. as a field). The callback gets
 * the picked image; it is not called when picking is cancelled.
 */
fun ComponentActivity.registerImagePicker(callback: (List<Image>) -> Unit): ImagePickerLauncher {
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val uri = it.data?.data
        if (it.resultCode == Activity.RESULT_OK && uri != null) {
            callback(listOf(Image(toPath(ImagePickerComponentsHolder.components?.context ?: this, uri))))
        }
    }
    return ImagePickerLauncher(launcher)
}

fun List<Image>.toFiles(): List<File> = map { File(it.path) }

/** A file Uri's own path; other content is copied into the context's cache first. */
private fun toPath(context: Context, uri: Uri): String {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
    val file = File.createTempFile("picked", null, context.cacheDir)
    context.contentResolver.openInputStream(uri)!!.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    return file.path
}
