/*
 * Wraps a CameraCore built from either an Activity or a Fragment and forwards every photo request,
 * result callback and save/restore call to it unchanged. The host must pass its activity results
 * and its state bundles through this proxy, since the proxy has no other link to the lifecycle.
 */
package cn.pelveza.csps.activity.base.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * 封装了相机相册操作代理类
 */

public class CameraProxy  {

    private File takePhotoFilePath;

    private CameraCore cameraCore;

    Activity mActivity;

    /**
     * The Activity constructor also keeps the activity in mActivity; the Fragment constructor
     * leaves that field unset.
     */
    public CameraProxy(CameraCore.CameraResult result, Activity activity) {
        cameraCore = new CameraCore(result, activity);
        mActivity = activity;
    }

    public CameraProxy(CameraCore.CameraResult result, Fragment fragment) {
        cameraCore = new CameraCore(result, fragment);
    }

    public void getPhoto2Camera(File filePath) {
        // Keeps the target file in this proxy as well as handing it to CameraCore.
        this.takePhotoFilePath = filePath;
        cameraCore.getPhoto2Camera(filePath);
    }

    public void getPhoto2CameraCrop(String filePath) {
        // The crop variant takes a path string and wraps it in a File, recording nothing here.
        cameraCore.getPhoto2CameraCrop(new File(filePath));
    }

    public void getPhoto2Album() {
        cameraCore.getPhoto2Album();
    }

    public void getPhoto2AlbumCrop() {
        cameraCore.getPhoto2AlbumCrop();
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        cameraCore.onResult(requestCode, resultCode, data);
    }

    /**
     * activity重建之前保存数据
     */
    public void onSaveInstanceState(Bundle outState) {
        cameraCore.onSaveInstanceState(outState);
    }

    /**
     * activity重建恢复数据
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        cameraCore.onRestoreInstanceState(savedInstanceState);
    }

}
