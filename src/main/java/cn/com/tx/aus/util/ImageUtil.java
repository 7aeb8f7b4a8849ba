/*
 * Fills an ImageView from an image path on this device, falling back to the app icon.
 */
package cn.com.tx.aus.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import cn.com.ppjy.aus.R;

public class ImageUtil {
    public enum PhotoType {
        SMALL
    }

    /** Shows a face stored on this device; any other face shows the placeholder. */
    public static void setImageFast(String face, ImageView view, PhotoType type) {
        // Only an existing regular file counts, so a URL, null or a missing path shows the icon.
        if (face != null && new File(face).isFile()) {
            // decodeFile reads the whole image at full size, on the calling thread.
            view.setImageBitmap(BitmapFactory.decodeFile(face));
        } else {
            view.setImageResource(R.drawable.icon);
        }
    }
}
