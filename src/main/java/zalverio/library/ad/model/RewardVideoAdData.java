/*
 * Adds the rewarded-ad data to a video ad: an end-page HTML, report lists for skip, close, mute,
 * unmute and the reward callback, and the player settings. The constructor passes everything on to
 * VideoAdData. setRewardVideoInfo fills the extra lists in one step, and each player setting has
 * its own setter. The setVideoListener required by the interface is the one inherited from
 * VideoAdData, so the listeners set through it hear the end or failure of any view from getAdView.
 */
package zalverio.library.ad.model;

import java.util.List;

/**
 * A rewarded video ad: a video ad plus its end page, the reports for skip, close, mute, unmute
 * and reward callback, and the player settings.
 */
public class RewardVideoAdData extends VideoAdData implements IAdmNativeRewardAd {

    /**
     * Null until setRewardVideoInfo runs. This class only stores the lists and sends none of them
     * itself.
     */
    private String videoEndHtml;
    private List<String> skipVideoReports;
    private List<String> closeVideoReports;
    private List<String> muteVideoReports;
    private List<String> unmuteVideoReports;
    private List<String> callbackVideoReports;
    /**
     * Player settings, false or 0 until their setters run.
     */
    private boolean showClose;
    private int skipTime;
    private int muted;
    private int videoProgress;

    public RewardVideoAdData(String jumpUrl, String imageUrl, List<String> clickReports, List<String> showReports,
                             String title, String content, List<String> installReports,
                             List<String> startDownReports, List<String> downloadedReports,
                             List<String> openReports, String scheme, List<String> schemeReports,
                             List<String> imageList, boolean isJson, String adIco, String pkgName,
                             int materialType) {
        // All the material and report fields go to AdData through VideoAdData; the video fields
        // are set later with setVideoInfo.
        super(jumpUrl, imageUrl, clickReports, showReports, title, content, installReports, startDownReports,
                downloadedReports, openReports, scheme, schemeReports, imageList, isJson, adIco, pkgName,
                materialType);
    }

    /**
     * Replaces all six values at once, so a null argument clears whatever was stored before.
     */
    public void setRewardVideoInfo(String videoEndHtml, List<String> skipVideoReports,
                                   List<String> closeVideoReports, List<String> muteVideoReports,
                                   List<String> unmuteVideoReports, List<String> callbackVideoReports) {
        this.videoEndHtml = videoEndHtml;
        this.skipVideoReports = skipVideoReports;
        this.closeVideoReports = closeVideoReports;
        this.muteVideoReports = muteVideoReports;
        this.unmuteVideoReports = unmuteVideoReports;
        this.callbackVideoReports = callbackVideoReports;
    }

    public String getVideoEndHtml() {
        return videoEndHtml;
    }

    public List<String> getSkipVideoReports() {
        return skipVideoReports;
    }

    public List<String> getCloseVideoReports() {
        return closeVideoReports;
    }

    public List<String> getMuteVideoReports() {
        return muteVideoReports;
    }

    public List<String> getUnmuteVideoReports() {
        return unmuteVideoReports;
    }

    public List<String> getCallbackVideoReports() {
        return callbackVideoReports;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * 1 for muted, 0 for sound on.
     */
    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }
}
