/*
 * Turns an ad's JSON text into one of four ad model objects, with the two helpers it relies on.
 * parseAdData reads the shared fields first. It then picks the model class from adMaterialType and
 * the caller's flags, fills the fields for that branch and finishes with applyCommonFields.
 * parseStringList turns each report array into a list of non-empty strings, so a missing array
 * becomes an empty list rather than null. Any parsing failure is printed and yields null, so
 * callers must treat null as no ad.
 */
package zalverio.library.util;

import zalverio.library.ad.model.AdData;
import zalverio.library.ad.model.InteractionAdData;
import zalverio.library.ad.model.PromotionInfo;
import zalverio.library.ad.model.RewardVideoAdData;
import zalverio.library.ad.model.VideoAdData;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataParser {

    /**
     * The flags only steer the choice of model. showClose, muted and videoPro reach the result
     * only in the reward-video branch, and isVideo wins when both isVideo and isRewardVideo are
     * true.
     */
    public static AdData parseAdData(String jString, boolean isRewardVideo, boolean showClose,
                                     boolean isVideo, boolean muted, int videoPro) {
        // Null or empty text returns null before any parsing, the same result that malformed JSON
        // gives.
        if (TextUtils.isEmpty(jString)) {
            return null;
        }

        try {
            // Text that is not a JSON object throws here and falls through to the catch, which
            // returns null. Missing keys below do not throw: optString gives an empty string,
            // while optInt, optLong and optBoolean give 0 or false.
            JSONObject jData = new JSONObject(jString);
            String title = jData.optString("title");
            String content = jData.optString("content");
            String pkgName = jData.optString("pkg");
            int schemeSuccessTime = jData.optInt("schemeSuccessDealyTime");
            int noticeStyle = jData.optInt("noticeStyle");
            String noticeMarkImage = jData.optString("noticeMarkImage");
            String noticeMarkDarkImage = jData.optString("noticeMarkDarkImage");
            int materialType = 0;
            // materialType stays 0 when the key is absent or holds JSON null.
            if (!jData.isNull("materialType")){
                materialType = jData.optInt("materialType");
            }

            String buttonTextSplash = jData.optString("button_text");
            String logoImageUrl = jData.optString("logo_image_url");

            // promotion stays null when the object is absent, and every branch passes that null on
            // to setPromotion.
            JSONObject promotionObj = jData.optJSONObject("promotion");
            PromotionInfo promotion = null;
            if (promotionObj != null){
                String appName = promotionObj.optString("app_name");
                String appVersion = promotionObj.optString("app_version");
                String advertiserName = promotionObj.optString("advertiser_name");
                String privacyPolicyUrl = promotionObj.optString("privacy_policy_url");
                String privacyAuthInfo = promotionObj.optString("privacy_auth_info");

                PromotionInfo.Builder builder = new PromotionInfo.Builder();
                promotion = builder.setAppName(appName).setAppVersion(appVersion).setAdvertiserName(advertiserName)
                        .setPrivacyPolicyUrl(privacyPolicyUrl).setPrivacyAuthInfo(privacyAuthInfo).build();
            }

            // "uri" is preferred, and "url" is used only when "uri" is missing or empty. The same
            // fallback applies from "imageUrl" to "imageid" below.
            String jumpUrl = jData.optString("uri");
            if (TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = jData.optString("url");
            }
            String imageUrl = jData.optString("imageUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = jData.optString("imageid");
            }

            List<String> imageList = parseStringList(jData.optJSONArray("imageList"));
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            // With no usable entries in "imageList", the single imageUrl becomes the list, so
            // {"imageUrl":"a.jpg"} yields ["a.jpg"]. If both keys are missing, the list holds one
            // empty string.
            if (imageList.size() <= 0) {
                imageList.add(imageUrl);
            }


            List<String> clickReports = parseStringList(jData.optJSONArray("clickreport"));
            List<String> showReports = parseStringList(jData.optJSONArray("displayreport"));
            List<String> installReports = parseStringList(jData.optJSONArray("installed"));
            List<String> startDownReports = parseStringList(jData.optJSONArray("startDownload"));
            List<String> downloadedReports = parseStringList(jData.optJSONArray("downloaded"));
            List<String> openReports = parseStringList(jData.optJSONArray("open"));
            List<String> schemeSuccessReports = parseStringList(jData.optJSONArray("schemeSuccessReport"));
            boolean isJson = jData.optBoolean("json");
            String adIco = jData.optString("adico");
            List<String> schemereports = parseStringList(jData.optJSONArray("schemereport"));
            String scheme = jData.optString("scheme");

            int linkLoadType = jData.optInt("linkLoadType");

            // The value 0, which a missing key also gives, means a plain AdData built only from
            // the fields read so far. Any other value goes on to the video fields below.
            int adMaterialType = jData.optInt("adMaterialType");
            if (adMaterialType == 0) {
                AdData imgAd = new AdData(jumpUrl, imageUrl, clickReports, showReports, title, content,
                        installReports, startDownReports, downloadedReports, openReports,
                        scheme, schemereports, imageList, isJson, adIco, pkgName, materialType);
                applyCommonFields(imgAd, schemeSuccessReports, schemeSuccessTime, noticeStyle, noticeMarkImage, noticeMarkDarkImage, linkLoadType);
                imgAd.setButtonText(buttonTextSplash);
                imgAd.setLogoImageUrl(logoImageUrl);
                imgAd.setPromotion(promotion);
                return imgAd;
            }


            // These video fields are read only for a non-zero adMaterialType, and all three
            // remaining branches share them.
            String videoUrl = jData.optString("videoUrl");
            List<String> loadedVideoReports = parseStringList(jData.optJSONArray("videoLoadedReport"));
            List<String> startVideoReports = parseStringList(jData.optJSONArray("videoStartReport"));
            List<String> quartVideoReports = parseStringList(jData.optJSONArray("videoQuarterReport"));
            List<String> halfVideoReports = parseStringList(jData.optJSONArray("videoHalfReport"));
            List<String> tqVideoReports = parseStringList(jData.optJSONArray("videoThreeQuarterReport"));
            List<String> finishVideoReports = parseStringList(jData.optJSONArray("videoFinishReport"));
            List<String> videoErrorReports = parseStringList(jData.optJSONArray("videoPlayingErrorReport"));
            List<String> videoCacheErrorReports = parseStringList(jData.optJSONArray("videoCacheErrorReport"));
            int duration = jData.optInt("duration");
            long videoSize = jData.optLong("videoSize");

            // This check comes first, so isVideo true builds a VideoAdData even when isRewardVideo
            // is also true.
            if (isVideo) {
                VideoAdData videoAdData = new VideoAdData(jumpUrl, imageUrl, clickReports, showReports, title,
                        content, installReports, startDownReports, downloadedReports, openReports,
                        scheme, schemereports, imageList, isJson, adIco, pkgName, materialType);
                videoAdData.setVideoInfo(videoUrl, duration, videoSize, loadedVideoReports,
                        startVideoReports, quartVideoReports, halfVideoReports, tqVideoReports,
                        finishVideoReports, videoErrorReports, videoCacheErrorReports);
                videoAdData.setButtonText(buttonTextSplash);
                videoAdData.setLogoImageUrl(logoImageUrl);
                videoAdData.setPromotion(promotion);
                applyCommonFields(videoAdData, schemeSuccessReports, schemeSuccessTime, noticeStyle, noticeMarkImage, noticeMarkDarkImage, linkLoadType);
                return videoAdData;
            }
            else if (isRewardVideo) {
                // skipTime, the end page and the skip, close, mute, unmute and callback report
                // lists are read only in this branch.
                int skipTime = jData.optInt("skipTime");
                String videoEndHtml = jData.optString("videoEndHtml");
                List<String> skipVideoReports = parseStringList(jData.optJSONArray("videoSkipReport"));
                List<String> closeVideoReports = parseStringList(jData.optJSONArray("videoCloseReport"));
                List<String> muteVideoReports = parseStringList(jData.optJSONArray("videoMuteReport"));
                List<String> unmuteVideoReports = parseStringList(jData.optJSONArray("videoUnmuteReport"));
                List<String> callbackVideoReports = parseStringList(jData.optJSONArray("videoCallBackReport"));


                RewardVideoAdData rewardVideoAdData = new RewardVideoAdData(jumpUrl, imageUrl, clickReports, showReports,
                        title, content, installReports, startDownReports, downloadedReports,
                        openReports, scheme, schemereports, imageList, isJson, adIco, pkgName, materialType);
                rewardVideoAdData.setVideoInfo(videoUrl, duration, videoSize, loadedVideoReports,
                        startVideoReports, quartVideoReports, halfVideoReports, tqVideoReports,
                        finishVideoReports, videoErrorReports, videoCacheErrorReports);
                rewardVideoAdData.setRewardVideoInfo(videoEndHtml, skipVideoReports, closeVideoReports, muteVideoReports,
                        unmuteVideoReports, callbackVideoReports);
                rewardVideoAdData.setShowClose(showClose);
                rewardVideoAdData.setSkipTime(skipTime);
                // The model stores mute state as an int, so true becomes 1 and false becomes 0.
                rewardVideoAdData.setMuted(muted ? 1 : 0);
                rewardVideoAdData.setVideoProgress(videoPro);
                rewardVideoAdData.setButtonText(buttonTextSplash);
                rewardVideoAdData.setLogoImageUrl(logoImageUrl);
                rewardVideoAdData.setPromotion(promotion);
                applyCommonFields(rewardVideoAdData, schemeSuccessReports, schemeSuccessTime, noticeStyle, noticeMarkImage, noticeMarkDarkImage, linkLoadType);
                return rewardVideoAdData;
            }

            // Reached when adMaterialType is non-zero and neither flag is set; this model still
            // receives the video fields.
            InteractionAdData interactionAdData = new InteractionAdData(jumpUrl, imageUrl, clickReports, showReports,
                    title, content, installReports, startDownReports, downloadedReports,
                    openReports, scheme, schemereports, imageList, isJson, adIco, pkgName, materialType);
            interactionAdData.setVideoInfo(videoUrl, duration, videoSize, loadedVideoReports,
                    startVideoReports, quartVideoReports, halfVideoReports, tqVideoReports,
                    finishVideoReports, videoErrorReports, videoCacheErrorReports);
            applyCommonFields(interactionAdData, schemeSuccessReports, schemeSuccessTime, noticeStyle, noticeMarkImage, noticeMarkDarkImage, linkLoadType);
            interactionAdData.setButtonText(buttonTextSplash);
            interactionAdData.setLogoImageUrl(logoImageUrl);
            interactionAdData.setPromotion(promotion);
            return interactionAdData;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sets the fields that all four model types share; a null data is ignored. schemeSuccessTime
     * is widened to long, and linkLoadType becomes true only for exactly 1, so both 0 and 2 give
     * false.
     */
    public static void applyCommonFields(AdData data, List<String> schemeSuccessReports, int schemeSuccessTime, int noticeStyle,
                                         String noticeMarkImage, String noticeMarkDarkImage, int linkLoadType) {
        if (data != null) {
            data.setSchemeSuccessReports(schemeSuccessReports);
            data.setSchemeSuccessDelayTime((long) schemeSuccessTime);
            data.setNoticeStyle(noticeStyle);
            data.setNoticeMarkImage(noticeMarkImage);
            data.setNoticeMarkDarkImage(noticeMarkDarkImage);
            data.setLinkLoadType(1 == linkLoadType);
        }
    }

    /**
     * Always returns a new list, never null; a null or empty array gives an empty list. Elements
     * are read with optString, so a number such as 5 becomes "5". JSON null entries are dropped by
     * the isNull check and empty strings by the isEmpty check, so ["a", null, "", 5] gives ["a",
     * "5"].
     */
    public static List<String> parseStringList(JSONArray arr) {
        List<String> out = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                String value = arr.optString(i);
                if (!arr.isNull(i) && !TextUtils.isEmpty(value)) {
                    out.add(value);
                }
            }
        }
        return out;
    }

}
