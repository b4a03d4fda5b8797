/*
 * Carries one token string, which is null if absent.
 */
package cn.pelveza.csps.entity;

/**
 * 融云令牌
 */
public class RongBean {
    private String token;

    public String getToken() {
        return token;
    }
}
