// Stand-in for the MF SDK's raw server-call callback: the answer's text.
package com.dropbox.mfsdk.callback;

public interface StringCallback {
    void onSuccess(String data);
}
