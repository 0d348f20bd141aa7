/*
 * A lazily created, synchronized singleton whose public fields hold car-rental city data and a
 * finish flag, shared between screens by reference.
 */
package com.gf.rruu.data;

import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CityBean;

import java.util.List;

/**
 * 租车城市搜索用的共享数据：全部租车城市分组、租车城市列表，和关闭搜索页的标志（1 = 关闭）
 */
public class DataManager {

	private static DataManager instance;

	public List<CarRentalDataBean> carRentalDataList;
	public List<CityBean> carRentalCityList;
	public int carRentalFinishFlag;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
}
