/*
 * Holds one bill record's fields, with every value, amounts included, kept as a string.
 */
package com.dorromex.lapu.bean

data class BillDetailDataBean(
    val amount: String,
    val balance: String,
    val payee: String,
    val time: String,
    val title: String,
    val type: String,
    val money_maker: String,
    val charge_money: String,
    val bank_str: String,
    val user_name: String
)
