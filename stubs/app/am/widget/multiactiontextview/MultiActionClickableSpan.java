// Stand-in for MultiActionTextView's MultiActionClickableSpan (am.widget.multiactiontextview, not served): a clickable range.
package am.widget.multiactiontextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MultiActionClickableSpan extends ClickableSpan {
    private final int start;
    private final int end;
    private final int color;
    private final boolean underline;
    private final boolean interceptClick;
    private final OnTextClickedListener listener;

    /**
     * The characters start (inclusive) to end (exclusive) are drawn in color, underlined or not; with
     * interceptClick a click on them does not also reach the text view's own click listener.
     */
    public MultiActionClickableSpan(int start, int end, int color, boolean underline, boolean interceptClick,
            OnTextClickedListener listener) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.underline = underline;
        this.interceptClick = interceptClick;
        this.listener = listener;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public void onClick(View widget) {
        if (interceptClick && widget instanceof MultiActionTextView) {
            ((MultiActionTextView) widget).interceptNextClick();
        }
        if (listener != null) {
            listener.onTextClicked(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface OnTextClickedListener {
        void onTextClicked(View view, MultiActionClickableSpan span);
    }
}
