/*
 * Static helpers that launch system activities to pick a gallery image, take a photo or crop an
 * image, each through startActivityForResult so the result reaches the caller's onActivityResult
 * under the given request code. The capture and crop intents write their output to a Uri the
 * caller supplies instead of returning image data. The two remaining helpers turn a Uri into a
 * file path, by delegating to UriUtils, or into a decoded Bitmap.
 */
package cn.pelveza.csps.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.pelveza.csps.common.UriUtils;

import java.io.InputStream;

/**
 * 选图、拍照、裁剪的系统 Intent
 */
public class PhotoUtils {

    /**
     * 打开相册选择一张图片
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片写到 imageUri
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app read and write access to imageUri, so it can write the photo when
        // that Uri is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把 orgUri 的图片按 aspectX:aspectY 裁成 width x height，结果写到 desUri
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // With return-data false, the cropped image is only written to desUri and is not carried
        // back in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPath(Context context, Uri uri) {
        return UriUtils.getPath(context, uri);
    }

    /**
     * 读出 uri 指向的图片，读不到时返回 null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // Every failure is caught and turns into null, including a Uri that cannot be opened or a
        // null stream reaching close; the finally block closes the stream even when decoding
        // throws.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
