// Stand-in for the ad-mediation SDK (not available here): the default skip, close and ad-mark views.
package cn.zalretro.adsuyi.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ADSuyiViewUtil {

    /**
     * "跳过" in white on a translucent dark pill.
     */
    public static TextView getDefaultSkipView(Context context) {
        TextView skipView = new TextView(context);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setTextSize(14);
        skipView.setGravity(Gravity.CENTER);
        skipView.setPadding(ADSuyiDisplayUtil.dp2px(12), ADSuyiDisplayUtil.dp2px(4),
                ADSuyiDisplayUtil.dp2px(12), ADSuyiDisplayUtil.dp2px(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(ADSuyiDisplayUtil.dp2px(14));
        skipView.setBackground(background);
        return skipView;
    }

    public static ImageView getDefaultCloseView(Context context) {
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return closeView;
    }

    /**
     * The platform's ad mark in the parent's bottom right corner.
     */
    public static void addDefaultAdTargetView(int iconRes, RelativeLayout parent) {
        ImageView targetView = new ImageView(parent.getContext());
        targetView.setImageResource(iconRes);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ADSuyiDisplayUtil.dp2px(46),
                ADSuyiDisplayUtil.dp2px(18));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(targetView, params);
    }

    /**
     * The close view in the parent's top right corner.
     */
    public static void addDefaultCloseIcon(ImageView closeView, RelativeLayout parent) {
        removeSelfFromParent(closeView);
        int size = ADSuyiDisplayUtil.dp2px(24);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = ADSuyiDisplayUtil.dp2px(8);
        params.rightMargin = ADSuyiDisplayUtil.dp2px(8);
        parent.addView(closeView, params);
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
