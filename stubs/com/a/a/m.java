// Stand-in for the obfuscated HTTP library's entry point: m.a(config) installs the configuration.
package com.a.a;

public class m {
    static i config;

    public static void a(i config) {
        m.config = config;
    }
}
