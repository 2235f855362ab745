// Stand-in for XPopup's ImageViewerPopupView (com.lxj.xpopup, not served): full-window pager over the images.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Each image is drawn by the XPopupImageLoader; a tap on it closes the viewer. The indicator reads
 * "position/count"; an infinite viewer wraps round.
 */
public class ImageViewerPopupView extends BasePopupView {
    private static final int INFINITE_COUNT = 100000;

    private final List<Object> urls = new ArrayList<>();
    private ImageView srcView;
    private int position;
    private boolean infinite;
    private boolean showPlaceholder;
    private int placeholderColor = -1;
    private int placeholderStrokeColor = -1;
    private int placeholderRadius = -1;
    private boolean showSaveButton;
    private boolean showIndicator = true;
    private OnSrcViewUpdateListener srcViewUpdateListener;
    private XPopupImageLoader imageLoader;
    private ImageView currentImage;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    public ImageViewerPopupView isInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public ImageViewerPopupView isShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
        return this;
    }

    public ImageViewerPopupView setPlaceholderColor(int color) {
        this.placeholderColor = color;
        return this;
    }

    public ImageViewerPopupView setPlaceholderStrokeColor(int color) {
        this.placeholderStrokeColor = color;
        return this;
    }

    public ImageViewerPopupView setPlaceholderRadius(int radius) {
        this.placeholderRadius = radius;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The pager opens straight at the current image. XPopup's viewer instead grows the image out
     * of srcView's place on show and shrinks it back on dismiss, and can be dragged away.
     */
    @Override
    protected View createContentView() {
        Context context = getContext();
        int dp = Math.round(getResources().getDisplayMetrics().density);
        final int count = urls.size();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(showIndicator && count > 1 ? VISIBLE : GONE);
        indicator.setText((position + 1) + "/" + count);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infinite && count > 0 ? INFINITE_COUNT : count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                int index = page % count;
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dismiss());
                if (imageLoader != null) {
                    imageLoader.loadImage(index, urls.get(index), image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int page, Object object) {
                currentImage = (ImageView) object;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(infinite && count > 0 ? INFINITE_COUNT / 2 / count * count + position : position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page % count;
                indicator.setText((position + 1) + "/" + count);
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
                }
            }
        });
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        ((FrameLayout.LayoutParams) indicator.getLayoutParams()).bottomMargin = 30 * dp;
        if (showSaveButton) {
            TextView save = new TextView(context);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            save.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
            save.setOnClickListener(v -> saveCurrentImage());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            lp.setMargins(0, 0, 20 * dp, 24 * dp);
            root.addView(save, lp);
        }
        return root;
    }

    @Override
    public BasePopupView show() {
        if (showPlaceholder && srcView != null && !isShow()) {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setColor(placeholderColor != -1 ? placeholderColor : 0xFFF1F1F1);
            if (placeholderStrokeColor != -1) {
                placeholder.setStroke(Math.round(getResources().getDisplayMetrics().density), placeholderStrokeColor);
            }
            if (placeholderRadius != -1) {
                placeholder.setCornerRadius(placeholderRadius);
            }
            srcView.setForeground(placeholder);
        }
        return super.show();
    }

    @Override
    public void dismiss() {
        if (showPlaceholder && srcView != null) {
            srcView.setForeground(null);
        }
        super.dismiss();
    }

    /**
     * This stub saves the bitmap the current page is showing. XPopup saves the file its image
     * loader returns for the current url, through getImageFile.
     */
    private void saveCurrentImage() {
        Drawable drawable = currentImage == null ? null : currentImage.getDrawable();
        String saved = null;
        if (drawable instanceof BitmapDrawable) {
            saved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                    ((BitmapDrawable) drawable).getBitmap(), "image_" + System.currentTimeMillis(), null);
        }
        Toast.makeText(getContext(), saved != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
