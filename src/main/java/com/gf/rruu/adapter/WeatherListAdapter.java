/*
 * Shows a weather forecast, one WeatherBean per row with the day name, the weather text and a
 * temperature. The unit is fixed when the adapter is built: the constructor's temperatureUnitType
 * decides for every row whether the bean's Fahrenheit or Celsius string is shown.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.WeatherBean;

import java.util.List;

/**
 * 天气预报列表（一天一行）
 */
public class WeatherListAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvWeek;
		TextView tvWeather;
		TextView tvTemperature;
	}

	private Context ctx;
	private int temperatureUnitType; // 1: 华氏度 0: 摄氏度
	private List<WeatherBean> dataList;

	public WeatherListAdapter(Context ctx, int temperatureUnitType) {
		this.ctx = ctx;
		this.temperatureUnitType = temperatureUnitType;
	}

	/**
	 * Stores the reference only; the rows change after notifyDataSetChanged.
	 */
	public void setDataList(List<WeatherBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_weather_list, parent, false);
			holder = new ViewHolder();
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			holder.tvWeather = (TextView) convertView.findViewById(R.id.tvWeather);
			holder.tvTemperature = (TextView) convertView.findViewById(R.id.tvTemperature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeatherBean bean = dataList.get(position);
		holder.tvWeek.setText(bean.weat_name);
		holder.tvWeather.setText(bean.weat_text);
		// Only 1 picks weat_temp_f; 0 and any other value pick weat_temp_c, so the unit cannot
		// change without a new adapter.
		holder.tvTemperature.setText(temperatureUnitType == 1 ? bean.weat_temp_f : bean.weat_temp_c);
		return convertView;
	}
}
