// Stand-in for the Xiaoneng customer-service SDK (cn.xiaoneng.uiapi.Ntalker): opens the app's chat screen locally and keeps the chats started in this process.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;

public class Ntalker {

    private static final Ntalker instance = new Ntalker();

    private final List<SettingInfo> settingInfoList = new ArrayList<>();
    /** Recorded trail actions (e.g. orders created), in order. */
    public final List<TrailActionBody> actions = new ArrayList<>();
    public boolean loggedOut;

    public static Ntalker getInstance() {
        return instance;
    }

    /** Starts chatActivity with the extras "settingid" and "groupname"; returns 0 (opened). */
    public int startChat(Context context, String settingId, String groupName, String kefuId, String kefuName, ChatParamsBody chatParams, Class<?> chatActivity) {
        Intent intent = new Intent(context, chatActivity);
        intent.putExtra("settingid", settingId);
        intent.putExtra("groupname", groupName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        for (SettingInfo info : settingInfoList) {
            if (info.settingid != null && info.settingid.equals(settingId)) {
                return 0;
            }
        }
        settingInfoList.add(new SettingInfo(settingId, groupName));
        return 0;
    }

    public List<SettingInfo> getSettingInfoList() {
        return new ArrayList<>(settingInfoList);
    }

    public void startAction(TrailActionBody trailParams) {
        actions.add(trailParams);
    }

    public void logout() {
        loggedOut = true;
    }
}
