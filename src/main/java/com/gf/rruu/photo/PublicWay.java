/*
 * Static shared state: a number set to 10 and an activity list.
 */
package com.gf.rruu.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {


    public static int num = 10;
    public static List<Activity> activityList = new ArrayList<Activity>();

}
