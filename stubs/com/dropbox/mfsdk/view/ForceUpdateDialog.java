// Stand-in for the MF SDK's forced update dialog: shown at once, not cancelable, one update button.
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

public class ForceUpdateDialog extends Dialog {
    private final Button updateButton;

    private ForceUpdateDialog(Context context) {
        super(context);
        updateButton = new Button(context);
        updateButton.setText("A new version is required: update");
        setContentView(updateButton);
        setCancelable(false);
    }

    public static ForceUpdateDialog create(Context context) {
        ForceUpdateDialog dialog = new ForceUpdateDialog(context);
        dialog.show();
        return dialog;
    }

    public void setUpdateListener(UpdateDialogListener listener) {
        updateButton.setOnClickListener(listener);
    }
}
