/*
 * Keeps one String behind a plain getter and setter; the value is stored as given and is null by
 * default.
 */
package cn.pelveza.csps.entity;

public class Gesturecipher {

    private String  gesture_cipher;//手势密码

    public String getGesture_cipher() {
        return gesture_cipher;
    }

    public void setGesture_cipher(String gesture_cipher) {
        this.gesture_cipher = gesture_cipher;
    }
}
