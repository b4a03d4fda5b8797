/*
 * Builds the path of the amapsdk/offlineMap folder on external storage, creating any missing
 * folders, and returns it with a trailing slash. It returns an empty string when storage isn't
 * mounted.
 */
package cn.pelveza.csps.activity.gaode;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 类名称：OffLineMapUtils 说明：获取离线地图文件存储的路径
 * 
 */
public class OffLineMapUtils {

	public static String getSdCacheDir(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			File amapDir = new File(file, "amapsdk");
			// mkdir makes only one level, so the parent folder is created before offlineMap.
			if (!amapDir.exists()) {
				amapDir.mkdir();
			}
			File offlineDir = new File(amapDir, "offlineMap");
			if (!offlineDir.exists()) {
				offlineDir.mkdir();
			}
			return offlineDir.toString() + "/";
		}
		return "";
	}
}
