// Stand-in for the XG push SDK (com.tencent.android.tpush.XGPushBaseReceiver): no push service runs; onReceive hands the
// broadcasts that the manifest declares for the receiver to their callbacks, as the SDK's base receiver does.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /**
     * PUSH_MESSAGE is a pass-through message (extra custom_content). FEEDBACK is a result, named by the int
     * extra TPUSH.FEEDBACK: 1 registered (token), 2 unregistered, 3 tag set, 4 tag deleted (tagName),
     * 5 notification shown, 6 notification clicked (long action: 0 opened, 2 cleared; custom_content);
     * TPUSH.ERRORCODE is 0 on success.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("custom_content")));
            return;
        }
        int errorCode = intent.getIntExtra("TPUSH.ERRORCODE", 0);
        switch (intent.getIntExtra("TPUSH.FEEDBACK", 0)) {
            case 1:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case 2:
                onUnregisterResult(context, errorCode);
                break;
            case 3:
                onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
                break;
            case 4:
                onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
                break;
            case 5:
                onNotifactionShowedResult(context, new XGPushShowedResult());
                break;
            case 6:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("action", 0), intent.getStringExtra("custom_content")));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
