// Stand-in for the MF SDK's order server answer: the new order's id.
package com.dropbox.mfsdk.bean;

public class OrderInfo {
    public String order_id;
}
