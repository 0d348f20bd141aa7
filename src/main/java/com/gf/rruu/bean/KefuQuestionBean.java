/*
 * Holds a help screen's data: a top list of entries with an icon, type name, link, click type and
 * count, and a bottom list of named menus that each hold titled question links. The three nested
 * types form a two-level tree under bottomlist.
 */
package com.gf.rruu.bean;

import java.util.List;

public class KefuQuestionBean extends BaseBean {
    private static final long serialVersionUID = -5276434224480635169L;
    public List<ToplistBean> toplist;
    public List<BottomlistBean> bottomlist;


    public static class ToplistBean extends BaseBean {
        private static final long serialVersionUID = 2185797867898162749L;
        public int count = 0;
        public String imgicon;
        public String typename;
        public String Xn_Kefu_Id;
        public String url;
        public String click_type;
    }

    public static class BottomlistBean extends BaseBean {
        private static final long serialVersionUID = 8948029919967091121L;
        public String menu_name;
        public List<QuestionBean> question;
    }

    public static class QuestionBean extends BaseBean {
        private static final long serialVersionUID = -2416288475647569649L;
        public String title;
        public String url;
    }
}
