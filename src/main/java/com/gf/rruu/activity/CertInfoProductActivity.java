/*
 * Shows the electronic voucher for one order. It reads an order id, a voucher type and,
 * optionally, a ready CertInfoProductBean from the launching intent. When no bean arrives, it
 * loads one from the network, or from a per-order cache file when offline. setViewData fills every
 * section of the scrolling page and only then attaches the row click listeners, so rows do nothing
 * until data exists. Taps go through onClick to detail pages, maps, the dialer, online chat and
 * email sending, or to save, share and calendar actions that first request a runtime permission.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CertPdfListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CertInfoProductApi;
import com.gf.rruu.bean.CertInfoProductBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.ScreenShot;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.HelpTextDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.MIUIUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 凭证详情
 */
public class CertInfoProductActivity extends BaseActivity implements OnClickListener{
	//上下文
	private Context mContext;
	
	//控件
	private ListViewForScrollView listView;
	/**
	 * The whole scroll view, not just the visible part, is rendered to a bitmap by certShare and
	 * certSavePhoto, so anything placed inside it ends up in the shared or saved image.
	 */
	private ScrollView scrollview;
	private TextView tvTitle,tvTravelDate,tvNorms,tvContact,tvOrderAttachs
	,tvServiceZhPhone,tvServiceAoPhone,tvCertNumber,tvCertPrint,tvCertRemind,tvCertInstructions,tvAttractionsPhone;
	private RelativeLayout rlCertRemind,rlCertInstructions,rlCertCollection,rlCertAttractions,rlCertAttractionsPhone,
		rlCertServiceZh,rlCertServiceAo,rlCertServiceOnline,rlCertShare,rlCertAddCalendar,rlCertPrint,rlCertSavePhoto,rlCertSendEmail;
	private LinearLayout llCertConfirmInfo,llProductBase,llOrderAttachs;
	private ImageView ivPicture;
	private View spliteCollection,spliteAttractions;
	private MediaScannerConnection msc;
	
	//适配器
	private CertPdfListAdapter adapter;
	
	//数据
	private CertInfoProductBean data;
	/**
	 * Order id from the intent extras, or an empty string when the extra is missing. It is sent
	 * with the request, forms the cache file name and is passed to the email page.
	 */
	private String orderid;
	/**
	 * Voucher type from the intent. It is only forwarded as the third argument of the network
	 * request.
	 */
	private String type_id;

	/**
	 * Created while the activity instance is constructed, which happens on the main thread, so it
	 * is bound to the main looper. Worker threads and share callbacks post their UI work through
	 * it.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cert_info_product);

		//获取传递的值
		if(getIntent() != null && getIntent().getExtras() != null){
			//获取订单id信息
			orderid = getIntent().getExtras().getString("Order_ID","");
			//凭证类型
			type_id = getIntent().getExtras().getString("Type_ID","");
			//Serializable
			data = (CertInfoProductBean)getIntent().getExtras().getSerializable("Cert_Data");
		}
		
		// Set after the extras are read but before initView and fetchData, both of which use
		// mContext.
		mContext = this;
		
		//初始化顶部工具栏
        initTopBar("电子凭证",R.drawable.ty_bangzu);

        // Must run before setViewData or fetchData, because both write into the views looked up
        // here.
        initView();
        
        // A bean passed in the intent is drawn directly, with no request and no cache write. Only
        // the fetch path stores the cache.
        if (data != null) {
        	//填充数据
        	setViewData();
		}else {
			//从网络获取
			fetchData();
		}

		//归类统计凭证详情页进入次数
		MobclickAgent.onEvent(this, "cert_info_view",
				DataMgr.getEventLabelMap());
		// Both analytics agents receive the same event name and the shared label map once per
		// creation of this page.
		TCAgent.onEvent(this, "cert_info_view",
				"凭证详情页面", DataMgr.getEventLabelMap());
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		//点击帮助按钮
		//归类统计凭证详情帮助点击事件
		MobclickAgent.onEvent(this, "cert_info_help_click_event",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_help_click_event",
				"凭证详情的凭证帮助点击", DataMgr.getEventLabelMap());

		// The top-bar help button opens a static explanation dialog and records its own click
		// events.
		HelpTextDialog dialog = new HelpTextDialog(this);
		dialog.setContent("电子凭证是您的购买凭证。您需要根据凭证内容中的打印提示，选择是否打印出电子凭证。并在出游当天附上您带有照片的有效身份证件，出示给相应旅行产品供货商。");
		dialog.setTitle("电子凭证说明");
		dialog.setBtnText("关闭");
		dialog.show();
	}
	
	/**
	 * 初始化 View
	 */
	private void initView(){
		// Looks up all views once. Only the product block gets a listener here; every other row is
		// wired in setViewData, after data has arrived.
		scrollview = (ScrollView)findView(R.id.scrollview);
		
		listView = (ListViewForScrollView)findView(R.id.listview);
		tvCertNumber = (TextView)findView(R.id.tvCertNumber);
		tvCertPrint = (TextView)findView(R.id.tvCertPrint);
		tvCertRemind = (TextView)findView(R.id.tvCertRemind);
		tvCertInstructions = (TextView)findView(R.id.tvCertInstructions);
		rlCertRemind = (RelativeLayout)findView(R.id.rlCertRemind);
		rlCertInstructions = (RelativeLayout)findView(R.id.rlCertInstructions);
		llCertConfirmInfo = (LinearLayout)findView(R.id.llCertConfirmInfo);
		
		llProductBase = (LinearLayout)findView(R.id.llProductBase);
		tvTitle = (TextView)findView(R.id.tvTitle);
		tvAttractionsPhone = (TextView)findView(R.id.tvAttractionsPhone);
		
		tvNorms = (TextView)findView(R.id.tvNorms);
		tvTravelDate = (TextView)findView(R.id.tvTravelDate);
		tvContact = (TextView)findView(R.id.tvContact);
		ivPicture = (ImageView)findView(R.id.ivPicture);
		
		tvOrderAttachs = (TextView)findView(R.id.tvOrderAttachs);
		rlCertCollection = (RelativeLayout)findView(R.id.rlCertCollection);
		rlCertAttractions = (RelativeLayout)findView(R.id.rlCertAttractions);
		rlCertAttractionsPhone = (RelativeLayout)findView(R.id.rlCertAttractionsPhone);
		llOrderAttachs = (LinearLayout)findView(R.id.llOrderAttachs);
		spliteCollection = (View)findView(R.id.spliteCollection);
		spliteAttractions = (View)findView(R.id.spliteAttractions);
		
		tvServiceZhPhone = (TextView)findView(R.id.tvServiceZhPhone);
		tvServiceAoPhone = (TextView)findView(R.id.tvServiceAoPhone);
		rlCertServiceZh = (RelativeLayout)findView(R.id.rlCertServiceZh);
		rlCertServiceAo = (RelativeLayout)findView(R.id.rlCertServiceAo);
		rlCertServiceOnline = (RelativeLayout)findView(R.id.rlCertServiceOnline);
		rlCertShare = (RelativeLayout)findView(R.id.rlCertShare);
		
		rlCertAddCalendar = (RelativeLayout)findView(R.id.rlCertAddCalendar);
		rlCertPrint = (RelativeLayout)findView(R.id.rlCertPrint);
		rlCertSavePhoto = (RelativeLayout)findView(R.id.rlCertSavePhoto);
		rlCertSendEmail = (RelativeLayout)findView(R.id.rlCertSendEmail);
		
		//初始化监听器
		llProductBase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//归类统计凭证详情的商品入口点击事件
				MobclickAgent.onEvent(mContext, "cert_info_product_detail_click_event",
						DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "cert_info_product_detail_click_event",
						"凭证详情的商品入口点击", DataMgr.getEventLabelMap());

				// The listener reads data at tap time, so it uses whichever bean is current. With
				// no product image it opens TransferActivity; otherwise it passes TravelID and
				// Title as Travel_ID and Top_Title to the product page.
				if (data.order_info.ViewImage.isEmpty()) {
					UIHelper.startActivity(mContext, TransferActivity.class);
				} else {
					Bundle b = new Bundle();
					b.putString("Travel_ID", data.order_info.TravelID);
					b.putString("Top_Title", data.order_info.Title);
					UIHelper.startActivity(mContext, ProductDetailActivity.class,b);
				}
				
			}
		});
	}
	
	/**
	 * Does nothing unless data and data.order_confirm are non-null. The print row shows 是 only
	 * when order_print equals exactly "True"; any other value, including "true", shows 否. Hidden
	 * sections use GONE so they take no space.
	 */
	private void setViewData() {
		if (data != null && data.order_confirm != null) {
			//Pdf列表
			if (data.cert_third != null && CollectionUtils.isNotEmpty(data.cert_third.certfiles)) {
				listView.setVisibility(View.VISIBLE);
				// The adapter is created on the first call and reused on later calls, which only
				// swap its list and refresh it.
				if (adapter == null) {
					adapter = new CertPdfListAdapter(mContext);
					adapter.setDataList(data.cert_third.certfiles);
					listView.setAdapter(adapter);
				}else
				{
					adapter.setDataList(data.cert_third.certfiles);
					adapter.notifyDataSetChanged();
				}
				
			}else {
				listView.setVisibility(View.GONE);
			}

			//填充确认人信息
			for(CertInfoProductBean.OrderConfirm confirm : data.order_confirm){
	        	// Each confirm entry inflates one row. Only the first element of its left and
	        	// right lists is shown, and an empty list hides that side of the row.
	        	LayoutInflater inflater = LayoutInflater.from(mContext);
	    		View view = inflater.inflate(R.layout.item_cert_info_product_confirm, null);
	    		TextView tvCertLeft = (TextView)view.findViewById(R.id.tvCertLeft);
	    		TextView tvCertRight = (TextView)view.findViewById(R.id.tvCertRight);
	    		
	    		if (confirm.confirm_left.size() > 0) {
					tvCertLeft.setText(confirm.confirm_left.get(0));
				}else {
					tvCertLeft.setVisibility(View.GONE);
				}
	    		
	    		if (confirm.confirm_right.size() > 0) {
					tvCertRight.setText(confirm.confirm_right.get(0));
				}else {
					tvCertRight.setVisibility(View.GONE);
				}
	    		
	    		// Each inflated row is appended below any rows already in llCertConfirmInfo.
	    		llCertConfirmInfo.addView(view);
	        }
	        
	        //凭证码
	        tvCertNumber.setText(data.rruu_code);
	        
	        //凭证打印
	        if (data.order_print.equals("True")) {
				//需要打印
	        	tvCertPrint.setText("是");
			}else {
				//不需要打印
				tvCertPrint.setText("否");
			}
	        
	        //重要提醒
	        if (data.order_hint.isEmpty()) {
	        	// An empty hint hides both the text and its row, so the tap handler that opens the
	        	// hint cannot be reached.
	        	tvCertRemind.setVisibility(View.GONE);
	        	rlCertRemind.setVisibility(View.GONE);
			}else {
				// The hint is HTML, rendered here. The raw HTML string is what a tap hands to
				// CertInfoShowActivity.
				tvCertRemind.setText(Html.fromHtml(data.order_hint));
			}
	        
	        //取出页面显示内容
	        if (data.order_desc.size() > 0) {
	        	// Only the first description item decides the label. Its value is stripped of
	        	// HTML, and if the whole result matches WEB_URL (for example a bare web address),
	        	// the row shows a "tap to view" prompt instead of the text.
	        	String info = Html.fromHtml(data.order_desc.get(0).value).toString();
				
				if (Patterns.WEB_URL.matcher(info).matches()) {
								
					tvCertInstructions.setText("点击查看");
				}
				else {
					
					tvCertInstructions.setText(info);
				}
			}else {
				// With no description items the row is hidden. The tap handler reads item 0, so
				// hiding the row keeps that handler from running on an empty list.
				tvCertInstructions.setVisibility(View.GONE);
				rlCertInstructions.setVisibility(View.GONE);
			}
	        
	        rlCertRemind.setOnClickListener(this);
	        rlCertInstructions.setOnClickListener(this);
	        
	        //商品图片
	        if (data.order_info.ViewImage.isEmpty()) {
	        	// A bundled placeholder is used when the order has no image.
	        	ivPicture.setImageResource(R.drawable.jiesongji_tupian);
			}
			else {
				// Loads asynchronously through the shared image loader with the display options
				// held by DataMgr.
				ImageLoader.getInstance().displayImage(data.order_info.ViewImage, ivPicture,DataMgr.options);
			}
	        
	        //商品主题
	        tvTitle.setText(data.order_info.Title);
	        
	        //景点公司电话
	        if (StringUtils.isNotEmpty(data.order_info.Supplier_Phone)) {
	        	// The supplier phone row appears only for a non-empty number. Tapping it records
	        	// analytics events and does nothing else.
	        	rlCertAttractionsPhone.setVisibility(View.VISIBLE);
	        	tvAttractionsPhone.setText(data.order_info.Supplier_Phone);
			}else {
				rlCertAttractionsPhone.setVisibility(View.GONE);
			}
	        
	        //出游日期
	        tvTravelDate.setText(data.order_info.TravelDate);
	        
	        //出游人数据
	        if (data.order_norms.size() > 0) {
	        	// Only the first norm entry is shown, as title, "X", then count. A title "Adult"
	        	// with number 2 shows "AdultX2".
	        	tvNorms.setText(data.order_norms.get(0).NormTitle +"X"+ data.order_norms.get(0).NormNumber);
			}else {
				tvNorms.setVisibility(View.GONE);
			}
	        
	        //联系人姓名、手机号、邮箱
	        tvContact.setText(data.order_info.ContactName +"\n"+ data.order_info.ContactPhone +" "+ data.order_info.ContactPhoneOut
	        		+"\n"+ data.order_info.ContactEmail);
	        
	        // Collects one line per attachment. An entry with Remark "Flight", Memo1 "A" and Memo2
	        // "B" adds "Flight:A B\n". Null entries and entries with any null field are skipped.
	        String orderAttachs = "";
	        for (int i=0; i<data.order_attachs.size(); i++) {
				if (data.order_attachs.get(i) != null && data.order_attachs.get(i).AttachRemark != null &&
						data.order_attachs.get(i).AttachMemo1 != null && data.order_attachs.get(i).AttachMemo2 != null) {
					orderAttachs += data.order_attachs.get(i).AttachRemark + ":"
							+ data.order_attachs.get(i).AttachMemo1 +" "+ data.order_attachs.get(i).AttachMemo2 +"\n";						
				}
	        }
	        // If every entry was skipped or the list was empty, the attachment text and its
	        // container are both hidden.
	        if (orderAttachs.isEmpty()) {
				tvOrderAttachs.setVisibility(View.GONE);
				llOrderAttachs.setVisibility(View.GONE);
			}else {
				tvOrderAttachs.setText(orderAttachs);
			}
	        
	        //集合地址
	        if (data.order_info.Jh_Location.isEmpty()) {
	        	//当为空的时候，不显示
				rlCertCollection.setVisibility(View.GONE);
				// The meeting-point row and its divider are shown together only when Jh_Location
				// is non-empty and DataMgr's CheckLocationCorrect accepts it.
				spliteCollection.setVisibility(View.GONE);
			}else {
				//验证正确性
				if(DataMgr.getInstance().CheckLocationCorrect(data.order_info.Jh_Location)){
					//显示
					rlCertCollection.setVisibility(View.VISIBLE);
					spliteCollection.setVisibility(View.VISIBLE);
				}else{
					//不显示
					rlCertCollection.setVisibility(View.GONE);
					spliteCollection.setVisibility(View.GONE);
				}
			}
	        
	        //景点地址
	        if (data.order_info.Location.isEmpty()) {
	        	//当为空的时候，不显示
				rlCertAttractions.setVisibility(View.GONE);
				// The attraction row follows the same rule as the meeting point, using Location
				// and its own divider.
				spliteAttractions.setVisibility(View.GONE);
			}else {
				//验证正确性
				if(DataMgr.getInstance().CheckLocationCorrect(data.order_info.Location)){
					//显示
					rlCertAttractions.setVisibility(View.VISIBLE);
					spliteAttractions.setVisibility(View.VISIBLE);
				}else{
					//不显示
					rlCertAttractions.setVisibility(View.GONE);
					spliteAttractions.setVisibility(View.GONE);
				}
			}
	        
	        //集合地址、景点地址跳转事件
	        rlCertCollection.setOnClickListener(this);
	        // Listeners are attached even to hidden rows; a GONE row cannot be tapped, so the tap
	        // handlers still only run for visible rows.
	        rlCertAttractions.setOnClickListener(this);
	        rlCertAttractionsPhone.setOnClickListener(this);
	        
	        // The two service numbers shown here are the same values the dial intents use in
	        // onClick.
	        tvServiceZhPhone.setText(data.order_info.Kefu_China);
	        tvServiceAoPhone.setText(data.order_info.Kefu_Foreign);
	        
	        rlCertServiceZh.setOnClickListener(this);
	        rlCertServiceAo.setOnClickListener(this);
	        rlCertServiceOnline.setOnClickListener(this);
	        
	        rlCertShare.setOnClickListener(this);
	        rlCertAddCalendar.setOnClickListener(this);
	        rlCertSavePhoto.setOnClickListener(this);
	        rlCertSendEmail.setOnClickListener(this);
		}
	}
	
	/**
	 * 从网络获取数据
	 */
	private void fetchData() {
		// With a network, the data is requested and the response is cached. Without one, the page
		// falls back to the last cached copy for this order.
		if (DataMgr.isNetworkAvailable(mContext)) {
			//显示等待框
			showWaitingDialog(mContext);
			CertInfoProductApi api = new CertInfoProductApi();
			api.apiListener = new BaseApi.APIListener() {
				
				@Override
				public void onApiResponse(BaseApi api) {
					// The waiting dialog is dismissed first on every response, whether it
					// succeeded or failed.
					dismissWaitingDialog();
					
					//操作成功，取出返回的数据，设置到页面控件中
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							// Success needs both HTTP 200 and contentCode 0. A null body still
							// counts as a data error and shows a dialog.
							data = (CertInfoProductBean)api.responseData;
							// The cache is written only after a non-null bean has been drawn. Its
							// path must stay identical to the one getCacheData reads.
							if(data != null){
								//绘制页面
								setViewData();
								
								//缓存数据
								CacheDataUtils.saveCacheData(DataMgr.cacheDataDir+String.format("/ProductCertificateDetail_%s",orderid), data);
							}
							else {
								//数据异常
								if (!isFinishing()) {
									//弹框
									ConfirmDialog dialog = new ConfirmDialog(mContext, "数据异常");
			    		    		// On every failure dialog, pressing OK closes this page. The
			    		    		// isFinishing check avoids showing a dialog on a page that is
			    		    		// already closing.
			    		    		dialog.show();
			    		    		dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
			    		    			
			    		    			@Override
			    		    			public void onOK() {
			    		    				CertInfoProductActivity.this.finish();
			    		    			}
			    		    		};
								}
							}
						}
						else {
							// A server-side failure shows the server's own contentMesage text.
							if (!isFinishing()) {
								//弹框
								ConfirmDialog dialog = new ConfirmDialog(mContext, api.contentMesage);
		    		    		dialog.show();
		    		    		dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
		    		    			
		    		    			@Override
		    		    			public void onOK() {
		    		    				CertInfoProductActivity.this.finish();
		    		    			}
		    		    		};
							}
						}
					}
					else {
						//网络异常
						if (!isFinishing()) {
							//弹框
							ConfirmDialog dialog = new ConfirmDialog(mContext, api.responseMessage);
	    		    		dialog.show();
	    		    		dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
	    		    			
	    		    			@Override
	    		    			public void onOK() {
	    		    				CertInfoProductActivity.this.finish();
	    		    			}
	    		    		};
						}
					}
				}
			};
			// The user id is turned into a string by concatenation before it is sent with the
			// order id and type id.
			api.sendRequest(""+LoginMgr.shareInstance().getUserId(),orderid,type_id);
		}
		else {
			//从本地获取
			getCacheData();
		}
	}
	
	/**
	 * 从本地获取
	 */
	private void getCacheData() {
		
		// Uses the same cacheDataDir plus "/ProductCertificateDetail_<orderid>" path as fetchData.
		// For order id "123" the name ends in ProductCertificateDetail_123.
		Object obj = CacheDataUtils.getCacheData(DataMgr.cacheDataDir+String.format("/ProductCertificateDetail_%s",orderid));
		if (obj != null) {
			// The cast assumes the cached object was stored as a CertInfoProductBean by fetchData.
			data = (CertInfoProductBean)obj;
			setViewData();
		}
		else {
			//网络异常
			ConfirmDialog dialog = new ConfirmDialog(mContext, "网络异常，请重试");
    		// With neither network nor cache, the page can show nothing, so OK on this dialog
    		// closes it.
    		dialog.show();
    		dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
    			
    			@Override
    			public void onOK() {
    				CertInfoProductActivity.this.finish();
    			}
    		};
		}
	}
	
	/**
	 * 添加日历事件
	 */
	private void addCalenderEvent() throws Throwable{
		// Devices at SDK level 8 and above use the com.android.calendar authority; older ones use
		// the bare calendar authority.
		String calanderURL;
		String calanderEventURL;
		// 获取系统 SDK 来兼容大于或小于8的手机
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
		}
		
		String calId = "";
		// Reads all calendars and takes the _id of the last row as the target calendar.
		Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
		try {
			if (userCursor.getCount() > 0) {
				userCursor.moveToLast();
				calId = userCursor.getString(userCursor.getColumnIndex("_id"));
			} else {
				// With no calendar account it shows a toast and returns early. The finally block
				// still closes the cursor on that path.
				Toast.makeText(this, "没有账户，请先到日历添加账户", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		finally {
			userCursor.close();
		}
		// The order title is used as both the event title and the description.
		ContentValues event = new ContentValues();
		event.put("title", data.order_info.Title);
		event.put("description", data.order_info.Title);
		event.put("calendar_id", calId);
		
		//字符串转日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dstr= data.order_info.TravelDate;
		// Parsing uses the default time zone, so the date becomes local midnight. A ParseException
		// propagates to the caller in onClick, which shows the failure toast.
		Date date = sdf.parse(dstr);
		
		//设置为当天
		long start = date.getTime() + 60*60*6*1000;
		// 60*60*6*1000 is 21,600,000 ms and 60*60*20*1000 is 72,000,000 ms, so the event runs from
		// 06:00 to 20:00 local time on the travel date.
		long end = date.getTime() + 60*60*20*1000;
		
		event.put("dtstart", start);
		event.put("dtend", end);
		
		//获取默认 时区
        String zone = TimeZone.getDefault().getID();
        // The calendar provider needs a time zone on each inserted event; the device default
        // matches the midnight used in parsing.
        event.put("eventTimezone", zone);
        
		// The success events and toast below follow the insert without checking the returned Uri.
		getContentResolver().insert(Uri.parse(calanderEventURL), event);
		
		//归类统计凭证详情的加入到日历点击
		MobclickAgent.onEvent(this, "cert_info_add_calender_click_event",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_add_calender_click_event",
				"凭证详情的加入到日历点击", DataMgr.getEventLabelMap());
		
		ToastUtils.show(mContext, "保存到日历成功");
	}
	
	/**
	 * pic_path is the screenshot saved by certShare. This method only configures and opens the
	 * share panel.
	 */
	private void showShare(final String pic_path) {

		
		 //归类统计凭证详情的分享点击
		MobclickAgent.onEvent(this, "cert_info_share_click_event",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_share_click_event",
				"凭证详情的分享点击", DataMgr.getEventLabelMap());
		
		// Initialises the share SDK before the one-key share panel is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Only an image path is set, so the screenshot file is the shared content.
		oks.setImagePath(pic_path);
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				//失败时
				Log.e("sharesdk", "sharesdk-error=" + t.toString());
				// On a Weibo error the stored account for that platform is removed. Errors on
				// other platforms are only logged.
				if (SinaWeibo.NAME.equals(platform.getName())) {
	        		//移除新浪微博帐号
	        		platform.removeAccount(true);
	            }
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> hashMap) {
				//分享成功时
				//新浪微博、QQ空间、微信朋友圈分享成功时提示
				if (SinaWeibo.NAME.equals(platform.getName()) || platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
					
					// Only Weibo, QZone and WechatMoments completions produce a toast. It is
					// posted through handler so it runs on the main thread.
					handler.post(new Runnable() {
						public void run() {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(mContext, "分享成功", 0).show();
						}
					});
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				//取消分享时
			}
		});
		
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Rendering, compressing and writing the bitmap run on a new thread. The result is handed back
	 * to the main thread through handler.
	 */
	private void certShare() {
		//显示等待框
		showWaitingDialog(mContext);
		
		new Thread(){
			@Override
			public void run(){
				//整长图
				View cutView = scrollview;
				
				// Renders the scroll view to a bitmap, compresses it and writes it out. The
				// returned path is null when saving fails.
				String pic_path = ScreenShot.savePic(mContext,ScreenShot.compressImage(ScreenShot.getBitmapByView(cutView)));
				
				//隐藏等待框
				handler.post(new Runnable() {

					@Override
					public void run() {
						//隐藏等待框
						dismissWaitingDialog();
								
						// The waiting dialog is closed first. A null path ends with a failure
						// toast instead of opening the share panel.
						if (pic_path != null) {
							showShare(pic_path);
						} else {
							ToastUtils.show(mContext, "分享失败");
						}
						
					}
				});
			}
		}.start();
		
	}
	
	/**
	 * Uses the same render-and-compress pipeline as certShare, but writes the image into the photo
	 * album instead of sharing it.
	 */
	private void certSavePhoto() {
		//归类统计凭证详情的保存到相册点击
		MobclickAgent.onEvent(this, "cert_info_save_photo_click_event",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_save_photo_click_event",
				"凭证详情的保存到相册点击", DataMgr.getEventLabelMap());

		//显示等待框
		showWaitingDialog(mContext);
		
		new Thread(){
			@Override
			public void run(){

				//整长图
				View cutView = scrollview;
				
				//判断是否为小米手机
				Bitmap bitmap = ScreenShot.compressImage(ScreenShot.getBitmapByView(cutView));
				// On MIUI the image is saved by a MIUI-specific routine, and the returned path is
				// used to trigger a media scan. Other systems use the plain save routine.
				if(MIUIUtils.isMIUI()){
					//获取路径
					String path = ScreenShot.savePicToPhotoForMIUI(mContext,bitmap);
					//扫描文件
					if (path != null) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.parse("file://" + path);
						intent.setData(uri);
						mContext.sendBroadcast(intent);
					}
				}else{
					ScreenShot.savePicToPhoto(mContext,bitmap);
				}
				
				//隐藏等待框
				handler.post(new Runnable() {

					@Override
					public void run() {
						//隐藏等待框
						dismissWaitingDialog();
						// The same success toast follows both branches once the save routine
						// returns.
						ToastUtils.show(mContext, "凭证已保存到相册", 1000);
					}
				});
			}
		}.start();
		
	}
	
	@Override
	public void onClick(View v) {
		// Every case after rlCertInstructions is reachable only through listeners attached in
		// setViewData.
		switch (v.getId()) {
		// Repeats the WEB_URL test from setViewData on item 0, so the target matches the label
		// shown: a URL opens the web page, anything else opens the built HTML.
		case R.id.rlCertInstructions:
			//产品说明
			String info = Html.fromHtml(data.order_desc.get(0).value).toString();
			
			String html = "<html style=\\\"margin:0;padding:0;\\\"><body style=\\\"margin:0;padding:12px;background-color:#fafafa;color:#616161;line-height:24px;font-size:14px;\\\">"
					+ "<div style=\\\"width:100%;\\\">";
			for (int i=0; i< data.order_desc.size(); i++) {
				//如果是文本类型，转换换行符
				if (data.order_desc.get(i).type.equals("txt")) {
					// replaceAll treats "\\n" as a regex matching newline characters, so "a\nb"
					// becomes "a<br/>b".
					String value = data.order_desc.get(i).value.replaceAll("\\n", "<br/>");
					html += "<p>" + value + "<br></br></p>";
				}else if (data.order_desc.get(i).type.equals("img")) {//如果是图片，填充图片
					// "img" items become full-width image tags using the value as the source.
					// Items of any other type are left out.
					html += "<img style=\\\"width:100%;\\\" src=" + data.order_desc.get(i).value + "></img>";
				}
			}
			html += "</div></body></html>";
			
			Bundle b = new Bundle();
			
			 // Patterns类中预定义了很多Pattern(静态对象)，如电话号码、email、IP、URL等格式，方便使用。   
		    //  matches() 方法用于实现正则匹配，查看字符串内容是否完全符合给定的模式。
			if (Patterns.WEB_URL.matcher(info).matches()) {
				
				// Both targets receive the same title. Only the URL branch sends "url"; the other
				// sends the built page as "info".
				b.putString("title","产品说明");
				b.putString("url", info);
				//跳转到显示页面
				UIHelper.startActivity(mContext, PublicWebViewActivity.class, b);
			}
			else {
				
				b.putString("title","产品说明");
				b.putString("info", html);
				//跳转到显示页面
				UIHelper.startActivity(mContext, CertInfoShowActivity.class, b);
			}
			
			
			
			break;
		case R.id.rlCertShare:
			//分享
			if (data != null) {
				// When the permission is missing, a toast points the user to settings and the
				// request is still made. On grant the share runs; on denial nothing happens.
				if (!PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ToastUtils.show(mContext,"请打开应用的存储权限（设置->应用->任游->权限）");
	            }
				//申请权限
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						new PermissionsResultAction() {
	                        @Override
	                        public void onGranted() {
	                        	//回调处理
	                        	certShare();
	                        }

	                        @Override
	                        public void onDenied(String permission) {

	                        }
	                    });
				
			}
			break;
		case R.id.rlCertAddCalendar:
			// Same permission flow for the calendar. Any Throwable from addCalenderEvent is caught
			// and reported with a failure toast.
			if (!PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_CALENDAR)) {
				ToastUtils.show(mContext,"请打开应用的日历权限（设置->应用->任游->权限）");
            }
			//申请权限
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext,
					new String[]{Manifest.permission.WRITE_CALENDAR},
					new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                        	//加入日历
                        	try {
								addCalenderEvent();
							} catch (Throwable e) {
								e.printStackTrace();
								ToastUtils.show(mContext, "保存到日历失败");
							}
                        }

                        @Override
                        public void onDenied(String permission) {

                        }
                    });
			
			break;
		case R.id.rlCertSavePhoto:
			//保存凭证到相册
			if (data != null) {
				if (!PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ToastUtils.show(mContext,"请打开应用的存储权限（设置->应用->任游->权限）");
	            }
				//申请权限
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						new PermissionsResultAction() {
	                        @Override
	                        public void onGranted() {
	                        	//回调处理
	                        	certSavePhoto();
	                        }

	                        @Override
	                        public void onDenied(String permission) {

	                        }
	                    });
				
			}
			break;
		case R.id.rlCertSendEmail:
			//发送凭证
			if (StringUtils.isNotEmpty(orderid)) {
    			// The email page is opened only when an order id exists, and it receives only that
    			// id.
    			Bundle send = new Bundle();
    			send.putString("Order_ID", orderid);
    			
    			UIHelper.startActivity(mContext, CertInfoSendEmailActivity.class, send);
    		}
			break;
		case R.id.rlCertRemind:
			//重要提醒，数据源为data.order_hint
			Bundle bundle = new Bundle();
			bundle.putString("title","重要提醒");
			// Passes the raw HTML hint, which setViewData renders inline.
			bundle.putString("info", data.order_hint);
			//跳转到显示页面
			UIHelper.startActivity(mContext, CertInfoShowActivity.class, bundle);
			break;
		case R.id.rlCertServiceZh://中国客服
			//归类统计凭证详情的中国客服点击事件
			MobclickAgent.onEvent(this, "cert_info_kefu_zh_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "cert_info_kefu_zh_click_event",
					"凭证详情的中国客服点击", DataMgr.getEventLabelMap());

			// ACTION_DIAL opens the dialer with the number filled in and does not place the call,
			// so no call permission is used.
			Intent intentZh = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ data.order_info.Kefu_China));
			mContext.startActivity(intentZh);
			break;
		case R.id.rlCertServiceAo://境外客服
			//归类统计凭证详情的境外客服点击事件
			MobclickAgent.onEvent(this, "cert_info_kefu_out_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "cert_info_kefu_out_click_event",
					"凭证详情的境外客服点击", DataMgr.getEventLabelMap());

			// Same as the domestic case, but dials the foreign service number.
			Intent intentAo = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ data.order_info.Kefu_Foreign));
			mContext.startActivity(intentAo);
			break;
		case R.id.rlCertServiceOnline://在线客服
			//归类统计凭证详情的在线客服点击事件
			MobclickAgent.onEvent(this, "cert_info_kefu_online_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "cert_info_kefu_online_click_event",
					"凭证详情的在线客服点击", DataMgr.getEventLabelMap());
			
			//打开聊天窗口
			int startChat = Ntalker.getInstance().startChat(getApplicationContext(), Consts.settingidafter,
					Consts.groupNameafter, null, null, null,ChatCustomActivity.class);
			// A non-zero result from startChat is an error code. It is only logged, with no
			// message to the user.
			if (startChat != 0) {
				Log.e("startChat", "打开聊窗失败，错误码:" + startChat);
			}
			break;
		case R.id.rlCertAttractions:
			//景点地址
			
			//当景点地址不为空的时候才进入点击事件
			if (StringUtils.isNotEmpty(data.order_info.Location)) {
				//归类统计凭证详情的景点地址点击事件
				MobclickAgent.onEvent(this, "cert_info_attractions_click_event",
						DataMgr.getEventLabelMap());
				TCAgent.onEvent(this, "cert_info_attractions_click_event",
						"凭证详情的景点地址点击", DataMgr.getEventLabelMap());
				
				// The attraction map receives the product image plus the Location_Hint, Address
				// and Location fields. showChar is set to true.
				Bundle bCertCollection = new Bundle();
				bCertCollection.putString("image_small", data.order_info.ViewImage);
				bCertCollection.putString("name_cn", data.order_info.Location_Hint);
				bCertCollection.putString("address", data.order_info.Address);
				bCertCollection.putString("location", data.order_info.Location);
				bCertCollection.putBoolean("showChar", true);
				//跳转地图页
				UIHelper.startActivity(mContext, MapActivity.class,bCertCollection);
			}
			
			break;
		case R.id.rlCertAttractionsPhone:
			//景点供应商电话
			//归类统计凭证详情的景点公司电话点击事件
			MobclickAgent.onEvent(this, "cert_info_attractions_phone_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "cert_info_attractions_phone_click_event",
					"凭证详情的景点公司电话点击", DataMgr.getEventLabelMap());
			// This row only records analytics events; it starts no action.
			break;
		case R.id.rlCertCollection:
			//集合地址
			
			//当集合地址不为空的时候才进入点击事件
			if (StringUtils.isNotEmpty(data.order_info.Jh_Location)) {
				//归类统计凭证详情的集合地址点击事件
				MobclickAgent.onEvent(this, "cert_info_collection_click_event",
						DataMgr.getEventLabelMap());
				TCAgent.onEvent(this, "cert_info_collection_click_event",
						"凭证详情的集合地址点击", DataMgr.getEventLabelMap());
				
				// The meeting-point map receives the Jh_ variants of the name, address and
				// location, along with the same product image.
				Bundle bCertAttractions = new Bundle();
				bCertAttractions.putString("image_small", data.order_info.ViewImage);
				bCertAttractions.putString("name_cn", data.order_info.Jh_Location_Hint);
				bCertAttractions.putString("address", data.order_info.Jh_Address);
				bCertAttractions.putString("location", data.order_info.Jh_Location);
				bCertAttractions.putBoolean("showChar", true);
				//跳转地图页
				UIHelper.startActivity(mContext, MapActivity.class,bCertAttractions);
			}
			break;
		// Views without a matching id fall through and do nothing.
		default:
			break;
		}
	}
}
