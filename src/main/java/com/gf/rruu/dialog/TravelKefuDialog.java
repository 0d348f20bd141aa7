/*
 * Lists contact entries in a ListView and routes a tap by the entry's type. Type "0" opens an
 * in-app chat through Ntalker; any other type opens the phone dialer with the entry's number. Both
 * paths log the click to MobclickAgent and TCAgent, using the entry's name as the label. mtype,
 * fixed at construction, picks which pair of Consts defaults the chat path uses. The adapter is
 * built only for a non-empty list, so a null or empty list shows no rows.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.adapter.KefuListAdapter;
import com.gf.rruu.bean.MyTravelBean.MyTravelKefuInfoBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TravelKefuDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private Context mContext;
	/**
	 * 0 selects the Consts "before" chat settings; any other value selects the "after" settings.
	 */
	private int mtype = 0;
	private KefuListAdapter kefuListAdapter;
	private List<MyTravelKefuInfoBean> kefu_info;
	
	public TravelKefuDialog(Context context, int type, List<MyTravelKefuInfoBean> kefu_info) {
		super(context, default_width, default_height, R.layout.dialog_travel_kefu, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(true);
		mContext = context;
		mtype = type;
		this.kefu_info = kefu_info;
		initView();
	}
	
	private void initView() {
		ListView KefuList = (ListView)findViewById(R.id.KefuList);
		if (kefu_info != null && kefu_info.size() > 0) {
			// initView runs only from the constructor, where kefuListAdapter is still null, so the
			// adapter is created here on the constructor's list.
			if (kefuListAdapter == null) {
				kefuListAdapter = new KefuListAdapter(mContext, kefu_info);
				KefuList.setAdapter(kefuListAdapter);
			} else {
				kefuListAdapter.setDataList(kefu_info);
				kefuListAdapter.notifyDataSetChanged();
			}
		}
		
		KefuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				MyTravelKefuInfoBean bean = kefu_info.get(index);
				// A null bean, an empty type or any type other than "0" all go to the phone path.
				if (bean != null && StringUtils.isNotEmpty(bean.type) && bean.type.equals("0")) {
					zaiXianKeFuClick(bean);
				} else {
					dianHuaKeFuClick(bean);
				}
			}
		});
	}
	
	private void zaiXianKeFuClick(MyTravelKefuInfoBean bean) {
		MobclickAgent.onEvent(mContext, "travel_zaixian_kefu_click_event", DataMgr.getEventLabelMap(bean.name));
		TCAgent.onEvent(mContext, "travel_zaixian_kefu_click_event", "行程中联系客服中的在线客服点击", DataMgr.getEventLabelMap(bean.name));
		
		String settingid = "";
		String groupName = "";
		// The entry's own number, when present, overrides the default settingid; groupName always
		// comes from Consts for the chosen mtype.
		if (mtype == 0) { //行前
			if (bean != null && StringUtils.isNotEmpty(bean.number)) {
				settingid = bean.number;
			} else {
				settingid = Consts.settingidbefore;
			}
			groupName = Consts.groupNamebefore;
		} else { //行后
			if (bean != null && StringUtils.isNotEmpty(bean.number)) {
				settingid = bean.number;
			} else {
				settingid = Consts.settingidafter;
			}
			groupName = Consts.groupNameafter;
		}
		int result = Ntalker.getInstance()
				.startChat(mContext.getApplicationContext(), settingid, groupName, null, null, null, ChatCustomActivity.class);
		// A non-zero result from startChat is only logged, and the dialog dismisses either way.
		if(result!=0){
		    Log.e("startChat", "打开聊窗失败，错误码:"+result);
		}
		dismiss();
	}
	
	private void dianHuaKeFuClick(MyTravelKefuInfoBean bean) {
		MobclickAgent.onEvent(mContext, "travel_dianhua_kefu_click_event", DataMgr.getEventLabelMap(bean.name));
		TCAgent.onEvent(mContext, "travel_dianhua_kefu_click_event", "行程中联系客服中的电话客服点击", DataMgr.getEventLabelMap(bean.name));
		
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; with
		// no number nothing launches and the dialog stays open.
		if (bean != null && StringUtils.isNotEmpty(bean.number)) {
			Intent intentZh = new Intent(Intent.ACTION_DIAL, Uri.parse( "tel:" + bean.number));
			mContext.startActivity(intentZh);
			dismiss();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
