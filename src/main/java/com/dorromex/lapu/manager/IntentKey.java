/*
 * Names the string keys that screens use to put and read Intent extras, so both sides of a launch
 * agree on each key.
 */
package com.dorromex.lapu.manager;

/**
 * @ClassName IntentKey
 * @Description Intent携带参数的KEY，用于区别
 */
public class IntentKey {
    public static String TYPE = "type";
    public static String TITLE = "title";
    public static String TIME_TYPE = "time_type";
    public static String PARAM = "param";
    public static String SMS_CODE = "sms_code";
    public static String OBJECT = "object";
    public static String TIME = "time";
    public static String NAME = "name";
}
