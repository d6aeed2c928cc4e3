// Stand-in for the MF SDK's update button handler: opens the update URL; the forced dialog stays.
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dropbox.mfsdk.bean.SdkConfig;

public class UpdateDialogListener implements View.OnClickListener {
    private final Context context;

    public UpdateDialogListener(Context context, ForceUpdateDialog dialog) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
