/*
 * Marks serializable objects that can return a Chinese string.
 */
package com.dorromex.lapu.ui.main.concat_new.cn;

import java.io.Serializable;

public interface CN extends Serializable {
    /**
     * @return 中文字符
     */
    String chinese();
}
