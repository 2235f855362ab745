/*
 * Countdown that calls onTick at a fixed interval and onFinish once the stop time passes, timed on
 * elapsedRealtime through a Handler that keeps reposting a single tick message. The handler uses
 * the looper of the thread that creates the object, so both callbacks run there. start sets the
 * stop time and posts the first tick at once. cancel removes any pending tick and sets the flag
 * that blocks reposting.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 */
public abstract class TimedCountdown {

    /**
     * Elapsed realtime millis when the countdown should stop.
     */
    public long stopTime;

    //毫秒数后停止
    public final long millisInFuture;

    //多长时间调用一次
    public final long countDownInterval;

    public boolean stopped = false;

    public static final int MSG_TICK = 1;

    // handles counting down
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TimedCountdown.this) {
                // When less than one interval remains, the next message is timed for the stop time
                // itself with no tick, so onFinish comes on time.
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    //停几秒  delayMillis
                    long delayMillis = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delayMillis < 0) {
                        delayMillis += countDownInterval;
                    }
                    if (!stopped) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), delayMillis);
                    }
                }
            }
        }
    };

    public TimedCountdown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        stopped = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final TimedCountdown start() {
        // A zero or negative length finishes at once, without posting any tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        //设置多长时间停止
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        //立即触发 handleMessage(msg);
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        stopped = false;
        return this;
    }

}
