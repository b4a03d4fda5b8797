/*
 * Holds both sides of a login. token, type, userMsg and user_id have getters and setters.
 * device_token, password, source and username have setters only, so those four can be read only by
 * reflection, for example when the object is sent.
 */
package cn.pelveza.csps.entity;

/**
 * 登录用户
 */
public class User {
    private String token;
    private int type;
    /**
     * This holds a reference to a UserMsg object that belongs to the caller. It is null until
     * setUserMsg is called or it is filled.
     */
    private UserMsg userMsg;
    private int user_id;
    private String device_token;
    /**
     * There is no getter, so code in the app cannot read the password back once it is set.
     */
    private String password;
    private String source;
    private String username;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserMsg getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(UserMsg userMsg) {
        this.userMsg = userMsg;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
