/*
 * Holds the status code and info message of a server reply that carries no data.
 */
package com.dorromex.lapu.net;

import java.io.Serializable;

/**
 * 功能：数据Bean
 */

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public int status;
    public String info;

    /**
     * Copies both fields into a new LazyResponse without setting its data.
     */
    public LazyResponse toLazyResponse() {
        LazyResponse lazyResponse = new LazyResponse();
        lazyResponse.status = status;
        lazyResponse.info = info;
        return lazyResponse;
    }

}
