/*
 * Stand-in for bither's NativeUtil (libjpeg compression; not served by any registry): reads the
 * image at a path, scaled down by powers of two until its longer side is at most 1280 px, and
 * writes it as JPEG at quality 80 to the target path. An unreadable image writes nothing.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private NativeUtil() {
    }

    public static void compressBitmap(String srcPath, String targetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            throw new RuntimeException("compress " + srcPath + " to " + targetPath, e);
        } finally {
            bitmap.recycle();
        }
    }
}
