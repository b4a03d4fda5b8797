/*
 * Starts the camera, the gallery picker or the system crop screen for a result, and hands the
 * resulting local file path to CameraResult. Each public getPhoto2* call picks a request code. The
 * host Activity or Fragment must forward onActivityResult to onResult, which either finishes or
 * chains into startCrop, whose result comes back through onResult again. photoFile and cropFile
 * link a launch to its result, so the host should also forward onSaveInstanceState and
 * onRestoreInstanceState to keep them when it is recreated. Only one of activity or fragment is
 * set, depending on the constructor used.
 */
package cn.pelveza.csps.activity.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相机、相册取图，可选裁剪；结果以本地文件路径交给 CameraResult。
 * 相册图片先复制到缓存目录，所以 onSuccess 给出的总是一个可读的文件。
 */
public class CameraCore {
    /**
     * These five codes route onResult; any other code reaches the default branch and is ignored,
     * so the host can forward every result here.
     */
    private static final int REQUEST_CAMERA = 0x301;
    private static final int REQUEST_CAMERA_CROP = 0x302;
    private static final int REQUEST_ALBUM = 0x303;
    private static final int REQUEST_ALBUM_CROP = 0x304;
    private static final int REQUEST_CROP = 0x305;
    /**
     * Crop output side in pixels; with aspect 1:1 the result is 480 by 480.
     */
    private static final int CROP_SIZE = 480;
    /**
     * Bundle keys under which onSaveInstanceState stores the two file paths.
     */
    private static final String KEY_PHOTO = "camera_core_photo";
    private static final String KEY_CROP = "camera_core_crop";

    private CameraResult cameraResult;
    private Activity activity;
    private Fragment fragment;
    /** 拍照输出的文件 */
    private File photoFile;
    /** 裁剪输出的文件 */
    private File cropFile;

    public interface CameraResult {
        void onSuccess(String path);

        void onFail(String msg);
    }

    public CameraCore(CameraResult cameraResult, Activity activity) {
        this.cameraResult = cameraResult;
        this.activity = activity;
    }

    public CameraCore(CameraResult cameraResult, Fragment fragment) {
        this.cameraResult = cameraResult;
        this.fragment = fragment;
    }

    public void getPhoto2Camera(File filePath) {
        // The caller chooses where the photo is written. On API 24 and above, the file must lie
        // under a path the app's FileProvider exposes, or getUriForFile in toUri fails.
        photoFile = filePath;
        startCamera(REQUEST_CAMERA);
    }

    public void getPhoto2CameraCrop(File filePath) {
        photoFile = filePath;
        startCamera(REQUEST_CAMERA_CROP);
    }

    public void getPhoto2Album() {
        startAlbum(REQUEST_ALBUM);
    }

    public void getPhoto2AlbumCrop() {
        startAlbum(REQUEST_ALBUM_CROP);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed launches return here silently, so neither onSuccess nor onFail is
        // called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera wrote straight to photoFile through EXTRA_OUTPUT, so data is not
                // read.
                cameraResult.onSuccess(photoFile.getAbsolutePath());
                break;
            case REQUEST_CAMERA_CROP:
                // The photo goes through toUri again, so on API 24 and above the crop screen
                // receives a content Uri.
                startCrop(toUri(photoFile));
                break;
            case REQUEST_ALBUM:
                // The picker returns a content Uri; copying it gives a plain file path, usable the
                // same way as a camera photo.
                File copy = copyToCache(data);
                if (copy != null) {
                    cameraResult.onSuccess(copy.getAbsolutePath());
                } else {
                    cameraResult.onFail("读取图片失败");
                }
                break;
            case REQUEST_ALBUM_CROP:
                if (data != null && data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    cameraResult.onFail("读取图片失败");
                }
                break;
            case REQUEST_CROP:
                // A crop app can report RESULT_OK without writing output; the existence check
                // turns that into onFail.
                if (cropFile != null && cropFile.exists()) {
                    cameraResult.onSuccess(cropFile.getAbsolutePath());
                } else {
                    cameraResult.onFail("裁剪图片失败");
                }
                break;
            default:
                break;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (photoFile != null) {
            outState.putString(KEY_PHOTO, photoFile.getAbsolutePath());
        }
        if (cropFile != null) {
            outState.putString(KEY_CROP, cropFile.getAbsolutePath());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key yields null, which leaves the field as it was before any launch.
        String photo = savedInstanceState.getString(KEY_PHOTO);
        String crop = savedInstanceState.getString(KEY_CROP);
        photoFile = photo == null ? null : new File(photo);
        cropFile = crop == null ? null : new File(crop);
    }

    private Context getContext() {
        // With the Fragment constructor, the fragment must be attached, since getActivity supplies
        // the context.
        return activity != null ? activity : fragment.getActivity();
    }

    private void startForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private void startCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(photoFile));
        startForResult(intent, requestCode);
    }

    private void startAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, requestCode);
    }

    /**
     * 裁剪成 CROP_SIZE 见方，输出到缓存目录的新文件
     */
    private void startCrop(Uri source) {
        // The millisecond timestamp gives each crop its own file name, such as
        // crop_1700000000000.jpg, so an earlier result is not overwritten.
        cropFile = new File(getContext().getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Read permission lets the crop app open content Uris from the picker or from
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        startForResult(intent, REQUEST_CROP);
    }

    /**
     * API 24 起相机应用只能经 FileProvider 写文件
     */
    private Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = getContext();
            // The authority is the app's package name with ".provider" appended, and it must match
            // the FileProvider authority the app declares.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    private File copyToCache(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Context context = getContext();
        // Named like crop files, with an album_ prefix, so each pick gets a fresh file in the
        // external cache directory.
        File file = new File(context.getExternalCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(data.getData());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies up to 8192 bytes per read until read returns -1 at end of stream. Any
            // IOException yields null, which onResult reports as a read failure.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // 已读完，关闭失败不影响结果
            }
        }
    }
}
