/*
 * Wraps a list of BillBean entries with an info message and an integer status.
 */
package com.dorromex.lapu.ui.main.Mine.readbag

data class BillListResult(
    val data: List<BillBean>,
    val info: String,
    val status: Int
)
