/*
 * Opens Android's ACTION_GET_CONTENT image chooser, allowing several picks when the limit extra
 * exceeds one, then copies each chosen non-file Uri into the cache and returns up to that limit as
 * ImageItems under "selectedImages".
 */
package modules.picker.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import modules.picker.core.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the picker library's picking screen: hands on to Android's own image picker and
 * answers RESULT_OK with at most EXTRA_LIMIT ImageItems in "selectedImages".
 */
public class PickerActivity extends Activity {

    public static final String EXTRA_LIMIT = "limit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (getIntent().getIntExtra(EXTRA_LIMIT, 1) > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When cancelled (or a copy fails) the result stays RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
            ClipData clip = data.getClipData();
            int count = clip != null ? clip.getItemCount() : data.getData() != null ? 1 : 0;
            ArrayList<ImageItem> items = new ArrayList<>();
            try {
                for (int i = 0; i < count && items.size() < limit; i++) {
                    items.add(new ImageItem(toPath(clip != null ? clip.getItemAt(i).getUri() : data.getData())));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", items));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** A file Uri's own path; other content is copied into the cache first. */
    private String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("picked", null, getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
