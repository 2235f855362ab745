package zalverio.library.ad.model;

import android.media.MediaPlayer;

/**
 * A rewarded video ad: the reward is earned when the video of {@link #getAdView} plays to its end.
 */
public interface IAdmNativeRewardAd extends IAdmNativeVideoAd {

    /**
     * Told when the video of a view from getAdView ends or fails.
     */
    void setVideoListener(MediaPlayer.OnCompletionListener completionListener,
                          MediaPlayer.OnErrorListener errorListener);
}
