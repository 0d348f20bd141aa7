// Stand-in for the Xiaoneng SDK (cn.xiaoneng.coreapi.ChatParamsBody): goods details shown in a chat.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {

    public ItemParamsBody itemparams = new ItemParamsBody();

    public static class ItemParamsBody {
        public int appgoodsinfo_type;
        public int clientgoodsinfo_type;
        public int clicktoshow_type;
        public String goods_id;
        public String goods_name;
        public String goods_showurl;
        public String goods_image;
        public String goods_price;
        public String goods_url;
        public String itemparam;
    }
}
