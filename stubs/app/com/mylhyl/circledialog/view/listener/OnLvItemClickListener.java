// Stand-in for CircleDialog's OnLvItemClickListener (com.mylhyl.circledialog, not served): a tap on a list dialog's item.
package com.mylhyl.circledialog.view.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnLvItemClickListener {
    /** Returns true to close the dialog. */
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
