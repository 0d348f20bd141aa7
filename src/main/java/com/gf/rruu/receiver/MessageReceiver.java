/*
 * Handles callbacks from the Tencent XGPush SDK. Registration, unregistration, tag and
 * text-message results are only written to the log under LogTag. A clicked notification whose
 * custom content JSON carries rruu_type, rruu_otype and rruu_order opens the matching order detail
 * screen in a new task. isAppOnForeground is a static helper that checks whether a process named
 * like this package is in the foreground.
 */
package com.gf.rruu.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gf.rruu.activity.OrderInfoActivity;
import com.gf.rruu.activity.OrderInfoCarRentalActivity;
import com.gf.rruu.activity.OrderInfoTransferActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动推送回调
 **/
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Each order-opening click overwrites this with a new explicit intent before using it.
     */
    private Intent intent = new Intent("com.gf.rruu.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

        // Either argument being null ends the callback with nothing done.
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        if (!isAppOnForeground(context)) {
        }
    }

    /**
     * 反注册成功.
     *
     * @param context 上下文
     * @param errCode 错误码。0表示成功。
     */
    @Override
    public void onUnregisterResult(Context context, int errCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errCode;
        }
        Log.d(LogTag, text);
    }

    /**
     * 设置标签.
     *
     * @param context 上下文
     * @param errCode 错误码。0表示成功。
     * @param tagName 设置的标签名字。
     */
    @Override
    public void onSetTagResult(Context context, int errCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errCode;
        }
        Log.d(LogTag, text);
    }

    /**
     * 删除标签.
     *
     * @param context 上下文
     * @param errCode 错误码。0表示成功。
     * @param tagName 删除的标签名字。
     */
    @Override
    public void onDeleteTagResult(Context context, int errCode,
                                  String tagName) {

        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errCode;
        }
        Log.d(LogTag, text);
    }

    // 通知点击回调 actionType=0为该消息被点击，actionType=2为该消息被清除；点击时按自定义内容打开订单详情
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        String text = "";
        // Action types other than 0 and 2 leave text empty, so an empty line is logged at the end.
        if (message.getActionType() == 0) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is optional; when it is null or empty, no screen opens but the action
        // text is still logged.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                String rruu_type = "";
                String rruu_otype = "";
                String rruu_order = "";
                // The isNull checks leave missing or JSON-null keys as empty strings instead of
                // throwing.
                if (!obj.isNull("rruu_type")) {
                    rruu_type = obj.getString("rruu_type");
                }
                if (!obj.isNull("rruu_otype")) {
                    rruu_otype = obj.getString("rruu_otype");
                }
                if (!obj.isNull("rruu_order")) {
                    rruu_order = obj.getString("rruu_order");
                }
                if (!obj.isNull("rruu_msgid")) {
                    obj.getString("rruu_msgid");
                }

                // All three values must be non-empty or nothing opens; rruu_type is only checked,
                // never used. Example: {"rruu_type":"1","rruu_otype":"3","rruu_order":"A1"} opens
                // OrderInfoCarRentalActivity with Order_ID "A1".
                if (!rruu_type.isEmpty() && !rruu_order.isEmpty() && !rruu_otype.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Order_ID", rruu_order);

                    // Only "3" and "4" pick dedicated screens; any other otype, unknown ones
                    // included, falls back to OrderInfoActivity.
                    if (rruu_otype.equals("3")) {//租车
                        intent = new Intent(context, OrderInfoCarRentalActivity.class);
                    } else if (rruu_otype.equals("4")) {//单边转运
                        intent = new Intent(context, OrderInfoTransferActivity.class);
                    } else {
                        intent = new Intent(context, OrderInfoActivity.class);
                    }
                    intent.putExtras(bundle);
                    // Starting an activity from a non-Activity context needs this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        Log.d(LogTag, text);
    }


    /**
     * 注册成功.
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示注册成功。
     * @param message   注册结果
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();

        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }



    /**
     * 消息透传.
     *
     * @param context 上下文
     * @param message 通知消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        String text = "收到消息:" + message.toString();

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Only a custom key literally named "key" is read, and its value is only logged.
        if (customContent != null && customContent.length() != 0) {
            try {

                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        Log.d(LogTag, text);
    }


    // 判断应用是否在前台运行
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        boolean textForeground = false;
        // The result is built from the running-process list, not from the activity stack.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;
        //遍历运行中的进程，找到包名一样的进程名，并且importance 为IMPORTANCE_FOREGROUND 返回true为在前台运行
        for (Iterator<ActivityManager.RunningAppProcessInfo> appProcess = appProcesses
                .iterator(); appProcess.hasNext();) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = appProcess
                    .next();
            // The process name must equal the package name exactly, so a process with a suffixed
            // name never matches. The loop does not stop at a match; the result is true if any
            // entry matches.
            if (appProcessInfo.processName.equals(packageName)
                    && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                textForeground = true;
            }
        }
        return textForeground;
    }
}
