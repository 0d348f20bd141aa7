// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageListener).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> list);
}
