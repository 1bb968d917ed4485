package com.hyphenate.chatuidemo.domain;

/**
 * 特定定制的action
 */
public class IMTxtMsgSpecificAction {
    /**
     * Both fields keep their defaults, action 0 and bodyJson null, until the setters are called.
     */
    private int action;//特定的action

    private String bodyJson;//具体内容
    public IMTxtMsgSpecificAction() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }

    @Override
    public String toString() {
        return "IMTxtMsgSpecificAction{" +
                "action=" + action +
                ", bodyJson='" + bodyJson + '\'' +
                '}';
    }
}
