// Stand-in for the MF SDK's login screen: signs in as a guest (MFSdk.Login3) and closes.
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.mfsdk.MFSdk;

public class MFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFSdk.getInstance().Login3(this);
        finish();
    }
}
