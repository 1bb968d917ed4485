/*
 * Holds one user's profile and account details as read-only values in a single data class that has
 * no logic of its own.
 */
package com.dorromex.lapu.ui.main.Mine

/**
 * Being a data class, equals, hashCode, toString and copy cover every property below. The
 * login_time_string property is typed Any, so callers must check its runtime type before using it.
 */
data class MineBean(
    val background_picture: String,
    val country_code: String,
    val device: String,
    val gender: String,
    val is_enabled: String,
    val login_time_string: Any,
    val mobile: String,
    val nickname: String,
    val pay_pwd: Int,
    val qr_code: String,
    val register_time: String,
    val token: String,
    val uacount_user_id: String,
    val user_account: Int,
    val user_address: String,
    val user_emchat_name: String,
    val user_emchat_password: String,
    val user_id: String,
    val user_last_login_ip: String,
    val user_last_login_time: String,
    val user_logo: String,
    val user_logo_thumb: String,
    val user_name: String,
    val user_signature: String,
    val verify_id: String,
    val weixin: String
)
