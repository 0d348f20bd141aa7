/*
 * Drives the order-confirmation list. It lays out a fixed sequence of rows (heading, contact form,
 * one row per traveller input group, memo, an optional coupon-and-fund row, payment choice, policy
 * text) and binds each row from the order bean and the shared ProductOrderMgr singleton. Row
 * positions come purely from counts in getCount and getItemViewType, so those two must change
 * together. Text edits flow back through two TextWatcher classes: they write trimmed values into
 * the manager or into each attachment's t_value, then call checkDataChanged so the hosting
 * activity can recheck whether payment is allowed. Coupon and fund rows open other activities,
 * while the dialogs write their selections back into the manager.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ProductCouponListActivity;
import com.gf.rruu.activity.ProductFundListActivity;
import com.gf.rruu.activity.ProductOrderConfirmActivity;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmDiscountBean;
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmInputBean;
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean;
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmNormBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ChoosePhoneCountryDialog;
import com.gf.rruu.dialog.ProductOrderConfirmWheelDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductOrderConfirmAdapter extends BaseAdapter {
	/**
	 * Input index of the first group whose AttachMode is "3" or "13"; it lets tourist headings be
	 * numbered from 1. It is recomputed on every input-row bind, but when no group matches it
	 * keeps its previous value, which starts at 0.
	 */
	private int indexTourists = 0 ;
	private ProductOrderConfirmBean dataBean;
	private String norminfo;
	/**
	 * The value "20" switches the contact row into its insurance form, which has an ID-card field.
	 */
	private String typeId;
	/**
	 * When non-empty, the heading shows the payment reminder and getCount leaves out the coupon
	 * row.
	 */
	private String SecKillId;
	private Context ctx;
	/**
	 * Shared singleton holding the contact fields, memo, ID card, phone code, payment type and the
	 * selected coupon and fund; every edit in this list is stored here.
	 */
	private ProductOrderMgr mgr;
	/**
	 * Name-EN field of the most recently bound contact row; the Chinese-name watcher writes the
	 * generated name into it.
	 */
	public EditText enEditText;
	/**
	 * Watcher currently attached to the Chinese-name field; it is kept so a recycled contact row
	 * can detach it before its text is reset.
	 */
	private TextWatcher nameCN_Watcher;
	/**
	 * Codes that getItemViewType returns; 0 is returned for a position that matches no rule.
	 */
	public interface ItemType{
		int Top=1,Contact=2,Memo=3,Coupon=4,Payment=5,Policy=6,Input=7;
	}
	
	public ProductOrderConfirmAdapter(Context ctx, ProductOrderConfirmBean dataBean, String norminfo,String typeId,String SecKillId) {
		this.ctx=ctx;
		this.dataBean=dataBean;
		this.norminfo=norminfo;
		this.typeId=typeId;
		this.SecKillId=SecKillId;
		mgr=ProductOrderMgr.shareInstance();
	}

	/**
	 * Rows are not backed by item objects, so no item is returned and the id is just the position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Five rows always exist (heading, contact, memo, payment, policy). One more is added per
	 * input group, and a coupon row is added only for a logged-in user when SecKillId is empty.
	 * Example: two input groups, logged in, SecKillId empty gives 5+2+1 = 8 rows.
	 */
	@Override
	public int getCount() {
		//头,联系人,备注,支付方式,须知
		int ret=5;
		//客户信息
		if(CollectionUtils.isNotEmpty(dataBean.inputs))
			ret+=dataBean.inputs.size();
		
		//优惠券
		if(LoginMgr.shareInstance().getLoginStatus() && StringUtils.isEmpty(SecKillId)){
			ret++;
		}
		
		return ret;
	}

	/**
	 * Leading rows are matched by index, while the trailing rows are counted back from getCount.
	 * In the 8-row example: 0 heading, 1 contact, 2 and 3 inputs, 4 memo, 5 coupon, 6 payment, 7
	 * policy. Without the coupon row, getCount()-3 lands on the memo position, which the earlier
	 * branch already claims, so 4 is never returned.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position==0)//头
			return 1;
		else if(position==1)//联系人
			return 2;
		else if(position>=2 && CollectionUtils.isNotEmpty(dataBean.inputs)
				&& position<dataBean.inputs.size()+2)//游客区域
			return 7;
		else if((CollectionUtils.isEmpty(dataBean.inputs) && position==2) 
				|| (CollectionUtils.isNotEmpty(dataBean.inputs) && position==dataBean.inputs.size()+2))//备注
			return 3;
		else if(StringUtils.isEmpty(SecKillId) && position==getCount()-3)//优惠券区域
			return 4;
		else if(position==getCount()-2)//支付方式
			return 5;
		else if(position==getCount()-1)//须知
			return 6;
		return 0;
	}

	/**
	 * ListView requires every view type to lie in 0..count-1; the codes run from 0 to 7, so eight
	 * types are declared.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	/**
	 * Each branch inflates its layout once per recycled view and caches the child views in a
	 * holder via setTag; a recycled view comes back with that holder. Input rows instead build a
	 * fresh container on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType=getItemViewType(position);
		if(itemType==ItemType.Top){
			// Heading content is set only at inflation, so a recycled heading row keeps its
			// earlier text and norm lines.
			TopHolder holder=new TopHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_top, parent,false);
				
				holder.tvKillPayRemind=(TextView) convertView.findViewById(R.id.tvKillPayRemind);
				holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvStartDate=(TextView) convertView.findViewById(R.id.tvStartDate);
				holder.llTopContainer=(LinearLayout) convertView.findViewById(R.id.llTopContainer);
				holder.llRefund=(LinearLayout) convertView.findViewById(R.id.llRefund);
				holder.tvRefundHint=(TextView) convertView.findViewById(R.id.tvRefundHint);
				
				holder.tvTitle.setText(dataBean.Title);
				holder.tvStartDate.setText(dataBean.TravelDate);
				
				if(StringUtils.isNotEmpty(SecKillId))
					holder.tvKillPayRemind.setVisibility(View.VISIBLE);
				else
					holder.tvKillPayRemind.setVisibility(View.GONE);
				
				if(CollectionUtils.isNotEmpty(dataBean.Norms)){
					for(ProductOrderConfirmNormBean bean:dataBean.Norms){
						View v=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_top_sub,holder.llTopContainer,false);
						TextView tvName1=(TextView) v.findViewById(R.id.tvName1);
						TextView tvName2=(TextView) v.findViewById(R.id.tvName2);
						tvName1.setText(bean.type_name+" X"+bean.suit_number);
						tvName2.setText(bean.suit_title);
						// Inserting at childCount-1 places each norm line before the container's
						// last child, which therefore stays at the bottom.
						holder.llTopContainer.addView(v,holder.llTopContainer.getChildCount()-1);
					}
				}
				
				// When a refund summary is present, the phrase 免费取消 is coloured; that phrase is
				// four characters long, hence the span ends at index+4.
				if(StringUtils.isNotEmpty(dataBean.RefundShort.trim())){
					holder.llRefund.setVisibility(View.VISIBLE);
					holder.llRefund.setVisibility(View.VISIBLE);
					int index=dataBean.RefundShort.indexOf("免费取消");
					SpannableStringBuilder builder = new SpannableStringBuilder(dataBean.RefundShort); 
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF019858);
					if(index>=0)
						builder.setSpan(greenSpan, index, index+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					holder.tvRefundHint.setText(builder);
				}else{
					holder.llRefund.setVisibility(View.GONE);
				}
				
				convertView.setTag(holder);
			}else
				holder=(TopHolder) convertView.getTag();
		}else if(itemType==ItemType.Contact){
			ContactHolder holder;
			if(convertView==null){
				holder=new ContactHolder();
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_contact, parent,false);
				holder.tvHeadTitle=(TextView) convertView.findViewById(R.id.tvHeadTitle);
				holder.etNameCN=(EditText) convertView.findViewById(R.id.etNameCN);
				holder.etNameEN=(EditText) convertView.findViewById(R.id.etNameEN);
				holder.etPhone=(EditText) convertView.findViewById(R.id.etPhone);
				holder.etEmail=(EditText) convertView.findViewById(R.id.etEmail);
				// These watchers capture position 1 and their field's id; the listener uses both
				// to decide which manager field to update.
				holder.etNameEN.addTextChangedListener(new ContactEditTextChangeListener(holder.etNameEN.getId(), position));
				holder.etPhone.addTextChangedListener(new ContactEditTextChangeListener(holder.etPhone.getId(), position));
				holder.etEmail.addTextChangedListener(new ContactEditTextChangeListener(holder.etEmail.getId(), position));
				holder.splite_id_card=convertView.findViewById(R.id.splite_id_card);
				holder.llIdCard=(LinearLayout) convertView.findViewById(R.id.llIdCard);
				holder.etIdCard=(EditText) convertView.findViewById(R.id.etIdCard);
				holder.etIdCard.addTextChangedListener(new ContactEditTextChangeListener(holder.etIdCard.getId(), position));
				
				holder.tvPhoneCountry=(TextView) convertView.findViewById(R.id.tvPhoneCountry);
				holder.llPhoneCountryContainer=(LinearLayout) convertView.findViewById(R.id.llPhoneCountryContainer);
				
				convertView.setTag(holder);
			}else{
				// On reuse the old Chinese-name watcher is detached so the setText calls below do
				// not fire it. Otherwise, restoring the saved Chinese name would regenerate and
				// overwrite the saved English name.
				holder=(ContactHolder) convertView.getTag();
				if(nameCN_Watcher!=null)
					holder.etNameCN.removeTextChangedListener(nameCN_Watcher);
			}
			// Insurance products show the ID-card row and restore any saved number. Other types
			// hide the row but leave the field's text as it is.
			if(typeId.equals("20")){//保险
				holder.tvHeadTitle.setText("投保人信息");
				holder.llIdCard.setVisibility(View.VISIBLE);
				holder.splite_id_card.setVisibility(View.VISIBLE);
				if(StringUtils.isNotEmpty(mgr.idcard))
					holder.etIdCard.setText(mgr.idcard);
			}else{
				holder.llIdCard.setVisibility(View.GONE);
				holder.splite_id_card.setVisibility(View.GONE);
			}
			// The other fields' watchers are already attached, so each setText here writes the
			// same value back to the manager and calls checkDataChanged.
			holder.etNameCN.setText(mgr.contactNameCN);
			holder.etNameEN.setText(mgr.contactNameEN);
			holder.etPhone.setText(mgr.contactPhone);
			holder.etEmail.setText(mgr.contactEmail);
		
			enEditText = holder.etNameEN;
			// The watcher is added only after the text is restored, so from here on, typing a
			// Chinese name regenerates the English name.
			nameCN_Watcher = new ContactEditTextChangeListener(holder.etNameCN.getId(), position);
			holder.etNameCN.addTextChangedListener(nameCN_Watcher);
			
			//电话国家码
			PhoneCodeBean mPhoneCodeBean = mgr.mPhoneCodeBean;
			if(mPhoneCodeBean != null){
				holder.tvPhoneCountry.setText(mPhoneCodeBean.CountryName);
			}
			// Without a phone-code list no click handler is set here, so the country label only
			// shows the saved choice.
			if(dataBean != null && CollectionUtils.isNotEmpty(dataBean.PhoneCode)){
				final ContactHolder contactHolder = holder;
				holder.llPhoneCountryContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<String> dataList = new ArrayList<>();
						// Preselects the saved country by matching phone codes. It stays 0 if
						// nothing matches, and with duplicate codes the last match wins.
						int selectedIndex = 0;
						int index=0;
						for(PhoneCodeBean bean : dataBean.PhoneCode){
							dataList.add(bean.CountryName);	
							if(mgr.mPhoneCodeBean!=null){
								PhoneCodeBean selectBean = mgr.mPhoneCodeBean;
								if(selectBean.PhoneCode.equals(bean.PhoneCode)){
									selectedIndex = index;
								}
							}
							index++;
						}
						
						final ChoosePhoneCountryDialog dialog = new ChoosePhoneCountryDialog(ctx, dataList, selectedIndex);
						
						dialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {
							
							@Override
							public void onOK(int index) {
								// dataList was built in the same order as PhoneCode, so the chosen
								// index maps straight back to its bean.
								PhoneCodeBean bean = dataBean.PhoneCode.get(index);
								mgr.mPhoneCodeBean = bean;
								contactHolder.tvPhoneCountry.setText(bean.CountryName);
							}
						};
						dialog.show();
					}
				});
			}
		}else if(itemType==ItemType.Memo){
			// A fresh holder is created each time, but only the inflation path fills it. Memo text
			// and watcher are set once; the watcher is attached before setText, so the restored
			// memo is written back to the manager.
			MemoHolder holder=new MemoHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_memo, parent,false);
				holder.etMemo=(EditText) convertView.findViewById(R.id.etMemo);
				holder.etMemo.addTextChangedListener(new ContactEditTextChangeListener(holder.etMemo.getId(), position));
				holder.etMemo.setText(mgr.memo);
				convertView.setTag(holder);
			}else
				holder=(MemoHolder) convertView.getTag();
		}else if(itemType==ItemType.Payment){
			PaymentHolder holder;
			if(convertView==null){
				holder=new PaymentHolder();
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_payment, parent,false);
				holder.zhifubaoPay=(LinearLayout) convertView.findViewById(R.id.zhifubaoPay);
				holder.wxPay=(LinearLayout) convertView.findViewById(R.id.wxPay);
				holder.zhiPaySelect=(ImageView) convertView.findViewById(R.id.zhiPaySelect);
				holder.wxPaySelect=(ImageView) convertView.findViewById(R.id.wxPaySelect);
				convertView.setTag(holder);
			}else{
				holder=(PaymentHolder) convertView.getTag();
			}
			
			// Click handlers are rebound on every bind. "0" and "1" are the stored payment codes,
			// and each click swaps the two check icons so exactly one shows as chosen.
			final ImageView zhiPaySelect=holder.zhiPaySelect;
			final ImageView wxPaySelect=holder.wxPaySelect;
			
			holder.zhifubaoPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					ProductOrderMgr.shareInstance().paymentType="0";
					zhiPaySelect.setImageResource(R.drawable.ty_yixuan2);
					wxPaySelect.setImageResource(R.drawable.ty_kexuan);
				}
			});
			holder.wxPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProductOrderMgr.shareInstance().paymentType="1";
					wxPaySelect.setImageResource(R.drawable.ty_yixuan2);
					zhiPaySelect.setImageResource(R.drawable.ty_kexuan);
				}
			});
		}else if(itemType==ItemType.Policy){
			PolicyHolder holder;
			if(convertView==null){
				holder=new PolicyHolder();
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_policy, parent,false);
				holder.tvPolicy=(TextView) convertView.findViewById(R.id.tvPolicy);
				// The long refund text is set only when the row is inflated.
				holder.tvPolicy.setText(dataBean.RefundLong);
				convertView.setTag(holder);
			}else
				holder=(PolicyHolder) convertView.getTag();
		}else if(itemType==ItemType.Coupon){
			CouponHolder h;
			if(convertView==null){
				h=new CouponHolder();
				convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_coupon, parent,false);
				h.tvAvailableCoupon=(TextView) convertView.findViewById(R.id.tvAvailableCoupon);
				h.tvAvailableFund=(TextView) convertView.findViewById(R.id.tvAvailableFund);
				h.tvMoneyCoupon=(TextView) convertView.findViewById(R.id.tvMoneyCoupon);
				h.tvMoneyFund=(TextView) convertView.findViewById(R.id.tvMoneyFund);
				h.ivSelectCoupon=(ImageView) convertView.findViewById(R.id.ivSelectCoupon);
				h.ivSelectFund=(ImageView) convertView.findViewById(R.id.ivSelectFund);
				h.spliteLine=convertView.findViewById(R.id.spliteLine);
				h.llCouponContainer=(LinearLayout) convertView.findViewById(R.id.llCouponContainer);
				h.llFundContainer=(LinearLayout) convertView.findViewById(R.id.llFundContainer);
				convertView.setTag(h);
			}else
				h=(CouponHolder) convertView.getTag();
			
			// The divider shows only when user_fund exists, used_fund parses above zero and its
			// list is non-empty. An unparsable amount leaves the divider as it was.
			try{
				//判断用户基金列表是否存在
				if(dataBean.user_fund!=null && Float.parseFloat(dataBean.user_fund.used_fund)>0 && CollectionUtils.isNotEmpty(dataBean.user_fund.list)){
					h.spliteLine.setVisibility(View.VISIBLE);
				}else
					h.spliteLine.setVisibility(View.GONE);
			}catch(NumberFormatException e){e.printStackTrace();}
			
			//判断优惠券是否耗尽
			if(CollectionUtils.isNotEmpty(dataBean.discounts)){
				// The coupon container is made visible in every branch. Enabled coupons are those
				// whose dis_enable is "1", and a selected coupon takes precedence over the count
				// by showing its deduction. Example: three discounts, two enabled, none selected
				// gives 2个可用 and 未使用.
				h.llCouponContainer.setVisibility(View.VISIBLE);
				//判断是否有可用优惠券
				int avaiableCount=0;
				for(ProductOrderConfirmDiscountBean bean:dataBean.discounts){
					if(bean.dis_enable.equals("1"))
						avaiableCount++;
				}
				
				if(mgr.selectedDiscount!=null){
					h.ivSelectCoupon.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
					h.tvAvailableCoupon.setVisibility(View.GONE);
					h.tvMoneyCoupon.setText("立减"+mgr.selectedDiscount.dis_money+"元");
				}else if(avaiableCount>0){
					//有可用的优惠券
					h.ivSelectCoupon.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
					h.tvAvailableCoupon.setVisibility(View.VISIBLE);
					h.tvMoneyCoupon.setText("未使用");
					h.tvAvailableCoupon.setText(avaiableCount+"个可用");
				}else{
					//优惠券无可用
					h.llCouponContainer.setVisibility(View.VISIBLE);
					h.tvAvailableCoupon.setVisibility(View.GONE);
					h.tvMoneyCoupon.setText("无可用");
					h.ivSelectCoupon.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
				}
			}else{
				h.llCouponContainer.setVisibility(View.VISIBLE);
				h.tvAvailableCoupon.setVisibility(View.GONE);
				h.tvMoneyCoupon.setText("无可用");
				h.ivSelectCoupon.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
			}
			
			// Opens the coupon list for a result with request code 100. It passes the full
			// discount list (which must be Serializable for the cast to succeed), the travel id,
			// the date and the norm info.
			h.llCouponContainer.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					b.putSerializable("data", (Serializable)dataBean.discounts);
					b.putString("Travel_ID",dataBean.TravelID);
					b.putString("Start_Date",dataBean.TravelDate);
					b.putString("Norm_Info",norminfo);
					UIHelper.startActivityForResult(ctx, ProductCouponListActivity.class,b,100);
				}
			});
			
			//判断积分是否大于0
			try{
				// The fund row appears only when good_fund parses above zero. A parse failure
				// skips the whole block, leaving the row's previous visibility and click handler.
				if(dataBean.user_fund!=null && Float.parseFloat(dataBean.user_fund.good_fund)>0){
					h.llFundContainer.setVisibility(View.VISIBLE);
					
					// Same test as the divider above. A usable fund with a list shows the
					// available amount, or the selected fund's deduction when one is chosen.
					if(dataBean.user_fund!=null && Float.parseFloat(dataBean.user_fund.used_fund)>0 && CollectionUtils.isNotEmpty(dataBean.user_fund.list)){
						h.llFundContainer.setVisibility(View.VISIBLE);
						//可用有，已用有
						h.tvAvailableFund.setText("可用"+dataBean.user_fund.used_fund+"元");
	
						if(mgr.selectedFund!=null){
							h.ivSelectFund.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
							h.tvAvailableFund.setVisibility(View.GONE);
							h.tvMoneyFund.setText("立减"+mgr.selectedFund.used_fund+"元");
						}else{
							h.ivSelectFund.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
							h.tvAvailableFund.setVisibility(View.VISIBLE);
							h.tvMoneyFund.setText("未使用");
						}
					}else{//可用无，已用无
						// When no fund is usable, the icon still reflects any selection, but the
						// text reads none available.
						if(mgr.selectedFund!=null)
							h.ivSelectFund.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
						else
							h.ivSelectFund.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
						
						h.tvAvailableFund.setVisibility(View.GONE);
						h.tvMoneyFund.setText("无可用");
					}
					
					// Opens the fund list without a request code, passing the user's fund bean.
					h.llFundContainer.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle b=new Bundle();
							b.putSerializable("data", dataBean.user_fund);
							UIHelper.startActivity(ctx, ProductFundListActivity.class,b);
						}
					});
				}else
					h.llFundContainer.setVisibility(View.GONE);
			}catch(NumberFormatException e){e.printStackTrace();}
		}
		else if(itemType==ItemType.Input){
		
			// The container is never reused from convertView, so every bind rebuilds the rows and
			// attaches fresh watchers. Entered values survive only through each attachment's
			// t_value.
			LinearLayout llContainer=new LinearLayout(ctx);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT ,
					AbsListView.LayoutParams.WRAP_CONTENT);
			llContainer.setOrientation(LinearLayout.VERTICAL);
			llContainer.setLayoutParams(p);
			convertView=llContainer;
			
			for(int i=0;i<dataBean.inputs.size();i++){
				if(dataBean.inputs.get(i).AttachMode.equals("3") || dataBean.inputs.get(i).AttachMode.equals("13")){
					indexTourists = i;
					break;
				}
			}	
			ProductOrderConfirmInputBean inputBean = dataBean.inputs.get(position-2);
			if(StringUtils.isNotEmpty(inputBean.AttachMode) && (inputBean.AttachMode.equals("3") || inputBean.AttachMode.equals("13"))){
				View header=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_header, parent,false);
				TextView tvHeadTitle=(TextView) header.findViewById(R.id.tvHeadTitle);
				// Tourist numbering works out to input index minus indexTourists plus one.
				// Example: inputs with modes [6, 3, 3] give indexTourists 1, so position 3 reads
				// 游客信息1 and position 4 reads 游客信息2.
				tvHeadTitle.setText("游客信息" + (position-indexTourists-1));
				llContainer.addView(header);
			} else {
				View header=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_header, parent,false);
				TextView tvHeadTitle=(TextView) header.findViewById(R.id.tvHeadTitle);
				tvHeadTitle.setText(inputBean.title);
				llContainer.addView(header);
			}
			// Only the first name entry's attachments are rendered and edited;
			// InputTextChangeListener reads the same list.
			List<ProductOrderConfirmInputNameAttachBean> attachList=inputBean.names.get(0).attach;
			if(CollectionUtils.isNotEmpty(attachList)){
				int index=0;
				for(final ProductOrderConfirmInputNameAttachBean attachBean:attachList){
					if(attachBean.type.equals("radio") || attachBean.type.equals("select")){//单选框
						View view=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_radio, parent,false);
						llContainer.addView(view);		
						final TextView tvAttachName=(TextView) view.findViewById(R.id.tvAttachName);
						View spliteLine=view.findViewById(R.id.spliteLine);
						// Tapping opens a wheel of attachBean.values preset to the current value.
						// Confirming stores the choice in t_value, updates the label and notifies
						// the listener. Before any choice, the label shows the attachment's name.
						view.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								final ProductOrderConfirmWheelDialog dialog=new ProductOrderConfirmWheelDialog(ctx, attachBean.values,attachBean.t_value);
								dialog.show();
								dialog.listener=new ProductOrderConfirmWheelDialog.ProductOrderConfirmWheelDialogListener() {
									@Override
									public void onOK(String text) {
										attachBean.t_value=text;
										tvAttachName.setText(attachBean.t_value);
										checkDataChanged();
									}
								};
							}
						});
						if(StringUtils.isNotEmpty(attachBean.t_value))
							tvAttachName.setText(attachBean.t_value);
						else
							tvAttachName.setText(attachBean.name);
						// The last attachment hides its divider.
						if(index == attachList.size()-1){
							spliteLine.setVisibility(View.GONE);
						}
					}else if(attachBean.type.equals("text") && inputBean.AttachMode.equals("6")){//输入框
						View view=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_text_2, parent,false);
						llContainer.addView(view);				
						EditText etInput=(EditText) view.findViewById(R.id.etInput);	
						View spliteLine=view.findViewById(R.id.spliteLine);
						if(index == attachList.size()-1){
							spliteLine.setVisibility(View.GONE);
						}
						String hint="";
						// The hint is (必填) when required is "1" and (选填) otherwise, followed by
						// three spaces and the attachment's hint.
						hint = (attachBean.required.equals("1")?"(必填)":"(选填)")+"   "+attachBean.hint;
						etInput.setHint(hint);
						// The watcher is attached before setText, so restoring t_value writes its
						// trimmed form back and triggers checkDataChanged.
						etInput.addTextChangedListener(new InputTextChangeListener(index, position));
						etInput.setText(attachBean.t_value);
						
					}else if(attachBean.type.equals("text")){//输入框
						View view=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_text, parent,false);
						llContainer.addView(view);
						TextView tvAttachName=(TextView) view.findViewById(R.id.tvAttachName);
						EditText etInput=(EditText) view.findViewById(R.id.etInput);	
						View spliteLine=view.findViewById(R.id.spliteLine);
						if(index == attachList.size()-1){
							spliteLine.setVisibility(View.GONE);
						}
						tvAttachName.setText(attachBean.name);
						String hint="";
						hint = (attachBean.required.equals("1")?"(必填)":"(选填)")+"   "+attachBean.hint;
						etInput.setHint(hint);
						etInput.addTextChangedListener(new InputTextChangeListener(index, position));
						etInput.setText(attachBean.t_value);
						
					}else if(attachBean.type.equals("weight")){//重量
						View view=LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_weight, parent,false);
						llContainer.addView(view);
						TextView tvAttachName=(TextView) view.findViewById(R.id.tvAttachName);
						EditText etInput=(EditText) view.findViewById(R.id.etInput);
						TextView tvUnit=(TextView) view.findViewById(R.id.tvUnit);
						View spliteLine=view.findViewById(R.id.spliteLine);
						if(index == attachList.size()-1){
							spliteLine.setVisibility(View.GONE);
						}
						tvAttachName.setText(attachBean.name);
						String hint="";
						hint = (attachBean.required.equals("1")?"(必填)":"(选填)")+"   "+attachBean.hint;
						etInput.setHint(hint);
						// The attachment's hint doubles as the unit label here.
						tvUnit.setText(attachBean.hint);
						etInput.addTextChangedListener(new InputTextChangeListener(index, position));
						etInput.setText(attachBean.t_value);
						
					}
					// index advances even for unrecognised types, so it always equals the
					// attachment's position in the list. InputTextChangeListener relies on this to
					// find the right attachment.
					index++;
				}
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Routes contact and memo edits using the row position and field id captured at creation.
	 * Position 1 means the contact row, and the memo position is computed as in getItemViewType.
	 * Every stored value is trimmed.
	 */
	private class ContactEditTextChangeListener implements TextWatcher{
		private int viewId;
		private int groupPosition;
		
		public ContactEditTextChangeListener(int viewId,int groupPosition){
			this.viewId=viewId;
			this.groupPosition=groupPosition;
		}
		
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			String text=s.toString().trim();
			if(groupPosition==1){
				// A Chinese name also overwrites the English name with ContactLocaleUtils' sort
				// key for the text. The key is then pushed into the English field, whose own
				// watcher stores it again.
				if(viewId==R.id.etNameCN){
					mgr.contactNameCN=text;
					//自动获取中文拼音
					mgr.contactNameEN = ContactLocaleUtils.getIntance().getSortKey(text, 3);
					if(enEditText != null){
						enEditText.setText(mgr.contactNameEN);
					}
				}else if(viewId==R.id.etNameEN){
					mgr.contactNameEN=text;
				}else if(viewId==R.id.etPhone){
					mgr.contactPhone=text;
				}else if(viewId==R.id.etEmail){
					mgr.contactEmail=text;
				}else if(viewId==R.id.etIdCard){
					mgr.idcard=text;
				}
				checkDataChanged();
			}else if((CollectionUtils.isEmpty(dataBean.inputs) && groupPosition==2) 
					|| (CollectionUtils.isNotEmpty(dataBean.inputs) && groupPosition==dataBean.inputs.size()+2)){
				mgr.memo=text;
				checkDataChanged();
			}
		}
	}
	
	/**
	 * Writes an input field's trimmed text into the attachment at the captured index. The
	 * attachment list is found through the same position-2 lookup used when binding. An index past
	 * the end of the list changes nothing.
	 */
	private class InputTextChangeListener implements TextWatcher{
		private int index;
		private int position;
		
		public InputTextChangeListener(int index,int position){
			this.index=index;
			this.position=position;
		}
		
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			String text=s.toString().trim();
			List<ProductOrderConfirmInputNameAttachBean> list=dataBean.inputs.get(position-2).names.get(0).attach;
			
			int i=0;
			for(ProductOrderConfirmInputNameAttachBean bean:list){
				if(i==index){
					bean.t_value=text;
					checkDataChanged();
					break;
				}
				i++;
			}
		}
	}
	
	/**
	 * Every stored edit ends here; the activity-supplied listener, if set, rechecks whether the
	 * order can be paid.
	 */
	private void checkDataChanged(){
		if(checkListener!=null)
			checkListener.onCheck();
	}
	
	/**
	 * Set by the hosting activity; while it is null, edits are stored without any notification.
	 */
	public ProductOrderConfirmActivity.CheckCanPayNowListener checkListener;
	
	/**
	 * Each view holder caches the views of one row layout. It is attached with setTag at inflation
	 * and read back when the row is recycled.
	 */
	static class CouponHolder {
		ImageView ivSelectCoupon;
		ImageView ivSelectFund;
		LinearLayout llCouponContainer;
		LinearLayout llFundContainer;
		View spliteLine;
		TextView tvAvailableCoupon;
		TextView tvAvailableFund;
		TextView tvMoneyCoupon;
		TextView tvMoneyFund;
	}
	
	static class PolicyHolder {
		TextView tvPolicy;
	}
	
	static class PaymentHolder {
		LinearLayout wxPay;
		ImageView wxPaySelect;
		ImageView zhiPaySelect;
		LinearLayout zhifubaoPay;
	}
	
	static class MemoHolder {
		EditText etMemo;
	}
	
	static class ContactHolder {
		EditText etEmail;
		EditText etIdCard;
		EditText etNameCN;
		EditText etNameEN;
		EditText etPhone;
		LinearLayout llIdCard;
		LinearLayout llPhoneCountryContainer;
		View splite_id_card;
		TextView tvHeadTitle;
		TextView tvPhoneCountry;
	}
	
	static class TopHolder {
		LinearLayout llRefund;
		LinearLayout llTopContainer;
		TextView tvKillPayRemind;
		TextView tvRefundHint;
		TextView tvStartDate;
		TextView tvTitle;
	}
	
}
