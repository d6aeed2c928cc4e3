// Stand-in for the MF SDK's auto-login listener: told when no stored session signs in.
package com.dropbox.mfsdk;

public interface IAutoLoginListener {
    void onError();
}
