// Stand-in for the MF SDK's configuration: the channel and the update URL ("" = no update).
package com.dropbox.mfsdk.bean;

public class SdkConfig {
    public static String channel;
    public static String updateUrl = "";
}
