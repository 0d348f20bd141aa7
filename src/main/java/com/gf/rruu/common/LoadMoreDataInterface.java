package com.gf.rruu.common;

/**
 * 判断是否要加载更多数据接口
 */
public interface LoadMoreDataInterface {
	/**
	 * 判断是否要加载更多数据的方法【以子类实现为准】
	 */
	void checkLoadMoreData();
}
