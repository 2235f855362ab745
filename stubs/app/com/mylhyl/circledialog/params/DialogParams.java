// Stand-in for CircleDialog's DialogParams (com.mylhyl.circledialog, not served): size and closing of the dialog.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

public class DialogParams {
    /** Share of the screen width the dialog takes. */
    public float width = 0.9f;
    public int gravity = Gravity.CENTER;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
}
