/*
 * Carries the message of an error reply. It is null if absent.
 */
package cn.pelveza.csps.entity;

/**
 * 错误应答
 */
public class ResponseError {
    private String message;

    public String getMessage() {
        return message;
    }
}
