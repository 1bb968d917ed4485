/*
 * Thin wrappers over the default greenrobot EventBus. Register and unregister are guarded by
 * isRegistered, so repeated calls do nothing. Every post carries an EventMessage whose int code,
 * taken from EventCode, tells subscribers what happened, with an optional redId string and a typed
 * payload.
 */
package com.dorromex.lapu.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具类
 */

public class EventBusUtils {

    /**
     * 注册Eventbus
     */
    public static void register(Object object) {
        EventBus eb = EventBus.getDefault();
        // EventBus throws if an already registered subscriber registers again; this check makes a
        // second call a no-op.
        if (!eb.isRegistered(object)) {
            eb.register(object);
        }
    }

    /**
     * 反注册
     */
    public static void unregister(Object object) {
        EventBus eb = EventBus.getDefault();
        if (eb.isRegistered(object)) {
            eb.unregister(object);
        }
    }

    public static void post(EventMessage event) {
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus keeps one sticky event per event class, and all messages here share the
     * EventMessage class. A sticky post therefore replaces any earlier sticky message, whatever
     * its code, and later sticky subscribers get only the latest one.
     */
    public static void postSticky(EventMessage event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * The constructors leave any field not passed as null. toString leaves out redId.
     */
    public static class EventMessage<T> {

        private int code;
        private String redId;
        private T data;

        public EventMessage(int code) {
            this.code = code;
        }

        public EventMessage(int code, String id, T data) {
            this.code = code;
            this.redId = id;
            this.data = data;
        }

        public EventMessage(int code, T data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getRedId() {
            return redId;
        }

        public void setRedId(String redId) {
            this.redId = redId;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "EventMessage{" +
                    "code=" + code +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * 需要发出的message
     */
    public static class EventCode {

        /**
         * Subscribers tell these apart only through getCode, so two constants with the same number
         * would be indistinguishable. The values are not contiguous: 1000006 to 1000015, 1000021
         * to 1000025, 1000086 to 1000090, and 1000099 to 1000101.
         */
        public static final int EVENT_FRIEND_STATE_CHANGE = 1000008;//好友列表变化
        public static final int EVENT_DELETE_MSG = 1000009;//删除消息
        public static final int EVENT_NEW_FRIENDMSG = 1000010;//好友申请变化
        public static final int JOINED_GRUOP_NOTICE = 1000011;//加群通知
        public static final int EVENT_WECHAT_LOGIN_SUCCSSED = 1000012;// 微信登录成功收到提示
        public static final int EVENT_WECHAT_LOGIN_FAILD = 1000013;//微信登录失败收到的提示
        public static final int EVENT_RECIEVE_FRIENDS_DELETE = 1000014; //好友列表删除刷新
        public static final int EVENT_RECIEVE_EASEUSERINFO_CHANGE = 1000015; //EASEUSER变更
        public static final int EVENT_RECIEVE_FRIENDS_INVITE = 1000006; //好友申请收到提示
        public static final int EVENT_RECIEVE_USERINFO_CHANGE = 1000007; //用户信息变更
        /**
         * 群成员变动，群详情界面刷新
         */
        public static final int GROUP_FORCE_DELETE_MEMBER = 1000021;
        public static final int GROUP_NEWER_MEMBER = 1000022;
        public static final int GRPUP_CLOSE = 1000023;
        public static final int  EVENT_ARRIVE_ONE_MESSAGE = 1000024;
        public static final int  EVENT_FRIEND_DEL = 1000025;
        public static final int GROUP_NOTIFY = 1000090;


        /**
         * 多设备登录 更新列表
         */
        public static final int  MANY_DEV_STATE = 1000086;


        /**
         * 多人多主设备登录
         */
        public static final int  NEW_OTHER_DEV_LOGIN_TO_MAIN_DEV = 1000087;
        public static final int  MAIN_DEV_AGREE_LOGIN_TO_OTHER_DEV = 1000088;
        public static final int  MAIN_DEV_REJECT_LOGIN_TO_OTHER_DEV = 1000089;

        public static final int GET_RED = 1000099;//得到红包
        public static final int GET_SPE_RED = 1000100;//得到红包

        /**
         * 新设备登录成功后， 显示主账号设备登录状态
         */
        public static final int  NEW_DEV_LOGIN   = 1000101;

    }
}
