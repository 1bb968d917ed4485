package com.hyphenate.easeui.model;

/**
 * An event of the chat kit on the default EventBus: a code saying what happened and its data,
 * e.g. a tapped user link in a message (USER_LINK, the user id) or a tapped group invitation
 * (GROUP_LINK, "groupId|value2").
 */
public class EventBusMessage {
    public static final int USER_LINK = 1314816;
    public static final int GROUP_LINK = 1314817;

    private int code;
    private Object data;

    public EventBusMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
