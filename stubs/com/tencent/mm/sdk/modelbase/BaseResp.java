// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): a response from the WeChat app (never arrives here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
