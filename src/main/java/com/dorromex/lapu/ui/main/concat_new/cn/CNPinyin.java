/*
 * Wraps a list item together with the pinyin of its name, so that items sort by first letter, then
 * by pinyin, then by raw name. CNPinyinFactory fills in pinyin and firstChar, and compareTo reads
 * them.
 */
package com.dorromex.lapu.ui.main.concat_new.cn;

import java.io.Serializable;

/**
 * 功能：列表项与它名字的拼音。firstChar 为拼音首字母（大写），不是字母开头的为 '#'；
 * 直接 new 出来（没经过 CNPinyinFactory）的项没有拼音，firstChar 为 0，排在字母前面（群主、管理员）。
 * 排序：firstChar，其中 '#' 排在 Z 后面；再按拼音、名字。
 */
public class CNPinyin<T extends CN> implements Comparable<CNPinyin<T>>, Serializable {

    public final T data;
    char firstChar;
    String pinyin = "";

    public CNPinyin(T data) {
        this.data = data;
    }

    public char getFirstChar() {
        return firstChar;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(CNPinyin<T> o) {
        int c = Integer.compare(order(firstChar), order(o.firstChar));
        if (c != 0) {
            return c;
        }
        c = pinyin.compareTo(o.pinyin);
        if (c != 0) {
            return c;
        }
        // Null data or a null name counts as an empty string, so these items still compare without
        // a NullPointerException.
        String a = data == null || data.chinese() == null ? "" : data.chinese();
        String b = o.data == null || o.data.chinese() == null ? "" : o.data.chinese();
        return a.compareTo(b);
    }

    private static int order(char c) {
        // Maps '#' to the largest char value so it sorts after 'Z', while 0 still sorts first. For
        // example, 'B' (66) comes before '#' (65535).
        return c == '#' ? Character.MAX_VALUE : c;
    }
}
