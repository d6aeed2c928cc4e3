// Stand-in for the obfuscated HTTP library's logger switch: j.a(boolean) enables it, j.a(String) sets its tag.
package com.a.a;

public class j {
    static boolean enabled;
    static String tag;

    public static void a(boolean enabled) {
        j.enabled = enabled;
    }

    public static void a(String tag) {
        j.tag = tag;
    }
}
