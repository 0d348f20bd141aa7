/*
 * Shows the forecast for the city named in the intent extras "City_Name" and "city_id". fetchData
 * requests a list of WeatherBean through WeatherListApi. setData shows the first entry in the
 * header views and the remaining entries in the list. The temperature unit is read from shared
 * preferences before initView, so the segment control opens on the stored unit. Each tap on the
 * segment changes the unit, saves it and calls setData again on the same dataList.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.WeatherListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.WeatherListApi;
import com.gf.rruu.bean.WeatherBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.segment.SegmentControl;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气
 */
public class WeatherActivity extends BaseActivity{
	
	private String city_id; //位置id
	private String city_name; //位置名称
	/**
	 * Index 0 of the segment control maps to 1 and index 1 maps to 0, both on startup and on tap.
	 */
	private int TemperatureUnitType; //1: 显示 _f 数据  0: 显示 _c 数据
	
	private TextView tvTemperature;
	private TextView tvTempWeek;
	private TextView tvTempInfo;
	private TextView tvSunUp;
	private TextView tvSunDown;
	private SegmentControl segment;
	private ListView listview;
	
	private List<WeatherBean> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		
		if(getIntent() != null && getIntent().getExtras() != null){
			city_name = getIntent().getExtras().getString("City_Name","");
			city_id = getIntent().getExtras().getString("city_id","");
		}else{
			city_name = "";
			city_id = "";
		}
		// This must run before initView, because initView picks the segment's starting index from
		// this value.
		TemperatureUnitType = (Integer) PreferenceHelper.getFromSharedPreferences("Temperature_Unit_Type", Integer.class.getName());

		initTopBar(city_name);
		initView();
		
		fetchData();
	}
	
	private void initView(){
		
		tvTemperature = findView(R.id.tvTemperature);
		tvTempWeek = findView(R.id.tvTempWeek);
		tvTempInfo = findView(R.id.tvTempInfo);
		tvSunUp = findView(R.id.tvSunUp);
		tvSunDown = findView(R.id.tvSunDown);
		segment = findView(R.id.segment_control);
		listview = findView(R.id.listview);
		
		//摄氏度、华氏度  切换
		segment.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// The choice is saved at once, so the next launch of this screen opens on the same
				// unit.
				if(index == 1)
					TemperatureUnitType = 0;
				else
					TemperatureUnitType = 1;
				PreferenceHelper.saveToSharedPreferences("Temperature_Unit_Type", TemperatureUnitType);
				setData();
			}
		});
		if(TemperatureUnitType == 1){
			segment.setCurrentIndex(0);
		}else{
			segment.setCurrentIndex(1);
		}
	}
	
	private void setData(){
		
		// Until the request has filled dataList, a segment tap only changes and stores the unit
		// and nothing is redrawn.
		if(CollectionUtils.isNotEmpty(dataList)){
			WeatherBean weatherBean = dataList.get(0);
			if(TemperatureUnitType == 1){
				tvTemperature.setText(weatherBean.weat_current_f);
				tvTempInfo.setText(weatherBean.weat_text+" "+weatherBean.weat_temp_f);
			}else{
				tvTemperature.setText(weatherBean.weat_current_c);
				tvTempInfo.setText(weatherBean.weat_text+" "+weatherBean.weat_temp_c);
			}
			tvTempWeek.setText(weatherBean.weat_name);
			tvSunUp.setText(weatherBean.weat_sunrise);
			tvSunDown.setText(weatherBean.weat_sunset);
			
			// A copy is taken so that removing the header entry leaves dataList intact for later
			// unit switches. For example, 7 entries put entry 0 in the header and 6 entries in the
			// list.
			List<WeatherBean> listbean = new ArrayList<>();
			listbean.addAll(dataList);
			listbean.remove(0);
			// A new adapter is built on every call because the unit is passed only through its
			// constructor.
			WeatherListAdapter adapter = new WeatherListAdapter(mContext,TemperatureUnitType);
			adapter.setDataList(listbean);
			listview.setAdapter(adapter);
		}
	}
	
	private void fetchData(){
		showWaitingDialog(mContext);
		WeatherListApi api = new WeatherListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi request) {
				// The dialog is dismissed before any result check, so it closes on success and on
				// error alike.
				dismissWaitingDialog();
				// There are two levels of success: HTTP code 200 and then contentCode 0. Each
				// failure shows its own message in a toast.
				if (request.responseCode == 200) {
					if(request.contentCode == 0){
						dataList = (List<WeatherBean>) request.responseData;
						if(dataList != null){
							setData();
						}
					}else {
						ToastUtils.show(mContext, request.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, request.responseMessage);
				}
			}
		};
		api.sendRequest(city_id);
	}
	
}
