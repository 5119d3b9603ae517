/*
 * Turns bitmaps into bytes.
 */
package ru.velrefen.helpers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class FilesHelper {
    private FilesHelper() {
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, at the cost of the largest JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
