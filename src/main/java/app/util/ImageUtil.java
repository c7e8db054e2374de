/*
 * Reads a photo's EXIF orientation as degrees and turns a bitmap by a given angle, which lets a
 * camera photo be shown upright. Only the three pure rotations map to non-zero angles; every other
 * orientation value, including mirrored ones, gives 0.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageUtil {

    /** The photo's EXIF orientation in degrees (0, 90, 180 or 270); 0 when it can't be read. */
    public static int readDegree(String path) {
        try {
            // A file without the orientation tag falls back to ORIENTATION_NORMAL and so gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable or missing file, or any other failure, is treated as unrotated.
            e.printStackTrace();
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            // The same instance comes back for 0, so a caller can't assume it got a new bitmap to
            // recycle separately.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filtering on the result is smoothed, and for 90 or 270 its width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
