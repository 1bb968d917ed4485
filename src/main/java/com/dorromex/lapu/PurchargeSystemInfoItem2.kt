/*
 * One detail row of a notification, holding a title, a value and a color string.
 */
package com.dorromex.lapu

data class PurchargeSystemInfoItem2(
    val color: String,
    val title: String,
    val value: String
)
