// Stand-in for the obfuscated HTTP library's configuration builder: i.a(context) starts it, a() finishes it.
package com.a.a;

import android.content.Context;

public class i {
    int connectTimeout;
    int readTimeout;
    com.a.a.b.d cache;
    com.a.a.c.d cookies;
    int retries;

    public static i a(Context context) {
        return new i();
    }

    public i a(int millis) {
        connectTimeout = millis;
        return this;
    }

    public i b(int millis) {
        readTimeout = millis;
        return this;
    }

    public i a(com.a.a.b.d cache) {
        this.cache = cache;
        return this;
    }

    public i a(com.a.a.c.d cookies) {
        this.cookies = cookies;
        return this;
    }

    public i c(int count) {
        retries = count;
        return this;
    }

    public i a() {
        return this;
    }
}
