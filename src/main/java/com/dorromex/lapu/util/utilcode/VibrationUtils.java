package com.dorromex.lapu.util.utilcode;

/**
 * <pre>
 *     desc  : 震动相关工具类
 * </pre>
 */
public final class VibrationUtils {
}
