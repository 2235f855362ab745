/*
 * Holds one ad's fields and turns the view events forwarded to it into report calls. readyTouch
 * has to be set on the view first; until a touch arrives, the stored points used by the click
 * macros are 0. adExposure reports only the first exposure. adClick reports every click, then
 * opens the deep link or the landing page. report fills each URL's macros from this object through
 * its AdMacroSource getters, adds the event time, and requests the URLs in order on one shared
 * background thread.
 */
package zalverio.library.ad.model;

import zalverio.library.ad.AdMacroSource;
import zalverio.library.util.HttpHelper;
import zalverio.library.util.MacroReplacer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One ad as delivered by the ad server: its material, texts, landing targets and the report URLs
 * to call for each event.
 */
public class AdData implements IAdmNativeAd, AdMacroSource {

    /**
     * Report URLs are called one after another on a background thread.
     */
    private static final Executor REPORTER = Executors.newSingleThreadExecutor(r -> {
        // As a daemon, the thread does not keep the process alive while reports wait. Being a
        // single thread, it runs the report batches in the order they were submitted.
        Thread thread = new Thread(r, "adm-report");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Set once by the constructor. The report lists are kept as the same objects that were passed
     * in, and report sends nothing for one that is null or empty.
     */
    private final String jumpUrl;
    private final String imageUrl;
    private final List<String> clickReports;
    private final List<String> showReports;
    private final String title;
    private final String content;
    private final List<String> installReports;
    private final List<String> startDownReports;
    private final List<String> downloadedReports;
    private final List<String> openReports;
    private final String scheme;
    private final List<String> schemeReports;
    private final List<String> imageList;
    private final boolean isJson;
    private final String adIco;
    private final String pkgName;
    private final int materialType;

    /**
     * Filled after construction through the setters; until then they hold null, 0 or false.
     */
    private String buttonText;
    private String logoImageUrl;
    private PromotionInfo promotion;
    private List<String> schemeSuccessReports;
    private long schemeSuccessDelayTime;
    private int noticeStyle;
    private String noticeMarkImage;
    private String noticeMarkDarkImage;
    private boolean linkLoadType;

    /**
     * The last touch down and up points, both as raw screen coordinates and relative to the view
     * (S). They stay 0 until readyTouch's listener sees a touch.
     */
    private int downX, downY, upX, upY, downSX, downSY, upSX, upSY;
    /**
     * Set by the first adExposure, so later calls send no show report.
     */
    private boolean exposed;

    public AdData(String jumpUrl, String imageUrl, List<String> clickReports, List<String> showReports,
                  String title, String content, List<String> installReports, List<String> startDownReports,
                  List<String> downloadedReports, List<String> openReports, String scheme,
                  List<String> schemeReports, List<String> imageList, boolean isJson, String adIco,
                  String pkgName, int materialType) {
        this.jumpUrl = jumpUrl;
        this.imageUrl = imageUrl;
        this.clickReports = clickReports;
        this.showReports = showReports;
        this.title = title;
        this.content = content;
        this.installReports = installReports;
        this.startDownReports = startDownReports;
        this.downloadedReports = downloadedReports;
        this.openReports = openReports;
        this.scheme = scheme;
        this.schemeReports = schemeReports;
        this.imageList = imageList;
        this.isJson = isJson;
        this.adIco = adIco;
        this.pkgName = pkgName;
        this.materialType = materialType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getClickReports() {
        return clickReports;
    }

    public List<String> getShowReports() {
        return showReports;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getInstallReports() {
        return installReports;
    }

    public List<String> getStartDownReports() {
        return startDownReports;
    }

    public List<String> getDownloadedReports() {
        return downloadedReports;
    }

    public List<String> getOpenReports() {
        return openReports;
    }

    public String getScheme() {
        return scheme;
    }

    public List<String> getSchemeReports() {
        return schemeReports;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public boolean isJson() {
        return isJson;
    }

    public String getAdIco() {
        return adIco;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public PromotionInfo getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionInfo promotion) {
        this.promotion = promotion;
    }

    public List<String> getSchemeSuccessReports() {
        return schemeSuccessReports;
    }

    public void setSchemeSuccessReports(List<String> schemeSuccessReports) {
        this.schemeSuccessReports = schemeSuccessReports;
    }

    public long getSchemeSuccessDelayTime() {
        return schemeSuccessDelayTime;
    }

    public void setSchemeSuccessDelayTime(long schemeSuccessDelayTime) {
        this.schemeSuccessDelayTime = schemeSuccessDelayTime;
    }

    public int getNoticeStyle() {
        return noticeStyle;
    }

    public void setNoticeStyle(int noticeStyle) {
        this.noticeStyle = noticeStyle;
    }

    public String getNoticeMarkImage() {
        return noticeMarkImage;
    }

    public void setNoticeMarkImage(String noticeMarkImage) {
        this.noticeMarkImage = noticeMarkImage;
    }

    public String getNoticeMarkDarkImage() {
        return noticeMarkDarkImage;
    }

    public void setNoticeMarkDarkImage(String noticeMarkDarkImage) {
        this.noticeMarkDarkImage = noticeMarkDarkImage;
    }

    public boolean isLinkLoadType() {
        return linkLoadType;
    }

    public void setLinkLoadType(boolean linkLoadType) {
        this.linkLoadType = linkLoadType;
    }

    @Override
    public boolean isVideo() {
        // A plain ad has no video; VideoAdData overrides this.
        return false;
    }

    @Override
    public void readyTouch(View view) {
        // Setting this listener replaces any touch listener already on the view.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw values are screen coordinates and the plain ones are relative to the view;
                // both are truncated to int.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                downSX = (int) event.getX();
                downSY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                upSX = (int) event.getX();
                upSY = (int) event.getY();
            }
            // The touch goes on to the view's own click handling.
            return false;
        });
    }

    /**
     * Reports the click, then opens the deep link (reporting it) or, when there is none or no app
     * takes it, the landing page.
     */
    @Override
    public void adClick(View view) {
        // The click is reported even when there is no view to open the target from.
        report(clickReports);
        if (view == null) {
            return;
        }
        // The landing page is the fallback both when there is no scheme and when starting its
        // activity throws, for example when no app handles it. The scheme reports go out only when
        // that start succeeded.
        if (!TextUtils.isEmpty(scheme) && open(view, scheme)) {
            report(schemeReports);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            open(view, jumpUrl);
        }
    }

    @Override
    public void adExposure(View view) {
        if (!exposed) {
            exposed = true;
            report(showReports);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a view whose context is not an activity. Any
     * exception from the start becomes false.
     */
    private static boolean open(View view, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls each URL in the background with the click macros and the event time filled in.
     */
    protected void report(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The macros are filled now, on the calling thread. Each URL therefore carries the touch
        // points and time of this event, even if a later touch changes the fields before the
        // background call runs.
        final List<String> filled = new ArrayList<>();
        for (String url : urls) {
            filled.add(MacroReplacer.replaceEventTime(MacroReplacer.replaceMacros(url, this)));
        }
        // Each batch is a single task that requests its URLs one by one, so a slow URL delays the
        // rest of the batch and later batches.
        REPORTER.execute(() -> {
            for (String url : filled) {
                HttpHelper.followRedirects(url, null, 0, new ArrayList<>());
            }
        });
    }

    /**
     * These getters feed the click macros with the points stored by readyTouch's listener.
     */
    @Override
    public int getDownX() {
        return downX;
    }

    @Override
    public int getDownY() {
        return downY;
    }

    @Override
    public int getUpX() {
        return upX;
    }

    @Override
    public int getUpY() {
        return upY;
    }

    @Override
    public int getDownSX() {
        return downSX;
    }

    @Override
    public int getDownSY() {
        return downSY;
    }

    @Override
    public int getUpSX() {
        return upSX;
    }

    @Override
    public int getUpSY() {
        return upSY;
    }
}
