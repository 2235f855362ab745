package com.rendalio.mili.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rendalio.mili.R

/**
 * The "get verification code" button: [startCountDown] disables it for 60 seconds and shows the
 * seconds left; at the end, or on [stopCountDown], its own text comes back and it is enabled.
 */
class CountDownTextView : AppCompatTextView {

    private var timer: CountDownTimer? = null
    private var idleText: CharSequence? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun startCountDown() {
        // This stops a running timer first, so two never tick at once. It also restores idleText,
        // so a restart keeps the original label rather than a countdown string.
        stopCountDown()
        idleText = text
        isEnabled = false
        timer = object : CountDownTimer(SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 59,001 ms left shows 60, and 1 ms shows 1.
                text = context.getString(R.string.count_down_seconds, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                stopCountDown()
            }
        }.start()
    }

    fun stopCountDown() {
        timer?.cancel()
        timer = null
        idleText?.let { text = it }
        idleText = null
        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        // Only the timer is stopped; the text and disabled state stay as they are.
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SECONDS = 60
    }
}
