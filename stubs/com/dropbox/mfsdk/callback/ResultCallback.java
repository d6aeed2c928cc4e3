// Stand-in for the MF SDK's server-call callback: the answer, or an error code and reason.
package com.dropbox.mfsdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFaild(int code, String reason);
}
