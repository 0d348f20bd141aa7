/*
 * Reads the system property ro.miui.ui.version.name through android.os.SystemProperties by
 * reflection and reports whether it holds a value; any reflection failure is printed and counts as
 * false.
 */
package com.gf.rruu.utils;

import java.lang.reflect.Method;

public class MIUIUtils {

    /**
     * MIUI sets ro.miui.ui.version.name (e.g. "V8"); other systems leave it empty.
     */
    public static boolean isMIUI() {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            String name = (String) get.invoke(clz, "ro.miui.ui.version.name", "");
            return StringUtils.isNotEmpty(name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
