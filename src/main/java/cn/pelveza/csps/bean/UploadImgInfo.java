/*
 * Serializable pair linking a local image path to its uploaded http path; note the constructor
 * takes the local path first.
 */
package cn.pelveza.csps.bean;

import java.io.Serializable;

/**
 * 上传图片
 */
public class UploadImgInfo implements Serializable {
    public String httpPath;
    public String locPath;

    public UploadImgInfo(String locPath, String httpPath) {
        this.locPath = locPath;
        this.httpPath = httpPath;
    }
}
