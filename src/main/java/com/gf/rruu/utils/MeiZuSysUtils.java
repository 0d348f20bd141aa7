/*
 * Detects a Flyme system by reading the system property ro.build.display.id through reflection. A
 * positive result is cached in shared preferences under "Android_System_MeiZu" so later calls skip
 * the lookup. A negative result is not stored, so the check runs again on each call. Any exception
 * makes isMeiZuSys return false.
 */
package com.gf.rruu.utils;

import android.os.Environment;

import com.gf.rruu.common.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public class MeiZuSysUtils {


    public static boolean isMeiZuSys() {
        try {
            Properties prop = new Properties();
            Integer is_Meizu = (Integer) PreferenceHelper.getFromSharedPreferences("Android_System_MeiZu", Integer.class.getName());
            boolean isMeizu = false;
            if (is_Meizu != null && is_Meizu > 0) {
                isMeizu = true;
            } else {

                // Reading build.prop can throw, for example when access is denied; the outer catch
                // then returns false.
                FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
                // The match is case-insensitive, and an empty default display id gives false.
                if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                    isMeizu = true;
                    PreferenceHelper.saveToSharedPreferences("Android_System_MeiZu", isMeizu ? 1 : 0);
                }
            }
            return isMeizu;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    private static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is a hidden class, so it is reached by reflection; any
            // failure keeps the default value.
            Class<?> clz = Class.forName("android.os.SystemProperties");

            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, propName, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
