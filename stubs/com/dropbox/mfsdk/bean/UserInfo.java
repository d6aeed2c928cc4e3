// Stand-in for the MF SDK's signed-in user as the server sends it.
package com.dropbox.mfsdk.bean;

public class UserInfo {
    public String uuid;
    public String username;
    public String from;
    public String signature;
}
