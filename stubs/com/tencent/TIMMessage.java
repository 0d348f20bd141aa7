// Stand-in for the Tencent IM SDK (com.tencent.TIMMessage): holds its elements, its conversation and a timestamp in seconds.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    /**
     * Set from the local clock when the message is built; the IM SDK's timestamp() gives the
     * server's time for a sent message.
     */
    private final long timestamp = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long timestamp() {
        return timestamp;
    }
}
