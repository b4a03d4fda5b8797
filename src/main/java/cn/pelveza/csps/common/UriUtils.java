/*
 * Turns a picker Uri into a file path. A file Uri returns its own path. A media-documents Uri is
 * first rewritten to the image content Uri with the same numeric id. A content Uri is then queried
 * for its DATA column.
 */
package cn.pelveza.csps.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册等返回的 Uri 转成本地文件路径
 */
public class UriUtils {

    /**
     * file:// 直接取路径；content:// 从媒体库查 _data 列（文档 Uri 先换成媒体库 Uri）。
     * 查不到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme comparison ignores case, and the path is returned without checking that the
        // file exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档 id 形如 "image:123"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // The id must be a prefix, a colon and a number; any other shape throws here, before
            // the try below.
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("UriUtils", "getPath " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
