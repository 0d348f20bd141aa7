/*
 * Builds the three swipeable pages of a video detail screen: page 0 shows the introduction HTML
 * above a trip list with a map button and a share button, page 1 shows the same introduction above
 * a product list, and page 2 shows chat comments with a send box and load-more paging. Each page
 * is inflated on its first instantiateItem call and kept in a field, so later calls re-add the
 * same View. The comment page, the load-more callback, the IM send callback and the public
 * showNewMessage and updateCommentTime methods all work on the shared videoData.Messages list.
 * Scroll listeners on the first two pages cast the context to VideoDetailActivity_V2 to tell it
 * whether the header may slide down.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.activity.MapTripActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.VideoMoreCommentApi;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.DateUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * destroyItem only detaches a page from the pager, so when it is instantiated again the cached
 * View, with its list position and typed text, comes back unchanged.
 */
@SuppressLint("InflateParams") public class VideoDetailViewPagerAdapter_V2 extends PagerAdapter
{
	private Context		context;

	private VideoDataBean	videoData;

	/**
	 * Bound to the thread that created the adapter; the share callback posts its toast and
	 * analytics work through it.
	 */
	private Handler	mHandler	= new Handler();

	/**
	 * Null until the first send fetches the group conversation for ChatroomID; from then on every
	 * send reuses it, and callers may also set it directly.
	 */
	public TIMConversation	conversation;

	public VideoDetailViewPagerAdapter_V2(Context context, VideoDataBean videoData)
	{
		this.context = context;
		this.videoData = videoData;

	}

	@Override public int getCount()
	{

		// Fixed at three, matching the three position branches in instantiateItem; any other
		// position would get a null page.
		int count = 3;
		return count;
	}

	@Override public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override public void destroyItem(View view, int position, Object object)
	{

		((ViewPager) view).removeView((View) object);
	}

	@Override public Object instantiateItem(View view, int position)
	{
		// Stays null for positions outside 0 to 2.
		View returnView = null;
		if (position == 0)
		{
			if (tripView == null)
			{
				loadTripView();
			}
			((ViewPager) view).addView(tripView);
			returnView = tripView;
		} else if (position == 1)
		{
			if (productView == null)
			{
				loadProductView();
			}
			((ViewPager) view).addView(productView);
			returnView = productView;
		} else if (position == 2)
		{
			if (commentView == null)
			{
				loadCommentView();
			}
			((ViewPager) view).addView(commentView);
			returnView = commentView;
		}

		return returnView;
	}

	private View		tripView;

	private void loadTripView()
	{
		tripView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_trip, null);
		final View headerView = LayoutInflater.from(context).inflate(R.layout.adapter_video_detail_trip_group, null);
		ListView listview = (ListView) tripView.findViewById(R.id.listview);
		LinearLayout llTrip = (LinearLayout) headerView.findViewById(R.id.llTrip);
		ImageView ivTripMap = (ImageView) headerView.findViewById(R.id.ivTripMap);
		TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		LinearLayout llHtmlContainer = (LinearLayout) headerView.findViewById(R.id.llHtmlContainer);
		LinearLayout llShare = (LinearLayout) headerView.findViewById(R.id.llShare);

		tvTitle.setText("本期主题");
		//处理行程
		if (CollectionUtils.isNotEmpty(videoData.VideoTrips))
		{
			// Set when any trip has a non-blank Location, even one that later fails to parse.
			boolean haveLocation = false;
			// Filtering works on this copy, so videoData.VideoTrips stays complete for the trip
			// list and the map screen.
			List<VideoDataBean.VideoDataTripBean> videoTrips = new ArrayList<VideoDataBean.VideoDataTripBean>();
			for (int i = 0; i < videoData.VideoTrips.size(); i++)
			{
				if (StringUtils.isNotEmpty(videoData.VideoTrips.get(i).Location.trim()))
				{
					haveLocation = true;
				}
				videoTrips.add(videoData.VideoTrips.get(i));
			}

			for (int i = 0; i < videoTrips.size(); i++)
			{
				// The character class splits on an ASCII comma, a '|' or a full-width comma, so
				// "31.2,121.5" and "31.2，121.5" both give two parts, while "31.2" alone is
				// removed.
				String[] loc = videoTrips.get(i).Location.split("[,|，]");
				if (loc != null && loc.length == 2)
				{
					// 200 lies outside both coordinate ranges, so a parse failure such as
					// "abc,121" leaves aLat at 200 and the entry is removed by the range check
					// below.
					double aLat = 200, aLong = 200;
					try
					{
						aLat = Double.valueOf(loc[0]);
						aLong = Double.valueOf(loc[1]);
					} catch (Exception e)
					{
						aLat = 200;
					}
					// Keeps only pairs with a latitude within ±90 and a longitude within ±180;
					// "95,10" is removed because 95 exceeds 90.
					if (!(Math.abs(aLat) <= 90 && Math.abs(aLong) <= 180))
					{
						videoTrips.remove(i);
						// remove shifts the later entries down one slot, so the index steps back
						// to avoid skipping the next trip.
						i--;
					}
				} else
				{
					videoTrips.remove(i);
					i--;
				}
			}

			// The map icon appears only when at least one trip still has a valid coordinate pair
			// after filtering.
			if (haveLocation == true && CollectionUtils.isNotEmpty(videoTrips))
			{
				ivTripMap.setVisibility(View.VISIBLE);
			} else
			{
				ivTripMap.setVisibility(View.GONE);
			}

			llTrip.setVisibility(View.VISIBLE);
		} else
		{
			llTrip.setVisibility(View.GONE);
		}

		ivTripMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Bundle b = new Bundle();
				// The map screen receives the unfiltered trip list, not the filtered copy.
				b.putSerializable("Trip_Map", (Serializable) videoData.VideoTrips);
				UIHelper.startActivity(context, MapTripActivity.class, b);
			}
		});

		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listview.addHeaderView(headerView);

		HtmlParseHelper helper = new HtmlParseHelper(llHtmlContainer, videoData.IntroductionContent, 13);
		helper.showHtmlContent();

		VideoDetailTripAdapter adapter = new VideoDetailTripAdapter(context);
		adapter.setDataList(videoData.VideoTrips);
		listview.setAdapter(adapter);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

				// A negative top means the header has scrolled partly off screen; the activity may
				// slide down again only once the header is back at or below the top edge.
				int top = headerView.getTop();
				if (top < 0)
				{
					((VideoDetailActivity_V2) context).setCanTranslationDown(false);
				} else
				{
					((VideoDetailActivity_V2) context).setCanTranslationDown(true);
				}

			}
		});

		llShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{

				// Both click events are recorded on every tap, even when no share sheet opens.
				MobclickAgent.onEvent(context.getApplicationContext(), "video_share_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context.getApplicationContext(), "video_share_click_event", "视频分享点击", DataMgr.getEventLabelMap());

				// Sharing needs a title, because showShare builds every platform's text from
				// TapedTitle.
				if (videoData != null && StringUtils.isNotEmpty(videoData.TapedTitle))
				{
					showShare();
				}
			}
		});
	}

	private View		productView;

	/**
	 * Mirrors the trip page without trip filtering or a share button: the introduction header sits
	 * above the product list and drives the same slide-down flag.
	 */
	private void loadProductView()
	{
		productView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_product, null);

		final View topicView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_topic, null);
		ListView listview = (ListView) productView.findViewById(R.id.listview);
		TextView tvTitle = (TextView) topicView.findViewById(R.id.tvTitle);
		LinearLayout llHtmlContainer = (LinearLayout) topicView.findViewById(R.id.llHtmlContainer);

		tvTitle.setText("本期主题");

		listview.addHeaderView(topicView);

		HtmlParseHelper helper = new HtmlParseHelper(llHtmlContainer, videoData.IntroductionContent, 13);
		helper.showHtmlContent();

		VideoDetailProductAdapter adapter = new VideoDetailProductAdapter(context);
		adapter.setDataList(videoData.products);
		listview.setAdapter(adapter);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

				int top = topicView.getTop();
				if (top < 0)
				{
					((VideoDetailActivity_V2) context).setCanTranslationDown(false);
				} else
				{
					((VideoDetailActivity_V2) context).setCanTranslationDown(true);
				}

			}
		});
	}

	private View		commentView;

	private void loadCommentView()
	{
		// The adapter is given videoData.Messages, and the other methods add to that list and then
		// notify this adapter.
		commentView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_comment, null);
		final ListView listview = (ListView) commentView.findViewById(R.id.listview);
		final PullToRefreshLayout pullLayout = (PullToRefreshLayout) commentView.findViewById(R.id.pullLayout);
		final VideoDetailCommentAdapter adapter = new VideoDetailCommentAdapter(context);

		adapter.setDataList(videoData.Messages);
		listview.setAdapter(adapter);

		final ImageView ivSend = (ImageView) commentView.findViewById(R.id.ivSend);
		final EditText etMessage = (EditText) commentView.findViewById(R.id.etMessage);

		final TextView tvNoData = (TextView) commentView.findViewById(R.id.tvNoData);

		if (CollectionUtils.isNotEmpty(videoData.Messages))
		{
			tvNoData.setVisibility(View.GONE);
		} else
		{
			tvNoData.setVisibility(View.VISIBLE);
		}

		ivSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// Checks run in this order: double-tap guard, app login, IM login, non-empty text,
				// and no 'α', because sendMessage uses 'α' to separate the fields of the outgoing
				// payload.
				if (!CommonUtils.isFastDoubleClick())
				{
					if (!LoginMgr.shareInstance().getLoginStatus())
					{
						UIHelper.startActivity(context, LoginActivity.class);
					} else
					{
						// An empty IM login user is treated as this account having been signed in
						// on another device.
						if (TIMManager.getInstance().getLoginUser().isEmpty())// 用户不在线
						{
							ToastUtils.show(context, "发送失败，该账号已在其它设备登录！");
						} else
						{
							if (StringUtils.isNotEmpty(etMessage.getText().toString()))
							{
								if (etMessage.getText().toString().contains("α"))
								{
									ToastUtils.show(context, "输入的字符含有非法字符，请重新输入");
								} else
								{
									sendMessage(etMessage, adapter, listview);
								}
							} else
							{
								ToastUtils.show(context, "请输入内容");
							}
						}
					}
				}

			}
		});

		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
			{
				// Pulling up loads the next page of comments; the pull layout is released inside
				// getMessageById.
				getMessageById();

			}
		});

	}

	/**
	 * 调用接口获取评论
	 */
	private void getMessageById()
	{
		// Requests the next page of comments and ends the load-more gesture with status 0 when
		// messages arrive, 2 when the reply holds an empty list, and 1 on a non-200 response or a
		// non-zero content code, showing the server message in the last case.
		final PullToRefreshLayout pullLayout = (PullToRefreshLayout) commentView.findViewById(R.id.pullLayout);
		VideoMoreCommentApi api = new VideoMoreCommentApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api)
			{
				int pullStatus;
				if (api.responseCode == 200)
				{
					if (api.contentCode == 0)
					{

						List<VideoDataBean.VideoDataMessageBean> list = (List<VideoDataBean.VideoDataMessageBean>) api.responseData;
						if (CollectionUtils.isNotEmpty(list))
						{
							// New comments are appended after the existing ones, so older pages
							// build up below the list.
							videoData.Messages.addAll(list);

							if (commentView != null)
							{
								ListView listview = (ListView) commentView.findViewById(R.id.listview);
								if (listview != null)
								{
									VideoDetailCommentAdapter adapter = (VideoDetailCommentAdapter) listview.getAdapter();
									if (adapter != null)
									{
										adapter.notifyDataSetChanged();
									}
								}

								if (commentView != null)
								{

									TextView tvNoData = (TextView) commentView.findViewById(R.id.tvNoData);

									if (CollectionUtils.isNotEmpty(videoData.Messages))
									{
										tvNoData.setVisibility(View.GONE);
									} else
									{
										tvNoData.setVisibility(View.VISIBLE);
									}
								}
							}
							pullStatus = 0;
						} else
						{
							pullStatus = 2;
						}
					} else
					{
						pullStatus = 1;
						ToastUtils.show(context, api.contentMesage);

					}

				} else
				{
					pullStatus = 1;
					ToastUtils.show(context, api.responseMessage);
				}
				pullLayout.loadmoreFinish(pullStatus);

			}
		};
		// Without a chatroom there is nothing to page, so the gesture is closed at once with
		// status 0.
		if (StringUtils.isNotEmpty(videoData.ChatroomID))
		{
			if (CollectionUtils.isNotEmpty(videoData.Messages))
			{
				// Paging resumes from the Id of the last message in the list; an empty list starts
				// from IMessMixId instead.
				api.sendRequest(videoData.Messages.get(videoData.Messages.size() - 1).Id, videoData.ChatroomID);
			} else
			{
				api.sendRequest(videoData.IMessMixId, videoData.ChatroomID);
			}
		} else
		{
			pullLayout.loadmoreFinish(0);
		}
	}


	/**
	 * 发送评论
	 */
	private void sendMessage(final EditText etMessage, final VideoDetailCommentAdapter adapter, final ListView listview)
	{
		// Hides the keyboard, builds an IM text message from the typed text plus the sender's
		// details, and sends it in the group conversation; a successful send is echoed locally at
		// the top of the list.
		WidgetUtils.hideSoftInput(context, etMessage.getWindowToken());

		UserInfoBean bean = LoginMgr.shareInstance().getUserInfo();
		TIMMessage msg = new TIMMessage();

		// The same encoded text goes into the payload and into the local echo, so both hold
		// identical content.
		final String text = EncodeUtils.string2Unicode(etMessage.getText().toString());

		// Six fields joined by 'α': encoded text, user id, user name, avatar, the constant "0" and
		// URLHelper.InterfaceType; the input check rejects any 'α' so that it cannot shift these
		// fields.
		String message = text + "α" + LoginMgr.shareInstance().getUserId() + "α" + bean.ru_username + "α" + bean.ru_userface + "α" + "0" + "α" + URLHelper.InterfaceType;

		TIMTextElem elem = new TIMTextElem();
		elem.setText(message);

		// A non-zero return means the element was not attached, so the message is not sent.
		if (msg.addElement(elem) != 0)
		{
			ToastUtils.show(context, "发送失败，请重新发送");
		} else
		{
			if (conversation != null)
			{
				conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc)
					{
						// On failure the IM login is run again and the typed text is left in the
						// box so the user can retry.
						MyLog.e("send message failed. code: " + code + " errmsg: " + desc);
						DataMgr.getInstance().IMlogin();
						ToastUtils.show(context, "发送失败，请重新发送");
					}

					@Override
					public void onSuccess(TIMMessage msg)
					{
						// Messages may still be null when the video came without comments, so the
						// list is created before the echo is inserted.
						if (videoData.Messages == null)
						{
							videoData.Messages = new ArrayList<VideoDataBean.VideoDataMessageBean>();
						}

						UserInfoBean bean = LoginMgr.shareInstance().getUserInfo();

						VideoDataBean.VideoDataMessageBean message_me = new VideoDataBean.VideoDataMessageBean();
						message_me.MessageContents = text;
						message_me.UserID = LoginMgr.shareInstance().getUserId() + "";
						message_me.SenderName = bean.ru_username;
						message_me.HeadPortrait = bean.ru_userface;
						// Stored in the same "yyyy-MM-dd HH:mm:ss" format that getTimeShowStyle
						// parses when the visible times are refreshed.
						message_me.TransmissionTime = DateUtils.convertToDate(msg.timestamp(), "yyyy-MM-dd HH:mm:ss");

						// Inserted at index 0 so the newest comment shows first; the list then
						// scrolls to position 0 and the input is cleared.
						videoData.Messages.add(0, message_me);

						adapter.notifyDataSetChanged();
						listview.setSelection(0);
						etMessage.setText("");

						if (commentView != null)
						{

							TextView tvNoData = (TextView) commentView.findViewById(R.id.tvNoData);

							if (CollectionUtils.isNotEmpty(videoData.Messages))
							{
								tvNoData.setVisibility(View.GONE);
							} else
							{
								tvNoData.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} else
			{
				// The recursive call happens only when a conversation was obtained, and the field
				// is then non-null, so a tap recurses at most once.
				String groupId = videoData.ChatroomID;
				// The group conversation for ChatroomID is fetched and stored, and the message is
				// then sent through it. Later sends use the stored conversation.
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
				if (conversation != null)
				{
					sendMessage(etMessage, adapter, listview);
				}
			}
		}
	}



	/**
	 * 刷新新消息
	 */
	public void showNewMessage()
	{
		// Does nothing until the comment page has been created; otherwise it redraws the list from
		// videoData.Messages, scrolls to the top and updates the empty-state label.
		if (commentView != null)
		{
			ListView listview = (ListView) commentView.findViewById(R.id.listview);
			if (listview != null)
			{
				VideoDetailCommentAdapter adapter = (VideoDetailCommentAdapter) listview.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
					listview.setSelection(0);

					if (commentView != null)
					{

						TextView tvNoData = (TextView) commentView.findViewById(R.id.tvNoData);

						if (CollectionUtils.isNotEmpty(videoData.Messages))
						{
							tvNoData.setVisibility(View.GONE);
						} else
						{
							tvNoData.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * 更新可见区域
	 */
	public void updateCommentTime()
	{
		// Rewrites only the time text of the rows now on screen, so relative times such as "5分钟前"
		// stay current without rebuilding the list.
		if (commentView != null)
		{
			ListView listview = (ListView) commentView.findViewById(R.id.listview);
			if (listview != null)
			{
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				int lastVisiblePosition = listview.getLastVisiblePosition();

				for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++)
				{
					// getChildAt takes an index among the visible children, so list position i
					// maps to child i minus the first visible position.
					View view = listview.getChildAt(i - firstVisiblePosition);
					if (view != null && view.getTag() instanceof VideoDetailCommentAdapter.ViewHolder)
					{
						VideoDetailCommentAdapter.ViewHolder holder = (VideoDetailCommentAdapter.ViewHolder) view.getTag();

						if (videoData != null)
						{
							// The comment list has no header, so list position i indexes
							// videoData.Messages directly; the bounds check skips rows past the
							// end of the list.
							if (i >= 0 && i < CollectionUtils.getSize(videoData.Messages))
							{
								VideoDataBean.VideoDataMessageBean bean = videoData.Messages.get(i);

								if (StringUtils.isNotEmpty(bean.TransmissionTime))
								{
									holder.tvSendTime.setText(getTimeShowStyle(bean.TransmissionTime));
								} else
								{
									holder.tvSendTime.setText("");
								}
							}
						}
					}
				}
			}
		}
	}

	private String getTimeShowStyle(String time)
	{
		String date_time;
		// now is in seconds, so the parsed timestamp is treated as seconds too.
		long now = System.currentTimeMillis() / 1000;
		long timestamp = DateUtils.convertToTimestamp(time, "yyyy-MM-dd HH:mm:ss");

		long d_time = now - timestamp;

		// With a difference of 150 s the result is "2分钟前", 7300 s gives "2小时前", and 90000 s falls
		// through to an absolute "yyyy/MM/dd HH:mm" date; a future time gives a negative
		// difference and shows "刚刚".
		if (d_time < 60)
			date_time = "刚刚";
		else if (d_time < 60 * 60)
			date_time = d_time / 60 + "分钟前";
		else if (d_time < 24 * 60 * 60)
			date_time = d_time / 60 / 60 + "小时前";
		else
			date_time = DateUtils.convertToDate(timestamp, "yyyy/MM/dd HH:mm");
			return date_time;
	}

	private void showShare()
	{
		final String title = videoData.TapedTitle;
		// The description is the introduction HTML with image tags removed, converted to plain
		// text.
		final String desc = shareText(videoData.IntroductionContent);

		// The SDK is initialised before the share sheet is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title + " | 任游视频");
		oks.setTitleUrl(videoData.PartakeUrl);

		oks.setText(desc);

		// Falls back to a fixed logo image when the video has no share image.
		if (StringUtils.isNotEmpty(videoData.ShareImgUrl))
			oks.setImageUrl(videoData.ShareImgUrl);
		else
			oks.setImageUrl("http://www.share-host.example/client/logo.png");
		oks.setUrl(videoData.PartakeUrl);
		oks.setSite(title);
		oks.setSiteUrl(videoData.PartakeUrl);
		oks.setComment(title);

		// 定制分享渠道的内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare)
			{
				if (SinaWeibo.NAME.equals(platform.getName()))// 分享到新浪微博
				{
					// 当用新浪微博分享时加#标签
					String content = "#任游视频#" + title + " " + videoData.PartakeUrl + " " + desc;
					// Limits Weibo text to 140 characters plus "...", so a 200-character string
					// becomes the first 140 characters followed by the ellipsis.
					if (content.length() > 140)
					{
						content = content.substring(0, 140) + "...";
					}
					paramsToShare.setText(content);
					// 设置null使内容只显示文字并添加标签，而不添加链接
					paramsToShare.setUrl(null);

					if (StringUtils.isNotEmpty(videoData.ShareImgUrl))
						paramsToShare.setImageUrl(videoData.ShareImgUrl);
					else
						paramsToShare.setImageUrl("http://www.share-host.example/client/logo.png");
				} else
				{
					String content;
					// Other platforms get at most 45 characters of the description plus "..."; a
					// 30-character description is used unchanged.
					if (desc.length() > 45)
					{
						content = desc.substring(0, 45) + "...";
					} else
					{
						content = desc;
					}

					// QZone and WechatMoments get no text and rely on the title, URL and image set
					// above.
					if (platform.getName().equals("QZone") || platform.getName().equals("WechatMoments"))
					{
						paramsToShare.setText(null);
					} else
					{
						paramsToShare.setText(content);
					}
				}
			}
		});

		oks.setCallback(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t)
			{
				Log.e("sharesdk", "sharesdk-error=" + t.toString());
				//分享失败的话，清除SinaWeibo的第三方认证
				if (SinaWeibo.NAME.equals(platform.getName()))
				{
					// Removing the Weibo account makes the next Weibo share authorise again.
					platform.removeAccount(true);
				}
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> res)
			{
				// The success toast appears only for Weibo, QZone and WechatMoments, while the
				// completion events below are recorded for every platform.
				if (SinaWeibo.NAME.equals(platform.getName()) || platform.getName().equals("QZone") || platform.getName().equals("WechatMoments"))
				{
					mHandler.post(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						MobclickAgent.onEvent(context.getApplicationContext(), "video_share_complete_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context.getApplicationContext(), "video_share_complete_event", "视频分享成功", DataMgr.getEventLabelMap());

					}
				});

			}

			public void onCancel(Platform platform, int action)
			{

			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	/** 分享文本处理 **/
	private String shareText(String text)
	{
		if (text == null)
		{
			text = "";
		}
		String content = "";

		List<String> textList = new ArrayList<String>();
		List<String> imageList = new ArrayList<String>();

		List<String> imgTagList = new ArrayList<String>();

		Pattern p_image = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");// 图片标签
		// The pattern is greedy, so it runs from the first src=" to the last quote in the tag.
		Pattern p_src = Pattern.compile("src=\".*\"");// 图片链接

		// 处理所有img标签
		Matcher m_image = p_image.matcher(text);
		while (m_image.find())
		{
			String img = m_image.group();
			Matcher m = p_src.matcher(img);
			if (m.find())
			{
				String str = m.group();
				if (StringUtils.isNotEmpty(str))
				{
					// Index 5 skips the five characters src=" and the URL runs up to the next
					// quote.
					int end_idx = str.indexOf("\"", 5);
					String imgUrl = str.substring(5, end_idx);
					imageList.add(imgUrl);
				}
			}
			imgTagList.add(img);
		}

		if (imgTagList.size() > 0)
		{
			for (String img : imgTagList)
			{
				// Each matched tag is replaced with a "<@>" marker and the text is split on it, so
				// "<p>Hi<img src=\"a.jpg\"/>there</p>" becomes the pieces "<p>Hi" and "there</p>".
				text = text.replace(img, "<@>");
			}
			String[] splitTextList = text.split("<@>");
			textList.addAll(Arrays.asList(splitTextList));
		} else
		{
			textList.add(text);
		}
		// Joining the pieces drops the image tags, giving "<p>Hithere</p>" in the example before
		// the markup is removed.
		for (int i = 0; i < textList.size(); i++)
		{
			content = content + textList.get(i).toString();
		}

		content = Html.fromHtml(content).toString();

		return content;
	}
}
