/*
 * Holds one timestamped, typed notification and its list of titled detail rows.
 */
package com.dorromex.lapu

data class PurchargeSystemInfoItem(
    val ext: List<PurchargeSystemInfoItem2>,
    val time: Long,
    val type: String
)
