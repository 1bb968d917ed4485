/*
 * Wraps a bill detail payload with a response info message and a status code.
 */
package com.dorromex.lapu.bean

data class BillDetailBean(
    val `data`: BillDetailDataBean,
    val info: String,
    val status: Int
)
