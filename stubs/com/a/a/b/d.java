// Stand-in for the obfuscated HTTP library's response cache set-up: a(boolean) turns it on or off.
package com.a.a.b;

import android.content.Context;

public class d {
    boolean enabled;

    public d(Context context) {
    }

    public d a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
