/*
 * Builds CNPinyin wrappers in input order. Each item's name is transliterated to lowercase pinyin
 * with no spaces, and its first letter is uppercased; anything that is not A to Z becomes '#'.
 */
package com.dorromex.lapu.ui.main.concat_new.cn;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：给列表项的名字（CN.chinese()）算拼音，做成 CNPinyin 列表（未排序）。
 */
public class CNPinyinFactory {

    /**
     * Created lazily on first use and then shared. toPinyin is synchronized, so only one thread
     * builds or uses it at a time.
     */
    private static Transliterator transliterator;

    public static <T extends CN> List<CNPinyin<T>> createCNPinyinList(List<T> list) {
        List<CNPinyin<T>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T t : list) {
            result.add(createCNPinyin(t));
        }
        return result;
    }

    public static <T extends CN> CNPinyin<T> createCNPinyin(T t) {
        CNPinyin<T> cnPinyin = new CNPinyin<>(t);
        String name = t == null ? null : t.chinese();
        String pinyin = name == null ? "" : toPinyin(name.trim());
        cnPinyin.pinyin = pinyin;
        char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        // For example, a name starting with a digit gives pinyin beginning with that digit, so
        // firstChar becomes '#'. A null item or null name gives empty pinyin and also '#'.
        cnPinyin.firstChar = first >= 'A' && first <= 'Z' ? first : '#';
        return cnPinyin;
    }

    /** 汉字转成不带声调的拼音（小写、去掉空格），其它字符不变 */
    private static synchronized String toPinyin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
