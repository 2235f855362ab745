package zalverio.library.ad.model;

import java.util.List;

/**
 * One ad as delivered by the ad server: its material, texts, landing targets and the report URLs
 * to call for each event.
 */
public class AdData {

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

    private String buttonText;
    private String logoImageUrl;
    private AdDataBuilder promotion;
    private List<String> schemeSuccessReports;
    private long schemeSuccessDelayTime;
    private int noticeStyle;
    private String noticeMarkImage;
    private String noticeMarkDarkImage;
    private boolean linkLoadType;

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

    public AdDataBuilder getPromotion() {
        return promotion;
    }

    public void setPromotion(AdDataBuilder promotion) {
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
}
