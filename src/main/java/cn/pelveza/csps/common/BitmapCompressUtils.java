/*
 * Shrinks an image for upload in two steps. getimage decodes the file downsampled so the longer
 * side is at most 1280 px. saveBitmap2file then writes the bitmap as JPEG, lowering quality in
 * steps of 10 until the output is at most 200 KB or quality reaches 10.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class BitmapCompressUtils {
    /** 缩小后的长边上限（像素） */
    private static final int MAX_SIDE = 1280;
    /** 写出的文件大小上限（KB），质量降到 10 为止 */
    private static final int MAX_KB = 200;

    /**
     * 按 2 的幂缩小到长边不超过 MAX_SIDE。路径读不出图片时返回 null。
     */
    public static Bitmap getimage(String srcPath) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without loading pixels. For an
        // unreadable file they stay -1, so sampleSize stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: for a 4000x3000 photo, 4000/1 and 4000/2 are both above 1280, but 4000/4 = 1000
        // is not, so sampleSize 4 gives about 1000x750.
        while (side / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 以 JPEG 写入 file，逐步降低质量直到不超过 MAX_KB
     */
    public static void saveBitmap2file(Context context, Bitmap bitmap, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division: 200.9 KB counts as 200 and ends the loop. Quality runs 100, 90, ...
        // 10, and at 10 the loop stops even if the output is still larger.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            baos.writeTo(out);
        } catch (IOException e) {
            LogUtil.e("BitmapCompressUtils", "saveBitmap2file " + file + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("BitmapCompressUtils", "close " + file + ": " + e.getMessage());
                }
            }
        }
    }
}
