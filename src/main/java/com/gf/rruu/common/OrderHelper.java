/*
 * Keeps the ID and type of one order in a single, lazily created, process-wide instance.
 * checkRetailCarOrderDetail uses them up once: it returns true and resets both fields only when a
 * retail-car order with a non-empty ID was recorded.
 */
package com.gf.rruu.common;

import android.content.Context;

import com.gf.rruu.utils.StringUtils;

public class OrderHelper {

	public enum OrderType
	{
		Non,
		RetailCar,//零售订单
		Transfer,
		Product;
	}

	private static OrderHelper instance;
	private String OrderID;
	private OrderType _OrderType=OrderType.Non;

	private OrderHelper() {}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public static synchronized OrderHelper shareInstance() {
		if (instance == null) {
			instance = new OrderHelper();
		}
		return instance;
	}

	public void clearData() {
		OrderID = null;
		_OrderType = OrderType.Non;
	}

	public boolean checkRetailCarOrderDetail(Context context){
		if(_OrderType == OrderType.RetailCar && StringUtils.isNotEmpty(OrderID)) {
			clearData();
			return true;
		} else {
			return false;
		}
	}


	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderType(OrderType OT){
		_OrderType = OT;
	}

	public OrderType getOrderType(){
		return _OrderType;
	}
	
}
