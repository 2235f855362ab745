// Stand-in for CircleDialog's OnInputClickListener (com.mylhyl.circledialog, not served): the input dialog's confirm button.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnInputClickListener {
    /** Returns true to close the dialog. */
    boolean onClick(String text, View v);
}
