package app.codes.item;

import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one kind of list item: creates its view, looks up the child views once, then shows a
 * data item each time the row is bound.
 */
public interface ItemDelegate<T> {

    /** Inflates the item view under the given parent and keeps it. */
    View createView(ViewGroup parent);

    /** Looks up the child views of the view made by createView. */
    void bind();

    /** Shows one data item at the given adapter position. */
    void onBind(T data, int position);
}
