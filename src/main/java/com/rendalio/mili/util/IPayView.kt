package com.rendalio.mili.util

/**
 * A screen told how a WeChat payment ended (see WXPayEntryActivity).
 */
interface IPayView {
    /**
     * Called when WeChat reports errCode 0.
     */
    fun wxSuccess()

    /**
     * Called for any other pay result, cancel included.
     */
    fun wxFailed()
}
