// Stand-in for the Xiaoneng SDK (cn.xiaoneng.coreapi.TrailActionBody): a tracked user action (here: an order created).
package cn.xiaoneng.coreapi;

public class TrailActionBody {

    public String ttl;
    public String orderid;
    public String orderprice;
}
