// Stand-in for the Tencent IM SDK (com.tencent.TIMManager): login and messaging happen locally in this process; no server is reached.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /** No one else is in any room here, so no new message ever arrives. */
    public void addMessageListener(TIMMessageListener listener) {
    }

    public void removeMessageListener(TIMMessageListener listener) {
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        loginUser = user.getIdentifier() == null ? "" : user.getIdentifier();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    void post(Runnable r) {
        handler.post(r);
    }
}
