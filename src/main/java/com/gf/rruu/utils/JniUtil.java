/*
 * Static entry points to native code in the "rruu" library, loaded when the class is first used.
 */
package com.gf.rruu.utils;

public class JniUtil {

    static {
        System.loadLibrary("rruu");
    }

    public JniUtil() {
    }

    public static native String getSec();

    public static native String dencode(String info, int len);

}
