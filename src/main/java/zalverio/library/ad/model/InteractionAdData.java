package zalverio.library.ad.model;

import java.util.List;

/**
 * An interstitial ad. Its material may be an image or a video, so it carries the video fields
 * too.
 */
public class InteractionAdData extends VideoAdData {

    /**
     * Passes every argument to VideoAdData unchanged and in the same order. The video fields stay
     * unset, and isVideo stays false, until setVideoInfo is called.
     */
    public InteractionAdData(String jumpUrl, String imageUrl, List<String> clickReports, List<String> showReports,
                             String title, String content, List<String> installReports,
                             List<String> startDownReports, List<String> downloadedReports,
                             List<String> openReports, String scheme, List<String> schemeReports,
                             List<String> imageList, boolean isJson, String adIco, String pkgName,
                             int materialType) {
        super(jumpUrl, imageUrl, clickReports, showReports, title, content, installReports, startDownReports,
                downloadedReports, openReports, scheme, schemeReports, imageList, isJson, adIco, pkgName,
                materialType);
    }
}
