// Stand-in for the Facebook share dialog: shares the link through Android's share sheet; the result comes
// back through the CallbackManager under REQUEST_CODE.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) manager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share failed with result code " + resultCode));
                }
            }
        });
    }

    /**
     * The mode is ignored in this stub; the real dialog uses it to choose how the share dialog is
     * shown.
     */
    public void show(ShareLinkContent content, Mode mode) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        try {
            activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
