// Stand-in for CircleDialog's ConfigDialog (com.mylhyl.circledialog, not served): adjusts a dialog's params.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
