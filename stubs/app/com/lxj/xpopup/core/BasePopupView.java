// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served): a layer over the activity's decor view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Covers the whole window: draws the shadow, holds the content (getImplLayoutId(), inflated when the
 * popup is made so that callers can look up its views before show()), places it centred or below
 * popupInfo.atView, and closes on an outside touch or back as popupInfo says.
 */
public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final int FADE_MILLIS = 200;

    public PopupInfo popupInfo = new PopupInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint shadowPaint = new Paint();
    private final Runnable removeTask = this::removeFromWindow;
    private View contentView;
    private PopupAnimator animator;
    private OnBackPressedCallback backCallback;
    private Runnable afterDismiss;
    private boolean created;
    private boolean showing;
    private boolean dismissing;
    private int shadowTop, shadowBottom;

    public BasePopupView(Context context) {
        super(context);
        setWillNotDraw(false);
        shadowPaint.setColor(SHADOW_COLOR);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            attachContent(LayoutInflater.from(context).inflate(layoutId, this, false));
        }
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            int keyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            setPadding(0, 0, 0, popupInfo.moveUpToKeyboard ? keyboard : 0);
            return insets;
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, before the popup is first shown, with the content in place. */
    protected void onCreate() {
    }

    /** Content of popups that build it in code rather than from getImplLayoutId(). */
    protected View createContentView() {
        return null;
    }

    public View getPopupContentView() {
        return contentView;
    }

    private void attachContent(View content) {
        contentView = content;
        LayoutParams lp = content.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) content.getLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER;
        }
        addView(content, lp);
    }

    public BasePopupView show() {
        if (showing && !dismissing) {
            return this;
        }
        if (dismissing) {
            handler.removeCallbacks(removeTask);
            removeFromWindow();
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("a popup is shown over an Activity; its context is none");
        }
        if (contentView == null) {
            View content = createContentView();
            if (content != null) {
                attachContent(content);
            }
        }
        if (!created) {
            created = true;
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        // Every popup without a custom animator fades here. XPopup chooses by popup type, for
        // example scale-and-fade for centred popups.
        animator = popupInfo.customAnimator != null ? popupInfo.customAnimator : new FadeAnimator(this);
        animator.targetView = this;
        setAlpha(1f);
        animator.initAnimator();
        animator.animateShow();
        return this;
    }

    public void dismiss() {
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        animator.animateDismiss();
        if (animator.getDuration() > 0) {
            handler.postDelayed(removeTask, animator.getDuration());
        } else {
            removeFromWindow();
        }
    }

    /** Dismisses, then runs the action once the popup is gone (at once if it is not showing). */
    public void dismissWith(Runnable action) {
        if (!showing) {
            if (action != null) {
                action.run();
            }
            return;
        }
        afterDismiss = action;
        dismiss();
    }

    /** True from show() until the popup has been taken off the window. */
    public boolean isShow() {
        return showing;
    }

    private void removeFromWindow() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
        dismissing = false;
        Runnable action = afterDismiss;
        afterDismiss = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * The free space for the content by popupInfo.atView, {top, bottom} in this view's coordinates: below it, or
     * above it when it sits in the lower half (as XPopup's part-shadow popup does); null when centred.
     */
    protected int[] anchorSpace() {
        View atView = popupInfo.atView;
        if (atView == null) {
            return null;
        }
        int[] anchor = new int[2];
        int[] self = new int[2];
        atView.getLocationInWindow(anchor);
        getLocationInWindow(self);
        int top = anchor[1] - self[1], bottom = Math.max(0, top + atView.getHeight());
        return top + atView.getHeight() / 2 > getMeasuredHeight() / 2 ? new int[]{0, Math.max(0, top)} : new int[]{bottom, getMeasuredHeight()};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] space = anchorSpace();
        if (contentView != null && space != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            int height = Math.max(0, space[1] - space[0] - getPaddingBottom());
            contentView.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] space = anchorSpace();
        shadowTop = space == null ? 0 : space[0];
        shadowBottom = space == null ? getHeight() : space[1];
        if (contentView != null && space != null) {
            boolean above = space[0] == 0 && space[1] < getHeight();
            int contentTop = above ? space[1] - contentView.getMeasuredHeight() : space[0];
            contentView.layout(contentView.getLeft(), contentTop, contentView.getLeft() + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (popupInfo.hasShadowBg) {
            canvas.drawRect(0, shadowTop, getWidth(), shadowBottom, shadowPaint);
        }
    }

    /** Touches that no content view takes land here: outside the content they may close the popup. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside && !isOnContent(event)) {
            dismiss();
        }
        return true;
    }

    private boolean isOnContent(MotionEvent event) {
        return contentView != null && event.getX() >= contentView.getLeft() && event.getX() < contentView.getRight()
                && event.getY() >= contentView.getTop() && event.getY() < contentView.getBottom();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The animation a popup gets when the builder names none. */
    private static class FadeAnimator extends PopupAnimator {
        FadeAnimator(View target) {
            super(target, FADE_MILLIS);
        }

        @Override
        public void initAnimator() {
            targetView.setAlpha(0f);
        }

        @Override
        public void animateShow() {
            targetView.animate().alpha(1f).setDuration(animationDuration).start();
        }

        @Override
        public void animateDismiss() {
            targetView.animate().alpha(0f).setDuration(animationDuration).start();
        }
    }
}
