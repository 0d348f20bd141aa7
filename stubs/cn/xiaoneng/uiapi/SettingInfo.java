// Stand-in for the Xiaoneng SDK's chat-session entry (element of Ntalker.getSettingInfoList()): one chat started in this process.
package cn.xiaoneng.uiapi;

public class SettingInfo {

    public final String settingid;
    public final String groupname;

    public SettingInfo(String settingid, String groupname) {
        this.settingid = settingid;
        this.groupname = groupname;
    }
}
