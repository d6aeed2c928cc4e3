// Stand-in for the MF SDK's loading dialog: a non-cancelable spinner; create() does not show it.
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
