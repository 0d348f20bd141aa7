// Stand-in for the Tencent IM SDK (com.tencent.TIMCallBack).
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
