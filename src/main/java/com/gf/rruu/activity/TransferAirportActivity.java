/*
 * Shows a two-pane airport picker: a left list of groups from the server response and a right
 * expandable list of cities with their airports for the selected group. getData sends transferType
 * to the API, stores the result in dataList and renders the selected group through changeAirport.
 * Tapping an airport writes it into the shared TransferMgr singleton, clears the destination,
 * place and suit, and finishes. A keyboard search collects matching airports and opens
 * TransferAirportSearchActivity with request code 100. A RESULT_OK reply from that screen closes
 * this one too, so a pick on either screen ends the flow.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferAirportLeftListViewAdapter;
import com.gf.rruu.adapter.TransferAirportRightExpandAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.TransferAirportApi;
import com.gf.rruu.bean.TransferAirportBean;
import com.gf.rruu.bean.TransferAirportCityAirBean;
import com.gf.rruu.bean.TransferAirportCityBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接送机场详情
 */
public class TransferAirportActivity extends BaseActivity {
	private List<TransferAirportBean> dataList;
	private String transferType;
	private TransferAirportLeftListViewAdapter leftAdapter;
	private ListView leftListView;
	private ExpandableListView rightExpandListView;
	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_airport);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// The default "0" applies only when the key is absent. With no extras at all,
			// transferType stays null and is sent to the API as null.
			transferType = getIntent().getExtras().getString("transferType", "0");
		}

		// "0" selects the pick-up title. Any other value, including null, gets the send-off title.
		if (transferType != null && transferType.equals("0")) {
			initTopBar(getString(R.string.pickerup_airport));
		} else {
			initTopBar(getString(R.string.send_airport));
		}
		initView();
		getData();
		MobclickAgent.onEvent(this, "transfer_airport_view",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "transfer_airport_view", "接送机场详情页",
				DataMgr.getEventLabelMap());
	}

	private void initView() {
		leftListView = (ListView) findView(R.id.leftListView);
		rightExpandListView = (ExpandableListView) findView(R.id.rightExpandListView);
		etSearch = (EditText) findView(R.id.etSearch);

		leftAdapter = new TransferAirportLeftListViewAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected does nothing, so the right pane is not
				// rebuilt needlessly.
				if (leftAdapter.getSelectedIndex() != position) {
					leftAdapter.setSelectedIndex(position);
					leftAdapter.notifyDataSetChanged();
					changeAirport(position);
				}
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Returning false for other actions leaves them
				// to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchCity();
					WidgetUtils.hideSoftInput(mContext, etSearch);
					return true;
				}
				return false;
			}
		});

	}

	@SuppressLint("DefaultLocale")
	private void searchCity() {
		if (CollectionUtils.isEmpty(dataList)) {
			return;
		}
		// Matching works at two levels. For example, with filter "lon", a city whose English name
		// "London" contains it contributes all its airports. Otherwise each airport is tested on
		// its Chinese name, its lowercased English name or its lowercased code. Chinese names are
		// compared as typed, without case folding. checkExist keeps an airport listed under
		// several groups from being added twice.
		List<TransferAirportCityAirBean> cityList = new ArrayList<TransferAirportCityAirBean>();
		String filterStr = etSearch.getText().toString().trim();
		// A blank or whitespace-only filter leaves cityList empty, which leads to the "no airports
		// found" toast.
		if (filterStr.length() > 0) {
			for (TransferAirportBean bean : dataList) {
				for (TransferAirportCityBean _bean : bean.list) {
					if (_bean.city_name_cn.contains(filterStr) || //
							_bean.city_name_en.toLowerCase().contains(filterStr.toLowerCase())) {
						for (TransferAirportCityAirBean _bean2 : _bean.air_list) {
							if (!checkExist(cityList, _bean2)) {
								cityList.add(_bean2);
							}
						}
					} else {
						for (TransferAirportCityAirBean _bean2 : _bean.air_list) {
							if ((_bean2.air_name_cn.contains(filterStr)//
									|| _bean2.air_name_en.toLowerCase().contains(filterStr.toLowerCase()) //
								|| _bean2.air_code.toLowerCase().contains(filterStr.toLowerCase())) //
								&& !checkExist(cityList, _bean2)) {
								cityList.add(_bean2);
							}
						}
					}
				}
			}
		}
		if (CollectionUtils.isNotEmpty(cityList)) {
			Bundle b = new Bundle();
			// The cast works on the list this method created, an ArrayList, which is Serializable.
			// Request code 100 must match the check in onActivityResult.
			b.putSerializable("data", (Serializable) cityList);
			UIHelper.startActivityForResult(mContext,
					TransferAirportSearchActivity.class, b, 100);
		} else {
			ToastUtils.show(mContext, "没有搜索到相关机场");
		}
	}

	/**
	 * Does a linear scan comparing air_id with equals, so duplicates are judged by id rather than
	 * by object identity.
	 */
	private boolean checkExist(List<TransferAirportCityAirBean> cityList,
			TransferAirportCityAirBean target) {
		if (CollectionUtils.isNotEmpty(cityList)) {
			for (TransferAirportCityAirBean bean : cityList) {
				if (bean.air_id.equals(target.air_id)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen returns RESULT_OK only after storing a pick, so this screen closes
		// too. Backing out of the search keeps it open.
		if (resultCode == RESULT_OK && requestCode == 100) {
			finish();
		}
	}

	@SuppressLint("DefaultLocale")
	private synchronized void searchAction() {
		if (CollectionUtils.isEmpty(dataList)) {
			return;
		}
		String filterStr = etSearch.getText().toString().trim();
		if (filterStr.length() > 0) {
			for (TransferAirportBean bean : dataList) {
				TransferAirportBean _bean = new TransferAirportBean();
				_bean.id = bean.id;
				_bean.name = bean.name;
				_bean.type = bean.type;
				_bean.list = new ArrayList<TransferAirportCityBean>();
				for (TransferAirportCityBean _bean2 : bean.list) {
					if (_bean2.city_name_cn.contains(filterStr) || //
							_bean2.city_name_en.toLowerCase().contains(
									filterStr.toLowerCase())) {
						_bean.list.add(_bean2);
					} else {
						TransferAirportCityBean _bean3 = new TransferAirportCityBean();
						_bean3.city_id = _bean2.city_id;
						_bean3.city_char = _bean2.city_char;
						_bean3.city_desc = _bean2.city_desc;
						_bean3.city_name_cn = _bean2.city_name_cn;
						_bean3.city_name_en = _bean2.city_name_en;
						_bean3.city_pic = _bean2.city_pic;
						_bean3.air_list = new ArrayList<TransferAirportCityAirBean>();
						for (TransferAirportCityAirBean _bean4 : _bean2.air_list) {
							if (_bean4.air_name_cn.contains(filterStr)//
									|| _bean4.air_name_en.toLowerCase().contains(
											filterStr.toLowerCase()) //
								|| _bean4.air_code.toLowerCase().contains(
											filterStr.toLowerCase())) {
								_bean3.air_list.add(_bean4);
							}
						}

						if (_bean3.air_list.size() > 0) {
							_bean.list.add(_bean3);
						}
					}

				}

			}
		}

	}

	/**
	 * 切换机场
	 */
	private void changeAirport(int index) {
		// The index must be valid for dataList. Callers reach this only after dataList has been
		// filled and found non-empty.
		TransferAirportBean data = dataList.get(index);
		final List<TransferAirportCityBean> list = data.list;
		TransferAirportRightExpandAdapter adapter = new TransferAirportRightExpandAdapter(
				mContext, list);
		rightExpandListView.setAdapter(adapter);
		rightExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks, together with the expand loop below, keeps every city
				// group permanently open.
				return true;
			}
		});
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			rightExpandListView.expandGroup(i);
		}

		rightExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The airport is looked up again through dataList and the left selected index.
				// This matches the adapter's positions because every selection change rebuilds the
				// adapter through changeAirport.
				TransferAirportCityAirBean bean = dataList
						.get(leftAdapter.getSelectedIndex()).list.get(groupPosition).air_list
						.get(childPosition);
				TransferMgr.shareInstance().airport = bean;
				// 切换机场重置目的地和已选择的套餐
				TransferMgr.shareInstance().distination = null;
				TransferMgr.shareInstance().selectedPlace = null;
				TransferMgr.shareInstance().selectedSuit = null;
				finish();
				return true;
			}
		});
	}

	private void getData() {
		showWaitingDialog(mContext);
		TransferAirportApi api = new TransferAirportApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// Success needs both HTTP 200 and contentCode 0. Each failure level shows its own
				// message field.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataList = (List<TransferAirportBean>) api.responseData;
						// A null or empty list leaves both panes empty.
						if (CollectionUtils.isNotEmpty(dataList)) {
							leftAdapter.setDataList(dataList);
							leftAdapter.notifyDataSetChanged();
							// Renders whichever group the adapter currently marks as selected, so
							// the right pane matches the highlighted left row.
							changeAirport(leftAdapter.getSelectedIndex());
						}

					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(transferType);
	}
}
