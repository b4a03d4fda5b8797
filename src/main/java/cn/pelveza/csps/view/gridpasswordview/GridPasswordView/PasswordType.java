/*
 * Input modes a password view can be set to through setPasswordType.
 */
package cn.pelveza.csps.view.gridpasswordview.GridPasswordView;

public enum PasswordType {
    NUMBER,
    TEXT,
    TEXTVISIBLE,
    TEXTWEB
}
