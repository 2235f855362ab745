/*
 * Defines the shared base for the banner ad layouts and a factory that chooses one by a numeric
 * size code. Each constructor stores the parent and its context, then calls initViews, onInit and
 * adjustLayout in that order, so a subclass builds its views first and sizes them afterwards. The
 * public view fields are filled by the subclass and read by bindData here and by the layout code
 * in the subclasses. The factory returns the chosen template, and the caller attaches its views
 * through getRootView or getAdView.
 */
package cn.zalretro.adsuyi.adapter.admobile.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;

public abstract class BannerTemplate {

    public ViewGroup parent, rootView;
    public Context context;
    public String actionButtonText;
    public LinearLayout contentContainer;
    public ImageView pictureView, targetView, closeView;
    public TextView titleView, descView, actionButton;

    public BannerTemplate(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        initViews();
        onInit();
        adjustLayout();
    }

    /**
     * actionButtonText is stored before initViews and adjustLayout run, so a subclass can read it
     * while the base constructor is still running.
     */
    public BannerTemplate(ViewGroup parent, String actionButtonText) {
        this.parent = parent;
        this.actionButtonText = actionButtonText;
        this.context = parent.getContext();
        initViews();
        onInit();
        adjustLayout();
    }

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 返回视图
     */
    public abstract View getRootView();

    /**
     * 获取广告视图
     */
    public abstract View getAdView();


    /**
     * 初始化
     */
    public void onInit() {
    }

    /**
     * 调整布局
     */
    public abstract void adjustLayout();

    /**
     * 绑定数据
     */
    public void bindData(String imagUrl, String title, String desc) {
        // This relies on initViews having assigned pictureView, titleView and descView. Any of
        // them still null here throws, so a subclass without these views overrides this method.
        ADSuyiSdk.getInstance().getImageLoader().loadImage(pictureView.getContext(), imagUrl, pictureView);
        titleView.setText(title);
        descView.setText(desc);
    }

    /**
     * 释放资源
     */
    public void release() {


    }

    public ImageView getCloseView() {
        return closeView;
    }

    /**
     * 创建模板
     */
    public static BannerTemplate create(ViewGroup parent, int size) {
        // Passes an empty string, so a size-2 template built this way hides its action button.
        return create(parent, size, "");
    }

    /**
     * 创建模板，不支持的样式返回null
     */
    public static BannerTemplate create(ViewGroup parent, int size, String actionButtonText) {
        // Only codes 1, 2 and 4 are mapped. Any other value, for example 3, falls through the
        // switch and returns null, so callers must check the result.
        BannerTemplate bannerTemplate = null;
        switch (size) {
            case 1:
                bannerTemplate = new SimpleBannerTemplate(parent);
                break;
            case 2:
                bannerTemplate = new LeftPicBannerTemplate(parent, actionButtonText);
                break;
            case 4:
                bannerTemplate = new WebBannerTemplate(parent);
                break;
        }
        return bannerTemplate;
    }


}
