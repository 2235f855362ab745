// Stand-in for MultiActionTextView (am.widget.multiactiontextview, not served): a text view with clickable ranges.
package am.widget.multiactiontextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Binds each span to its character range, makes the ranges clickable through LinkMovementMethod
 * with no highlight, and lets a span make the view skip its next performClick once.
 */
public class MultiActionTextView extends AppCompatTextView {
    private boolean interceptNextClick;

    public MultiActionTextView(Context context) {
        super(context);
    }

    public MultiActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiActionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text, MultiActionClickableSpan[] spans) {
        SpannableString spannable = new SpannableString(text);
        for (MultiActionClickableSpan span : spans) {
            spannable.setSpan(span, span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setText(spannable);
    }

    public void setText(int resId, MultiActionClickableSpan[] spans) {
        setText(getContext().getText(resId), spans);
    }

    /** The view's own click, which follows a span click on the same touch, is skipped once. */
    void interceptNextClick() {
        interceptNextClick = true;
    }

    @Override
    public boolean performClick() {
        if (interceptNextClick) {
            interceptNextClick = false;
            return true;
        }
        return super.performClick();
    }
}
