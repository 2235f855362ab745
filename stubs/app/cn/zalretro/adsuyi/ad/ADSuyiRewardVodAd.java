// Stand-in for the ad-mediation SDK (not available here): the rewarded video ad, loaded through the
// admobile adapter of the app.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.loader.RewardVodAdapter;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;

public class ADSuyiRewardVodAd extends ADSuyiAd {

    private ADSuyiRewardVodAdListener listener;
    private RewardVodAdapter adapter;

    public ADSuyiRewardVodAd(Activity activity) {
        super(activity);
    }

    /**
     * Limits the ad to one platform; the stand-in has only the admobile one.
     */
    public void setOnlySupportPlatform(String platform) {
    }

    public void setListener(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads one video in the activity's orientation (1 portrait, 2 landscape).
     */
    public void loadAd(String posId) {
        if (isReleased()) {
            return;
        }
        releaseAdapter();
        int orientation = ADSuyiDisplayUtil.activityIsLandscape(getActivity()) ? 2 : 1;
        adapter = new RewardVodAdapter(orientation, posId, false, false, posId, 1, listener);
        adapter.loadAd();
    }

    @Override
    public void release() {
        releaseAdapter();
        super.release();
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
