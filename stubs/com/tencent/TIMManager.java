// Stand-in for the Tencent IM SDK (com.tencent.TIMManager): login and messaging happen locally in this process; no server is reached.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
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

    /** Hands a sent message to the listeners as a new message, on the main looper. */
    void deliver(final TIMMessage msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessageListener> copy;
                synchronized (TIMManager.this) {
                    copy = new ArrayList<>(listeners);
                }
                List<TIMMessage> list = new ArrayList<>();
                list.add(msg);
                for (TIMMessageListener listener : copy) {
                    listener.onNewMessages(list);
                }
            }
        });
    }

    void post(Runnable r) {
        handler.post(r);
    }
}
