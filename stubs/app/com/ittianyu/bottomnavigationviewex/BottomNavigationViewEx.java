// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex, not served): material bottom bar tied to a ViewPager.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {
    private ViewPager viewPager;
    private OnItemSelectedListener itemSelectedListener;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turning a page selects its item; selecting an item (after the app's own listener) turns to its page. */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size()) {
                    getMenu().getItem(position).setChecked(true);
                }
            }
        });
        setOnItemSelectedListener(itemSelectedListener);
    }

    /** Keeps the app's listener and adds the page sync after it. */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        itemSelectedListener = listener;
        super.setOnItemSelectedListener(item -> {
            boolean select = listener == null || listener.onNavigationItemSelected(item);
            int index = indexOf(item);
            if (select && viewPager != null && index >= 0 && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
            return select;
        });
    }

    private int indexOf(MenuItem item) {
        for (int i = 0; i < getMenu().size(); i++) {
            if (getMenu().getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Off: the selected item's label keeps the size of the others. */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            int appearance = getItemTextAppearanceInactive() != 0 ? getItemTextAppearanceInactive()
                    : R.style.TextAppearance_AppCompat_Caption;
            setItemTextAppearanceInactive(appearance);
            setItemTextAppearanceActive(appearance);
        }
    }

    /** Off: every item shows its label, not only the selected one. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /** Off: the items do not move sideways when one is selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Selects the item at index, as a tap on it would. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public int getCurrentItem() {
        return indexOf(getMenu().findItem(getSelectedItemId()));
    }
}
