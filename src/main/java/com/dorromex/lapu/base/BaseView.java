/*
 * Callbacks a presenter uses to report a failed or empty result.
 */
package com.dorromex.lapu.base;

public interface BaseView {

    void onError();

    void onEmpty();
}
