/*
 * Event carrying only an int tag, which subscribers compare to pick their reaction.
 */
package cn.pelveza.csps.activity.base;

/**
 * EventBus 事件，tag 区分事件类型
 */
public class MessageEvent {
    public int tag;

    public MessageEvent(int tag) {
        this.tag = tag;
    }
}
