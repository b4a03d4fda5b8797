/*
 * Read-only message with content and a creation time, both Strings.
 */
package cn.pelveza.csps.entity;

/**
 * 消息
 */
public class MsgQuequeItem {
    private String content;
    private String create_time;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
