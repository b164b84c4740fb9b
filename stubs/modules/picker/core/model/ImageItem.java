/*
 * Parcels only its path string, which CREATOR reads back into a new ImageItem.
 */
package modules.picker.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the picker library's ImageItem: a picked image, as a readable file's path. */
public class ImageItem implements Parcelable {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
