/*
 * Finds the first web address in a string with one case-insensitive regex; null text or no match
 * gives null.
 */
package com.dorromex.lapu.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：从文字里找出第一个网址（http/https 开头或 www. 开头），没有时返回 null。
 */
public class URLMatcher {

    private static final Pattern URL = Pattern.compile("((https?://)|(www\\.))[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);

    public static String Url(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : null;
    }
}
