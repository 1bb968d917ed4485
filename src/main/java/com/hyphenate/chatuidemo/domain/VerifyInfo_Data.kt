/*
 * Verification details, covering both ID card sides, the card number, the real name, the state and
 * the refusal reason.
 */
package com.hyphenate.chatuidemo.domain

data class VerifyInfo_Data(
        val id_card_back: String,
        val id_card_front: String,
        val idcard: String,
        val refuse_reason: String,
        val truename: String,
        val verify_state: String
)
