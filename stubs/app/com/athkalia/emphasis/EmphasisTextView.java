// Stand-in for Emphasis's EmphasisTextView (com.athkalia.emphasis, not served): a text view that highlights a word.
package com.athkalia.emphasis;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class EmphasisTextView extends AppCompatTextView {
    private String textToHighlight;
    @ColorRes
    private int textHighlightColor;
    private HighlightMode highlightMode = HighlightMode.BACKGROUND;
    private boolean caseInsensitive;

    public EmphasisTextView(Context context) {
        super(context);
    }

    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmphasisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getTextToHighlight() {
        return textToHighlight;
    }

    public void setTextToHighlight(String textToHighlight) {
        this.textToHighlight = textToHighlight;
    }

    @ColorRes
    public int getTextHighlightColor() {
        return textHighlightColor;
    }

    /** A colour resource, e.g. R.color.red. */
    public void setTextHighlightColor(@ColorRes int textHighlightColor) {
        this.textHighlightColor = textHighlightColor;
    }

    public HighlightMode getHighlightMode() {
        return highlightMode;
    }

    public void setHighlightMode(HighlightMode highlightMode) {
        this.highlightMode = highlightMode;
    }

    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /** Marks every occurrence of textToHighlight in the current text; an empty one marks nothing. */
    public void applyHighlight() {
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        int length = textToHighlight == null ? 0 : textToHighlight.length();
        if (length > 0) {
            int color = textHighlightColor != 0 ? ContextCompat.getColor(getContext(), textHighlightColor) : Color.YELLOW;
            for (int i = 0; i + length <= text.length(); i++) {
                if (text.regionMatches(caseInsensitive, i, textToHighlight, 0, length)) {
                    Object span = highlightMode == HighlightMode.TEXT ? new ForegroundColorSpan(color)
                            : new BackgroundColorSpan(color);
                    spannable.setSpan(span, i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += length - 1;
                }
            }
        }
        setText(spannable);
    }
}
