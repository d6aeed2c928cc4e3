// Stand-in for the MF SDK's result listener: type 1 init, 2 login, 3 pay, 4 logout.
package com.dropbox.mfsdk;

public interface IMFListenter {
    void onSuccess(int type, String detail);

    void onFaild(int type, int errorCode, String errorMsg);
}
