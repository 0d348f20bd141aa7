/*
 * Wraps one ReminderBean under the field Reminder, which stays null until set.
 */
package com.gf.rruu.bean;

public class SetReminderBean extends BaseBean {

    private static final long serialVersionUID = 5511680306972360334L;
    public ReminderBean Reminder;

}
