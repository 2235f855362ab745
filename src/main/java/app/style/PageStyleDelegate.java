/*
 * Shows one page-background drawable as a swatch. createView must run before bind, and bind before
 * onBind, since each uses the view stored by the step before. onBind clears the selected state, so
 * highlight has to follow onBind for the chosen row.
 */
package app.style;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendalio.mili.R;

import app.codes.item.ItemDelegate;

/**
 * One page-background swatch; the chosen one is drawn selected.
 */
public class PageStyleDelegate implements ItemDelegate<Drawable> {

    private View itemView;
    private ImageView ivPageStyle;

    @Override
    public View createView(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_style, parent, false);
        return itemView;
    }

    @Override
    public void bind() {
        ivPageStyle = itemView.findViewById(R.id.ivPageStyle);
    }

    @Override
    public void onBind(Drawable data, int position) {
        ivPageStyle.setImageDrawable(data);
        itemView.setSelected(false);
    }

    public void highlight() {
        itemView.setSelected(true);
    }
}
