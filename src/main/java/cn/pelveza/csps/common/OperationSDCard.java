/*
 * Returns the external storage root path only when the state is exactly mounted; read-only media
 * or any other state gives null.
 */
package cn.pelveza.csps.common;

import android.os.Environment;

/**
 * SD 卡操作
 */
public class OperationSDCard {

    /**
     * SD 卡已挂载时返回其根目录，否则返回 null
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
}
