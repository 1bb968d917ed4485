/*
 * Data holder for the extra payload of a push message, with a getter and setter for each field.
 */
package com.dorromex.lapu.bean;

/** 极光推送自定义消息的附加数据（多端登录授权：type 999，content 提示文字，obj_token 等待授权的设备） */
public class JiGuangResult {
    /**
     * A primitive, so if Gson parses a payload without this key, it reads 0 rather than null.
     */
    private int type;
    private String content;
    private String obj_token;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObj_token() {
        return obj_token;
    }

    public void setObj_token(String obj_token) {
        this.obj_token = obj_token;
    }
}
