/*
 * A lazily created shared holder for three message lists (all, order and travel) that screens read
 * and fill; resetData sets all three back to null.
 */
package com.gf.rruu.mgr;

import com.gf.rruu.bean.MyMessageBean;

import java.util.List;

public class MessageMgr {

    private static MessageMgr instance;
    public List<MyMessageBean> dataList;
    public List<MyMessageBean> dataOrderList;
    public List<MyMessageBean> dataTravelList;

    public static MessageMgr shareInstance() {
        if (instance == null)
            instance = new MessageMgr();

        return instance;
    }

    public void resetData() {
        dataList = null;
        dataOrderList = null;
        dataTravelList = null;
    }

}
