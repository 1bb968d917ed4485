package com.hyphenate.chatuidemo.domain

/**
 * 认证信息
 * */
data class VerifyInfo(
    val data: VerifyInfo_Data,
    val info: String,
    val status: Int
)
