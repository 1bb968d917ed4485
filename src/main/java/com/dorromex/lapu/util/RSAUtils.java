package com.dorromex.lapu.util;

/**
 * 功能：消息加解密。与聊天界面用的是同一对密钥、同一做法，即 easeui 的 RSAUtils。
 */
public class RSAUtils extends com.hyphenate.easeui.utils.RSAUtils {
}
