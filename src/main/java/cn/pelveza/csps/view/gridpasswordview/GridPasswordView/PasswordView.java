/*
 * Package-private contract for a password entry view: set, read or clear the password, choose its
 * input type, control visibility, and register a change listener.
 */
package cn.pelveza.csps.view.gridpasswordview.GridPasswordView;

interface PasswordView {

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    void setPassword(String password);

    String getPassWord();

    void setPasswordType(PasswordType type);

    void setPasswordVisibility(boolean visible);

    void togglePasswordVisibility();

    void clearPassword();

}
