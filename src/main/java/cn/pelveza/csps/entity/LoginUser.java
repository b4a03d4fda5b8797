/*
 * Holds login input: device token, password, source, telephone, username and a validation code.
 * Each field has a setter and a getter, except valid_code.
 */
package cn.pelveza.csps.entity;

/**
 * 登录（提交）
 */
public class LoginUser {
    /**
     * The device token and source stay null unless their setters are called.
     */
    private String device_token;
    /**
     * The password is kept as a plain String for as long as the object lives.
     */
    private String password;
    private String source;
    private String telephone;
    private String username;
    /**
     * valid_code has a setter but no getter, so once set it is reachable only through reflection
     * such as serialization.
     */
    private String valid_code;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setValid_code(String valid_code) {
        this.valid_code = valid_code;
    }
}
