/*
 * Builds the two pages of a live-broadcast screen for a ViewPager: page 0 shows the broadcast
 * introduction, a share button and a list of related videos, and page 1 shows the chat room. Each
 * page is inflated lazily the first time it is instantiated and is then kept in a field, so paging
 * away and back reuses the same view and its state. The chat list is backed by the shared Messages
 * list: it starts from dataBean.Messages, older history is inserted at the front by getMessageById
 * on pull-to-refresh, sent messages are appended by sendMessage after the IM send succeeds, and
 * incoming messages are appended by callers through showNewMessage. The click handlers for related
 * videos and the "more" entry cast the context to LiveBeforeActivity, so the adapter must be
 * created with that activity.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gf.rruu.R;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.LiveMoreActivity;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.getMessageByIdApi;
import com.gf.rruu.bean.LiveBean;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.chat.ChatAdapter;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.EncodeUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 文件名：LiveViewPagerAdapter.java
 * 功能说明：直播viewpager适配器
 */
public class LiveViewPagerAdapter extends PagerAdapter{

	private final String TAG="LiveViewPagerAdapter";

	private View productView;
	private View tripView;
	private View commentView;//评论

	private Context context;

	/**
	 * Stays null until the first send, when sendMessage fetches the group conversation for
	 * dataBean.ChatroomID; later sends reuse it.
	 */
	public TIMConversation conversation;//腾讯云消息相关
	private ChatAdapter chatAdapter;
	
	/**
	 * Backs the ChatAdapter. New messages are appended at the end, and fetched history is inserted
	 * at index 0, whose Id then serves as the cursor for the next history request.
	 */
	private List<LiveBean.Message> Messages;
	
	private LiveBean dataBean;

	/**
	 * Starts true, so incoming messages scroll the list before the user has scrolled at all. It is
	 * changed only by the scroll listener in loadCommentView and read only by showNewMessage.
	 */
	private boolean scrollbottom=true;

	/**
	 * Bound to the looper of the thread that creates the adapter. The share callbacks post their
	 * toast and analytics work through it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * No views are built here. Each page is inflated on demand in instantiateItem.
	 */
	public LiveViewPagerAdapter(Context context,LiveBean data){
		this.context=context;
		this.dataBean=data;
		Messages = new ArrayList<LiveBean.Message>();
	}

	@Override
	public int getCount() {
		// The page count is fixed at two, matching the two branches in instantiateItem. Any other
		// position would return null.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so a plain identity
		// check is enough.
		return arg0==arg1;
	}

	/**
	 * The view is removed from the pager, but the field still holds it. A later instantiateItem
	 * re-adds the same view without inflating it again, so the chat list and typed text survive.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view=null;
		// Position 0 is the trip/introduction page and position 1 is the chat page. Each is
		// inflated only while its field is null.
		if(position==0){
			if(tripView==null){
				loadTripView();
			}
			((ViewPager)container).addView(tripView);
			view=tripView;
		}else if(position==1){
			if(commentView==null){
				loadCommentView();
			}
			((ViewPager)container).addView(commentView);
			view=commentView;
		}
		return view;
	}

	private void loadTripView(){
		// The header is added to the list below, so every list position is shifted by one relative
		// to dataBean.RelatedVideo.
		tripView=LayoutInflater.from(context).inflate(R.layout.adapter_live_detail, null);;
		View headerView=LayoutInflater.from(context).inflate(R.layout.adapter_live_detail_group, null);
		ListView listview=(ListView)tripView.findViewById(R.id.listview);
		LinearLayout llIntroduceInfo = (LinearLayout) headerView.findViewById(R.id.llIntroduceInfo);
		TextView tvShareTitle = (TextView) headerView.findViewById(R.id.tvShareTitle);
		LinearLayout llShare = (LinearLayout) headerView.findViewById(R.id.llShare);
		ImageView ivShare = (ImageView) headerView.findViewById(R.id.ivShare);
		//setShareTitle
		if(dataBean != null && StringUtils.isNotEmpty(dataBean.LiveTitle)){
			String strTitle = "";
			if(StringUtils.isNotEmpty(dataBean.IntroductionLabel)){
				if(dataBean.IntroductionLabel.contains("#")){
					strTitle = dataBean.IntroductionLabel+dataBean.LiveTitle;
				}else{
					strTitle = "#"+dataBean.IntroductionLabel+"#"+dataBean.LiveTitle;
				}
			}else{
				strTitle = dataBean.LiveTitle;
			}
			tvShareTitle.setText(strTitle);
		}
		//shareClick
		llShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both analytics events are logged on every tap, even when showShare is skipped
				// because there is no title.
				MobclickAgent.onEvent(context.getApplicationContext(), "live_share_click_event",DataMgr.getEventLabelMap()); 
				TCAgent.onEvent(context.getApplicationContext(), "live_share_click_event","直播分享点击", DataMgr.getEventLabelMap());
				if(dataBean != null && StringUtils.isNotEmpty(dataBean.LiveTitle)){
					showShare();
				}
			}
		});
		LinearLayout llLiveMore=(LinearLayout) headerView.findViewById(R.id.llLiveMore);
		llLiveMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the "more" list with MoreType "2", then tears down the current screen. It
				// stops the player, destroys the player view, detaches the activity as IM message
				// listener and finishes it.
				Bundle b=new Bundle();
				b.putString("MoreType", "2");
				UIHelper.startActivity(context, LiveMoreActivity.class, b);
				LiveBeforeActivity activity=(LiveBeforeActivity)context;
				if(activity.mLivePlayer!=null){
					activity.mLivePlayer.stopPlay(true);
				}
				if(activity.mPlayerView!=null){
					activity.mPlayerView.onDestroy();
				}
				TIMManager.getInstance().removeMessageListener(activity);
				activity.finish();
			}
		});
		//设置listview头部
		listview.addHeaderView(headerView);
		// INVISIBLE rather than GONE keeps the entry's space in the header when there are no
		// related videos.
		if((dataBean != null) && CollectionUtils.getSize(dataBean.RelatedVideo)>0){
			llLiveMore.setVisibility(View.VISIBLE);
		}else{
			llLiveMore.setVisibility(View.INVISIBLE);
		}
		if(dataBean!=null){
			if(StringUtils.isNotEmpty(dataBean.IntroductionContents)) {
				// This local variable shadows the context field inside this block. The
				// introduction HTML is rendered into llIntroduceInfo at size 13.
				String context = dataBean.IntroductionContents;
				HtmlParseHelper helper = new HtmlParseHelper(llIntroduceInfo, context.trim(), 13);
				helper.showHtmlContent();
			}
			//绑定适配器
			LiveMoreAdapter liveMoreAdapter=new LiveMoreAdapter(context);
			if(CollectionUtils.isNotEmpty(dataBean.RelatedVideo)){
				liveMoreAdapter.setDataList(dataBean.RelatedVideo);
			}
			listview.setAdapter(liveMoreAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the header view
					if((dataBean != null) && CollectionUtils.isNotEmpty(dataBean.RelatedVideo) && position >= 1 && ((position-1)<dataBean.RelatedVideo.size())){
						Bundle b=new Bundle();
						b.putString("Video_Code", dataBean.RelatedVideo.get(position-1).RoomCode);//视频代码
						b.putString("Video_Title", dataBean.RelatedVideo.get(position-1).LiveTitle);//视频名称
						UIHelper.startActivity(context, LiveBeforeActivity.class, b);
						// A new LiveBeforeActivity is started for the chosen room before the
						// current one is torn down. onDestroy is wrapped so that an exception
						// there does not prevent listener removal and finish.
						LiveBeforeActivity activity=(LiveBeforeActivity)context;
						if(activity.mLivePlayer!=null){
							activity.mLivePlayer.stopPlay(true);
						}
						if(activity.mPlayerView!=null){
							try{
								activity.mPlayerView.onDestroy();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						TIMManager.getInstance().removeMessageListener(activity);
						activity.finish();
					}
				}
			});
		}
	}
	
	private void loadCommentView(){
		// This page is the chat room. It reads dataBean.Messages without a null check on dataBean,
		// unlike loadTripView.
		commentView=LayoutInflater.from(context).inflate(R.layout.adapter_live_chat_view, null);;
		final ListView messagelistview=(ListView)commentView.findViewById(R.id.messagelistview);
		final PullToRefreshLayout pullLayout= (PullToRefreshLayout)commentView.findViewById(R.id.pullLayout);
		if(CollectionUtils.isNotEmpty(dataBean.Messages)){
			if(dataBean.Messages.size() > 0){
				// The initial messages are copied and reversed. That fixes the list order in which
				// sends and incoming messages go to the end and fetched history goes to the front.
				Messages.addAll(dataBean.Messages);
				Collections.reverse(Messages);
				chatAdapter = new ChatAdapter(context,R.layout.item_message,Messages);
				messagelistview.setAdapter(chatAdapter);
				chatAdapter.notifyDataSetChanged();
				// Selecting position Messages.size(), one past the last index, is used throughout
				// to show the newest end of the list.
				messagelistview.setSelection(Messages.size());
			}else{
				chatAdapter = new ChatAdapter(context,R.layout.item_message,Messages);
				messagelistview.setAdapter(chatAdapter);
			}
		}else{
			chatAdapter = new ChatAdapter(context,R.layout.item_message,Messages);
			messagelistview.setAdapter(chatAdapter);
		}
		final ImageView ivSend=(ImageView)commentView.findViewById(R.id.ivSend);
		final EditText etMessage=(EditText)commentView.findViewById(R.id.etMessage);
		final TextView tvNoData = (TextView)commentView.findViewById(R.id.tvNoData);
		// The empty-state text follows whether Messages is empty. The same check is repeated after
		// a refresh and after a successful send.
		if(CollectionUtils.isNotEmpty(Messages)){
            tvNoData.setVisibility(View.GONE);
        }else{
			tvNoData.setVisibility(View.VISIBLE);
        }
		etMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while logged out opens the login screen. It does not stop the field from
				// taking input.
				if(!LoginMgr.shareInstance().getLoginStatus()){
					UIHelper.startActivity(context,LoginActivity.class);
				}
			}
		});
		etMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only warns once the length reaches 300. Nothing here shortens the text.
				if(s.length() >= 300){
					ToastUtils.show(context,"最多输入300字");
				}
			}
		});
		ivSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: a double-tap filter, app login, then an empty IM login user
				// (read as the IM session being lost), then non-empty text. Text containing 'α' is
				// refused, because sendMessage uses that character to separate the fields of the
				// payload.
				if(!CommonUtils.isFastDoubleClick()) {
					if(!LoginMgr.shareInstance().getLoginStatus()){
						UIHelper.startActivity(context,LoginActivity.class);
					}else{
						if (TIMManager.getInstance().getLoginUser().isEmpty()) {
							ToastUtils.show(context,"发送失败，该账号已在其它设备登录！");
						} else {
							if(StringUtils.isNotEmpty(etMessage.getText().toString())){
								if(etMessage.getText().toString().contains("α")){
									//特殊字符不再发送
									ToastUtils.show(context,"输入的字符含有非法字符，请重新输入");
								}else{
									sendMessage(etMessage,chatAdapter,messagelistview);
								}
							}else{
								ToastUtils.show(context,"请输入内容");
							}
						}
					}
				}
			}
		});
		messagelistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollbottom ends up true only when scrolling stops with the last row visible.
				// Touch scrolls and flings clear it, so showNewMessage does not pull the list away
				// from older messages being read.
				switch (scrollState) {
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		            //停留在底部
		        	scrollbottom = false;
		        	if(messagelistview.getLastVisiblePosition() == messagelistview.getCount()-1){
		        		scrollbottom = true;
		            }
		        	if(messagelistview.getFirstVisiblePosition() == 0){
		        		
		            }
		            break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		            //拖动屏幕
		        	scrollbottom = false;
		            break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		            //手指滑走停留
		        	scrollbottom = false;
		            break;
		        }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pulling down loads older chat history.
				getMessageById();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
	}

	/**
	 * Picks the history cursor. With no ChatroomID, the refresh ends at once. If the room came
	 * with initial messages, the Id of the first element of Messages is sent, or the refresh just
	 * ends if that list is empty. Otherwise dataBean.IMessMixId is used as the starting point.
	 */
	private void getMessageById(){
		final PullToRefreshLayout pullLayout= (PullToRefreshLayout)commentView.findViewById(R.id.pullLayout);
		getMessageByIdApi api=new getMessageByIdApi();
		api.apiListener=new BaseApi.APIListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onApiResponse(BaseApi api) {
				// The status passed to refreshFinish is 0 only when both the HTTP code is 200 and
				// contentCode is 0. Every other outcome shows a toast and passes 1.
				int pullstatus = 1;
				if(api.responseCode==200){
					if(api.contentCode==0){
						pullstatus = 0;
						List<LiveBean.Message> liveMessages = (List<LiveBean.Message>)api.responseData;
						if(liveMessages!=null&&liveMessages.size()>0){
							// Each page is reversed the same way as the initial list and then
							// inserted at index 0, so the whole list keeps one order and its new
							// first element is the next cursor.
							Collections.reverse(liveMessages);
							Messages.addAll(0, liveMessages);
							if(chatAdapter != null){
								chatAdapter.notifyDataSetChanged();
							}
						}
						if(commentView != null){
							TextView tvNoData = (TextView)commentView.findViewById(R.id.tvNoData);
							if(CollectionUtils.isNotEmpty(Messages)){
								tvNoData.setVisibility(View.GONE);
							}else{
								tvNoData.setVisibility(View.VISIBLE);
							}
						}
					}else{
						ToastUtils.show(context,api.contentMesage);
					}
				}else{
					ToastUtils.show(context,api.responseMessage);
				}
				pullLayout.refreshFinish(pullstatus);
			}
		};
		if(StringUtils.isNotEmpty(dataBean.ChatroomID)){
			if(CollectionUtils.isNotEmpty(dataBean.Messages)){
				if(CollectionUtils.isNotEmpty(Messages)){
					api.sendRequest(Messages.get(0).Id,dataBean.ChatroomID);
				}else{
					pullLayout.refreshFinish(0);
				}
			}else{
				api.sendRequest(dataBean.IMessMixId,dataBean.ChatroomID);
			}
		}else{
			pullLayout.refreshFinish(0);
		}
	}
	
	private void sendMessage(final EditText etMessage,final ChatAdapter chatAdapter,final ListView messagelistview){
		// The keyboard is hidden before sending. The text stays in the field and is cleared only
		// on success, so a failed send can be retried as typed.
		WidgetUtils.hideSoftInput(context,etMessage.getWindowToken());
		UserInfoBean bean = LoginMgr.shareInstance().getUserInfo();
		TIMMessage msg = new TIMMessage();
		// The text is converted to a Unicode form before sending. The same converted string is
		// used for the local copy shown after success.
		final String text = EncodeUtils.string2Unicode(etMessage.getText().toString());
		//添加文本内容
		String addtext = text+"α"+LoginMgr.shareInstance().getUserId()+"α"+bean.ru_username+"α"+bean.ru_userface+"α"+bean.UserRatings+"α"+URLHelper.InterfaceType;
		TIMTextElem elem = new TIMTextElem();
		elem.setText(addtext);
		//将elem添加到消息
		if(msg.addElement(elem) != 0) {
			ToastUtils.show(context,"发送失败，请重新发送");
			return;
		}
		// With no conversation, the ChatroomID group conversation is fetched first, then used to send.
		if(conversation!=null){
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
				@Override
				public void onError(int code, String desc){//发送消息失败
					// On failure, the IM login is redone and a retry toast is shown. No local
					// message is added.
					Log.e(TAG,"send message failed. code: "+code+" errmsg: "+desc);
					DataMgr.getInstance().IMlogin();
					ToastUtils.show(context,"发送失败，请重新发送");
				}
				@Override
				public void onSuccess(TIMMessage msg) {//发送消息成功
					Log.e(TAG,"SendMsg ok");
					UserInfoBean bean = LoginMgr.shareInstance().getUserInfo();
					// The local copy is built from the current user info and appended only after
					// the server accepts the send, so a failed send never appears in the list.
					LiveBean.Message message_me=new LiveBean.Message();
					message_me.MessageContents=text;
					message_me.UserID=""+LoginMgr.shareInstance().getUserId();
					message_me.SenderName=bean.ru_username;
					message_me.HeadPortrait=bean.ru_userface;
					message_me.UserRatings=bean.UserRatings;
					if(Messages!=null){
						Messages.add(message_me);
					}
					if(chatAdapter!=null){
						chatAdapter.notifyDataSetChanged();
						messagelistview.setSelection(Messages.size());
					}
					etMessage.setText("");
					if(commentView!= null){
						TextView tvNoData = (TextView)commentView.findViewById(R.id.tvNoData);
						if(CollectionUtils.isNotEmpty(Messages)){
							tvNoData.setVisibility(View.GONE);
						}else{
							tvNoData.setVisibility(View.VISIBLE);
						}
					}
				}
			});
	    }else{
			//获取会话
			String id = dataBean.ChatroomID;//获取群组id
			TIMConversation conver = TIMManager.getInstance().getConversation(
					TIMConversationType.Group,    //会话类型：群组
					id);
			// The fetched conversation is stored, and the recursive call then takes the send
			// branch. If getConversation returns null, nothing is sent and no toast is shown.
			this.conversation = conver;
			if(conversation!=null){
				sendMessage(etMessage,chatAdapter,messagelistview);
			}
		}
	}
	//显示新消息
	public void showNewMessage(LiveBean.Message message_new){
		// Does nothing until the chat page has been inflated, so messages arriving earlier are
		// dropped, not queued. The list jumps to the newest message only when scrollbottom is set.
		if (commentView!=null){
			ListView listview=(ListView)commentView.findViewById(R.id.messagelistview);
			if (listview!=null){
				ChatAdapter chatAdapter	=(ChatAdapter)listview.getAdapter();
				if (chatAdapter!=null){
					if(Messages!=null){
						Messages.add(message_new);
					}
					//为ListView填充数据
					chatAdapter.notifyDataSetChanged();
					if(scrollbottom){
						listview.setSelection(Messages.size());
					}
				}
			}
		}
	}
	//显示分享弹框
	private void showShare() {
		// This is the same label/title rule used for the share title in loadTripView.
		String share_rtype = "";
		if(StringUtils.isNotEmpty(dataBean.IntroductionLabel)){
			if(dataBean.IntroductionLabel.contains("#")){
				share_rtype = dataBean.IntroductionLabel+dataBean.LiveTitle;
			}else{
				share_rtype = "#"+dataBean.IntroductionLabel+"#"+dataBean.LiveTitle;
			}
		}else{
			share_rtype = dataBean.LiveTitle;
		}
		// The generic share title adds a fixed suffix. The Weibo text below uses weiboText, which
		// has no suffix.
		final String share_rttile = share_rtype+" | 星旅直播";
		final String weiboText = share_rtype;
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(share_rttile);
		// titleUrl跳转链接
		oks.setTitleUrl(dataBean.PartakeUrl);
		// text是分享文本
		oks.setText(dataBean.IntroductionContents);
		// imageUrl是图片的网络路径
		if(StringUtils.isNotEmpty(dataBean.ShareImgUrl)){
			oks.setImageUrl(dataBean.ShareImgUrl);
		}else{
			oks.setImageUrl("http://www.app.example/client/logo.png");
		}
		// url是分享链接
		oks.setUrl(dataBean.PartakeUrl);
		// site是分享此内容的网站名称
		oks.setSite(share_rttile);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(dataBean.PartakeUrl);

		// comment是我对这条分享的评论
		oks.setComment(share_rttile);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				//判断,被分享平台是不是sina微博  
				if(SinaWeibo.NAME.equals(platform.getName())){
					// The Weibo text joins a fixed tag, the title, the link and the plain
					// introduction. It is cut to 140 characters plus "...", so at most 143. The
					// separate URL is cleared since the link is already in the text.
					String str_sina = "#星旅直播#"+weiboText+" "+dataBean.PartakeUrl+" "+shareText(dataBean.IntroductionContents);
					if(str_sina.length() > 140){
						str_sina = str_sina.substring(0, 140)+"...";
					}
					paramsToShare.setText(str_sina);
					paramsToShare.setUrl(null);
					if(StringUtils.isNotEmpty(dataBean.ShareImgUrl)){
						paramsToShare.setImageUrl(dataBean.ShareImgUrl);
					}else{
						paramsToShare.setImageUrl("http://www.app.example/client/logo.png");
					}
				}else{
					// Other platforms get the plain introduction cut to 45 characters plus "...".
					// QZone and WechatMoments get no text at all.
					String str_share = shareText(dataBean.IntroductionContents);
					if(str_share.length() > 45){
						str_share = str_share.substring(0, 45)+"...";
					}
					if(platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")){
						paramsToShare.setText(null);
					}else{
						paramsToShare.setText(str_share);
					}
				}
			}
		});
		oks.setCallback(new PlatformActionListener() {
			// 回调信息，可以在这里获取详细的分享参数和状态信息
			public void onError(Platform platform, int action,Throwable t) {
				Log.e("sharesdk", "sharesdk-error="+t.toString());
				//判断,被分享平台是不是sina微博 
				if(SinaWeibo.NAME.equals(platform.getName())){  
					// 注销授权数据
					platform.removeAccount(true);  
				}  
			}
			public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
				// The success toast is limited to Weibo, QZone and WechatMoments, while the
				// completion analytics below run for every platform. Both are posted through
				// mHandler.
				if(SinaWeibo.NAME.equals(platform.getName()) || platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")){  
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
						}
					});
					
				}  
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						MobclickAgent.onEvent(context.getApplicationContext(), "live_share_complete_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context.getApplicationContext(), "live_share_complete_event", "直播分享成功", DataMgr.getEventLabelMap()); 
					}
				});
			}
			public void onCancel(Platform platform, int action) {
			}
		});
		// 启动分享GUI
		oks.show(context);
	}
	
	// strips img tags from the html content and returns its plain text
	private String shareText(String str){
		// Each img tag is replaced by a marker, then the text is split on it and joined again,
		// which removes the tags. Html.fromHtml then drops the remaining markup. A null str is
		// read as empty text.
		if(str == null){
			str = "";
		}
		String temp = "";
		List<String> strPartList = new ArrayList<String>();
		List<String> strIMGList = new ArrayList<String>();
		List<String> strIMGFinalList = new ArrayList<String>();
		// This matches img tags in either case, lazily up to the first "/>", "></img>" or ">".
		String regex_image = "<(img|IMG)(.*?)(/>|></img>|>)";
		String regex_image_src = "src=\".*\"";
		Pattern pat_image = Pattern.compile(regex_image);
		Pattern pat_image_src = Pattern.compile(regex_image_src);
		Matcher m_novel_image = pat_image.matcher(str);
		while (m_novel_image.find()) {
			String s = m_novel_image.group();
			Matcher m_novel_image_src = pat_image_src.matcher(s);
			if (m_novel_image_src.find()) {
				String src = m_novel_image_src.group();
				if (StringUtils.isNotEmpty(src)) {
					int first = 5;
					// The first 5 characters are skipped to get past src=" and the text runs to
					// the next quote. For example, src="a.png" alt="x" gives a.png.
					int end = src.indexOf("\"", first);
					src = src.substring(first, end);
					strIMGList.add(src);
				}
			}
			strIMGFinalList.add(s);
		}
		if(strIMGFinalList.size() > 0){
			for(String imgs:strIMGFinalList){
				// Each tag becomes the marker, and split removes the markers. For example, a<img
				// src="x"/>b becomes a<@>b, then ["a","b"], then "ab".
				str = str.replace(imgs, "<@>");
			}
			String[] strSplit = str.split("<@>");
			strPartList.addAll(Arrays.asList(strSplit));
		}else{
			strPartList.add(str);
		}
		for(int i=0;i<strPartList.size();i++){
			str = strPartList.get(i).toString();
			temp += str;
		}
		// Html.fromHtml drops the remaining tags and resolves entities, so only plain text is
		// returned.
		return Html.fromHtml(temp).toString();
	}
}
