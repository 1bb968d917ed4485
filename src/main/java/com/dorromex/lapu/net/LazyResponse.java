/*
 * Generic envelope whose public fields Gson fills directly; JsonCallback reads status and info,
 * and getResult returns data.
 */
package com.dorromex.lapu.net;

import java.io.Serializable;

/**
 * 功能：服务器返回的数据 {status, info, data}，status 为 1 表示成功
 */
public class LazyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;
    public int status;
    public String info;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getResult() {
        return data;
    }
}
