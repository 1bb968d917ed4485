/*
 * Holds one bill entry. Every field is a string, amount and is_add included.
 */
package com.dorromex.lapu.ui.main.Mine.readbag

data class BillBean(
    val add_time: String,
    val amount: String,
    val desc: String,
    val gift_id: String,
    val id: String,
    val is_add: String,
    val type: String,
    val user_logo_thumb: String
)
