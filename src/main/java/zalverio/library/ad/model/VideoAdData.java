/*
 * Adds a video to an ad and plays it in a VideoView that reports the playback events. setVideoInfo
 * stores the URL, duration, size and report lists. getAdView then builds a new VideoView for each
 * call. That view sends the loaded and start reports when the video is prepared, the finish
 * reports at its end and the error reports on failure. It also passes the end or failure on to the
 * listeners given through setVideoListener. isVideo is true only once a non-empty URL has been
 * stored.
 */
package zalverio.library.ad.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import java.util.List;

/**
 * An ad with video material: the video itself plus the report URLs for each playback event.
 */
public class VideoAdData extends AdData implements IAdmNativeVideoAd {

    /**
     * All null or 0 until setVideoInfo runs.
     */
    private String videoUrl;
    private int duration;
    private long videoSize;
    private List<String> loadedVideoReports;
    private List<String> startVideoReports;
    private List<String> quarterVideoReports;
    private List<String> halfVideoReports;
    private List<String> threeQuarterVideoReports;
    private List<String> finishVideoReports;
    private List<String> videoErrorReports;
    private List<String> videoCacheErrorReports;
    /**
     * Read each time an event fires, so listeners set after getAdView still reach views already
     * built.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public VideoAdData(String jumpUrl, String imageUrl, List<String> clickReports, List<String> showReports,
                       String title, String content, List<String> installReports, List<String> startDownReports,
                       List<String> downloadedReports, List<String> openReports, String scheme,
                       List<String> schemeReports, List<String> imageList, boolean isJson, String adIco,
                       String pkgName, int materialType) {
        super(jumpUrl, imageUrl, clickReports, showReports, title, content, installReports, startDownReports,
                downloadedReports, openReports, scheme, schemeReports, imageList, isJson, adIco, pkgName,
                materialType);
    }

    public void setVideoInfo(String videoUrl, int duration, long videoSize, List<String> loadedVideoReports,
                             List<String> startVideoReports, List<String> quarterVideoReports,
                             List<String> halfVideoReports, List<String> threeQuarterVideoReports,
                             List<String> finishVideoReports, List<String> videoErrorReports,
                             List<String> videoCacheErrorReports) {
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.videoSize = videoSize;
        this.loadedVideoReports = loadedVideoReports;
        this.startVideoReports = startVideoReports;
        this.quarterVideoReports = quarterVideoReports;
        this.halfVideoReports = halfVideoReports;
        this.threeQuarterVideoReports = threeQuarterVideoReports;
        this.finishVideoReports = finishVideoReports;
        this.videoErrorReports = videoErrorReports;
        this.videoCacheErrorReports = videoCacheErrorReports;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public List<String> getLoadedVideoReports() {
        return loadedVideoReports;
    }

    public List<String> getStartVideoReports() {
        return startVideoReports;
    }

    public List<String> getQuarterVideoReports() {
        return quarterVideoReports;
    }

    public List<String> getHalfVideoReports() {
        return halfVideoReports;
    }

    public List<String> getThreeQuarterVideoReports() {
        return threeQuarterVideoReports;
    }

    public List<String> getFinishVideoReports() {
        return finishVideoReports;
    }

    public List<String> getVideoErrorReports() {
        return videoErrorReports;
    }

    public List<String> getVideoCacheErrorReports() {
        return videoCacheErrorReports;
    }

    @Override
    public boolean isVideo() {
        // An ad without a video URL counts as an image ad, which lets InteractionAdData carry
        // either kind.
        return !TextUtils.isEmpty(videoUrl);
    }

    @Override
    public View getAdView(Context context) {
        final VideoView videoView = new VideoView(context);
        // Playback starts as soon as the video is prepared, without any call from the caller, and
        // the loaded report is sent before the start report.
        videoView.setOnPreparedListener(mp -> {
            report(loadedVideoReports);
            videoView.start();
            report(startVideoReports);
        });
        videoView.setOnCompletionListener(mp -> {
            report(finishVideoReports);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            report(videoErrorReports);
            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }
            return true;
        });
        // A null URL is passed as an empty string, because Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(videoUrl == null ? "" : videoUrl));
        return videoView;
    }

    /**
     * Either listener may be null; each event checks before calling it.
     */
    public void setVideoListener(MediaPlayer.OnCompletionListener completionListener,
                                 MediaPlayer.OnErrorListener errorListener) {
        this.completionListener = completionListener;
        this.errorListener = errorListener;
    }
}
