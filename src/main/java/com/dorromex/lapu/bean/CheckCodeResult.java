package com.dorromex.lapu.bean;

/**
 * 修改方案的初始化
 */

public class CheckCodeResult {
}
