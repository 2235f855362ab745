// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup, not served): content centred in the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /** The content is never wider than this: four fifths of the screen. */
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    /** Centred whatever atView says. */
    @Override
    protected int[] anchorSpace() {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getPopupContentView();
        int maxWidth = getMaxWidth();
        if (content != null && maxWidth > 0 && content.getMeasuredWidth() > maxWidth) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                            getPaddingTop() + getPaddingBottom(), lp.height));
        }
    }
}
