/*
 * Holds a reminder status string with a prompt message of title, content and remarks, and a
 * contact block of type, number, desc, Commend and name strings; the two nested types do not
 * extend BaseBean, and every field starts null.
 */
package com.gf.rruu.bean;

public class ReminderBean extends BaseBean {

    private static final long serialVersionUID = -9138104677725353696L;
    public PromptMessageBean PromptMessage;
    public String ReminderStatus;
    public KefuInfo Kefu_info;

    public static class KefuInfo {
        public String Type;
        public String Number;
        public String Desc;
        public String Commend;
        public String Name;
    }

    public static class PromptMessageBean {
        public String Title;
        public String Content;
        public String Remarks;
    }
}
