package com.dorromex.lapu.util.utilcode;

/**
 * <pre>
 *     desc  : Camera相关工具类
 * </pre>
 */
public final class CameraUtils {
}
