package modules.picker.core.builder;

import android.app.Activity;
import android.content.Intent;

import modules.picker.core.PickerActivity;

/**
 * Stand-in for the picker library's ImagePicker: start() opens PickerActivity for request code
 * 553, which answers with the picked ImageItems in "selectedImages".
 */
public class ImagePicker {

    public static class Config {
        private boolean mMultiple;
        private int mLimit = Integer.MAX_VALUE;

        public void setMultiple(boolean multiple) {
            mMultiple = multiple;
        }

        /** Android's picker offers no camera, so this is not read. */
        public void setShowCamera(boolean showCamera) {
        }

        public void setLimit(int limit) {
            mLimit = limit;
        }
    }

    public static class Builder {
        public Config config = new Config();
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public void start() {
            int limit = config.mMultiple ? config.mLimit : 1;
            mActivity.startActivityForResult(new Intent(mActivity, PickerActivity.class)
                    .putExtra(PickerActivity.EXTRA_LIMIT, limit), 553);
        }
    }
}
