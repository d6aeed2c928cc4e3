// Stand-in for the Facebook share SDK: what a share dialog reports on success.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
