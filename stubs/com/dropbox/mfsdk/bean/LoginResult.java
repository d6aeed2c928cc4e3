// Stand-in for the MF SDK's sign-in server answer: the account's name, its session token, new_ = 1 for a new account.
package com.dropbox.mfsdk.bean;

public class LoginResult {
    public String username;
    public String token;
    public int new_;
}
