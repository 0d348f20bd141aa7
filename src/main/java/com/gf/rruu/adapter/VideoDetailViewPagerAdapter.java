/*
 * Supplies the three pages of a video detail ViewPager (trip, products and comments) and builds
 * each page's view only when that page is first instantiated. The trip and product pages are lists
 * headed by the video's introduction, rendered from HTML. The comment page lists
 * videoData.Messages and adds a send box and a pull-up loader. Sending goes through the IM group
 * conversation of the video's chat room and, on success, puts the new comment at the top locally;
 * loading more asks VideoMoreCommentApi for older comments and appends them. The owner can call
 * showNewMessage and updateCommentTime to redraw the comment list after Messages has changed.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.activity.MapTripActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.VideoMoreCommentApi;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.MyLog;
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
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情分页：行程、产品、评论
 */
@SuppressLint("InflateParams")
public class VideoDetailViewPagerAdapter extends PagerAdapter
{
    /**
     * Fixed page count, so instantiateItem is only asked for positions 0 to 2.
     */
    private int count = 3;
    private Context context;
    /**
     * Each page view is inflated once and kept here; destroyItem only detaches it, so a later
     * visit reattaches the same view and its contents instead of inflating again.
     */
    private View tripView;
    private View productView;
    private View commentView;

    /**
     * Shared model: sending and paging both change its Messages list in place, and
     * updateCommentTime reads it by list position.
     */
    private VideoDataBean videoData;
    /**
     * Group conversation used for sending; it may be set from outside, otherwise sendMessage looks
     * it up by ChatroomID on the first send.
     */
    public TIMConversation conversation;


    public VideoDetailViewPagerAdapter(Context context, VideoDataBean videoData)
    {
        this.context = context;
        this.videoData = videoData;
    }


    @Override
    public int getCount()
    {
        return count;
    }


    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }


    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }


    /**
     * Maps a position to its cached page and loads the page if it is absent. The returned view is
     * the key that isViewFromObject compares by identity. Any other position yields null.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
        if (position == 0)
        {
            if (tripView == null)
            {
                loadTripView();
            }
            ((ViewPager) container).addView(tripView);
            return tripView;
        }
        else if (position == 1)
        {
            if (productView == null)
            {
                loadProductView();
            }
            ((ViewPager) container).addView(productView);
            return productView;
        }
        else if (position == 2)
        {
            if (commentView == null)
            {
                loadCommentView();
            }
            ((ViewPager) container).addView(commentView);
            return commentView;
        }
        return null;
    }


    /**
     * 加载行程
     */
    private void loadTripView()
    {
        tripView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_trip, null);
        // The header holds the map button, the title and the HTML intro; it is added to the list
        // so it scrolls together with the trip entries.
        View headerView = LayoutInflater.from(context).inflate(R.layout.adapter_video_detail_trip_group, null);
        ListView listview = (ListView) tripView.findViewById(R.id.listview);
        ImageView ivTripMap = (ImageView) headerView.findViewById(R.id.ivTripMap);
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        LinearLayout llHtmlContainer = (LinearLayout) headerView.findViewById(R.id.llHtmlContainer);
        tvTitle.setText("本期主题");
        ivTripMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle b = new Bundle();
                // The cast needs VideoTrips to be a serializable list at runtime, otherwise the
                // click throws ClassCastException.
                b.putSerializable("Trip_Map", (Serializable) videoData.VideoTrips);
                UIHelper.startActivity(context, MapTripActivity.class, b);
            }
        });
        // The header is added before setAdapter because older ListView versions throw if a header
        // is added after an adapter is set.
        listview.addHeaderView(headerView);
        HtmlParseHelper helper = new HtmlParseHelper(llHtmlContainer, videoData.IntroductionContent);
        helper.showHtmlContent();
        VideoDetailTripAdapter adapter = new VideoDetailTripAdapter(context);
        adapter.setDataList(videoData.VideoTrips);
        listview.setAdapter(adapter);
    }


    /**
     * 加载产品
     */
    private void loadProductView()
    {
        productView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_product, null);
        // Same intro header as the trip page, but built from its own topic layout and without the
        // map button.
        View topicView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_topic, null);
        ListView listview = (ListView) productView.findViewById(R.id.listview);
        TextView tvTitle = (TextView) topicView.findViewById(R.id.tvTitle);
        LinearLayout llHtmlContainer = (LinearLayout) topicView.findViewById(R.id.llHtmlContainer);
        tvTitle.setText("本期主题");
        listview.addHeaderView(topicView);
        HtmlParseHelper helper = new HtmlParseHelper(llHtmlContainer, videoData.IntroductionContent);
        helper.showHtmlContent();
        VideoDetailProductAdapter adapter = new VideoDetailProductAdapter(context);
        adapter.setDataList(videoData.products);
        listview.setAdapter(adapter);
    }


    /**
     * 加载评论
     */
    private void loadCommentView()
    {
        commentView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_comment, null);
        final ListView listview = (ListView) commentView.findViewById(R.id.listview);
        final PullToRefreshLayout pullLayout = (PullToRefreshLayout) commentView.findViewById(R.id.pullLayout);
        final VideoDetailCommentAdapter adapter = new VideoDetailCommentAdapter(context);
        // The comment list gets no header, so ListView positions equal indices into Messages,
        // which updateCommentTime relies on.
        adapter.setDataList(videoData.Messages);
        listview.setAdapter(adapter);

        ImageView ivSend = (ImageView) commentView.findViewById(R.id.ivSend);
        final EditText etMessage = (EditText) commentView.findViewById(R.id.etMessage);
        ivSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: debounce, app login, IM login, non-empty text, then the
                // separator check; only input that passes all of them reaches sendMessage.
                if (!CommonUtils.isFastDoubleClick())
                {
                    if (!LoginMgr.shareInstance().getLoginStatus())
                    {
                        UIHelper.startActivity(context, LoginActivity.class);
                    }
                    else
                    {
                        // An empty IM login user while the app still reports a login is treated as
                        // the account being signed in on another device.
                        if (TIMManager.getInstance().getLoginUser().isEmpty())
                        {
                            ToastUtils.show(context, "发送失败，该账号已在其它设备登录！");
                        }
                        else
                        {
                            if (StringUtils.isNotEmpty(etMessage.getText().toString()))
                            {
                                // α is the field separator of the IM text built in sendMessage, so
                                // user text containing it would break that format and is rejected.
                                if (etMessage.getText().toString().contains("α"))
                                {
                                    ToastUtils.show(context, "输入的字符含有非法字符，请重新输入");
                                }
                                else
                                {
                                    sendMessage(etMessage, adapter, listview);
                                }
                            }
                            else
                            {
                                ToastUtils.show(context, "请输入内容");
                            }
                        }
                    }
                }
            }
        });

        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            // Pull-down refresh does nothing; only pull-up load-more fetches comments.
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
            }


            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                getMessageById();
            }
        });
    }


    /**
     * Fetches the next page of older comments. The cursor is the Id of the last comment in
     * Messages, or IMessMixId when there are none yet, and the room is ChatroomID. Results are
     * appended to Messages and the list adapter is notified.
     */
    private void getMessageById()
    {
        // Looked up from commentView, so this must run only after loadCommentView; its load-more
        // listener is the one caller here.
        final PullToRefreshLayout pullLayout = (PullToRefreshLayout) commentView.findViewById(R.id.pullLayout);
        VideoMoreCommentApi api = new VideoMoreCommentApi();
        api.apiListener = new BaseApi.APIListener()
        {
            @Override
            public void onApiResponse(BaseApi api)
            {
                // 加载结果：0 成功，1 失败，2 无更多数据
                int pullStatus = 0;
                if (api.responseCode == 200)
                {
                    if (api.contentCode == 0)
                    {
                        List<VideoDataBean.VideoDataMessageBean> list = (List<VideoDataBean.VideoDataMessageBean>) api.responseData;
                        // A successful response with an empty or null list becomes status 2,
                        // telling the layout there is nothing more to load.
                        if (CollectionUtils.isNotEmpty(list))
                        {
                            // Appended at the end because paging walks back from the oldest
                            // comment shown, while sent comments are inserted at index 0.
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
                            }
                            pullStatus = 0;
                        }
                        else
                        {
                            pullStatus = 2;
                        }
                    }
                    else
                    {
                        ToastUtils.show(context, api.contentMesage);
                        pullStatus = 1;
                    }
                }
                else
                {
                    ToastUtils.show(context, api.responseMessage);
                    pullStatus = 1;
                }
                pullLayout.loadmoreFinish(pullStatus);
            }
        };
        if (StringUtils.isNotEmpty(videoData.ChatroomID))
        {
            if (CollectionUtils.isNotEmpty(videoData.Messages))
            {
                api.sendRequest(videoData.Messages.get(videoData.Messages.size() - 1).Id, videoData.ChatroomID);
            }
            else
            {
                api.sendRequest(videoData.IMessMixId, videoData.ChatroomID);
            }
        }
        else
        {
            // Without a chat room nothing is requested, and the loader is closed with status 0 so
            // the layout does not stay in its loading state.
            pullLayout.loadmoreFinish(0);
        }
    }


    /**
     * Builds one IM text element from the encoded input plus the sender's id, name and avatar, a
     * literal 0 and URLHelper.InterfaceType, all joined with α, and sends it to the group
     * conversation. On success the same comment is added to the top of the local list, so the
     * sender sees it without a reload.
     */
    private void sendMessage(final EditText etMessage, final VideoDetailCommentAdapter adapter, final ListView listview)
    {
        WidgetUtils.hideSoftInput(context, etMessage.getWindowToken());
        UserInfoBean bean = LoginMgr.shareInstance().getUserInfo();
        TIMMessage msg = new TIMMessage();
        // 构造一条消息
        final String text = EncodeUtils.string2Unicode(etMessage.getText().toString());
        String message = text + "α" + LoginMgr.shareInstance().getUserId() + "α" + bean.ru_username + "α"
                + bean.ru_userface + "α0α" + URLHelper.InterfaceType;

        // 添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        // 将elem添加到消息
        if (msg.addElement(elem) != 0)
        {
            ToastUtils.show(context, "发送失败，请重新发送");
            return;
        }
        if (conversation != null)
        {
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>()
            {// 发送消息回调
                @Override
                public void onError(int code, String desc)
                { // 发送消息失败
                    MyLog.e("send message failed. code: " + code + " errmsg: " + desc);
                    ToastUtils.show(context, "发送失败，请重新发送");
                }


                @Override
                public void onSuccess(TIMMessage msg)
                {
                    // 发送消息成功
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
                    // The send time comes from the IM message timestamp, written in the same
                    // pattern getTimeShowStyle parses.
                    message_me.TransmissionTime = DateUtils.convertToDate(msg.timestamp(), "yyyy-MM-dd HH:mm:ss");
                    // Inserted at index 0 and followed by setSelection(0), so the newest comment
                    // sits at the top and is scrolled into view.
                    videoData.Messages.add(0, message_me);
                    adapter.notifyDataSetChanged();
                    listview.setSelection(0);
                    // 清空输入框
                    etMessage.setText("");
                }
            });
        }
        else
        {
            // No conversation yet: look up the group conversation for ChatroomID and call
            // sendMessage again; that call takes the branch above because conversation is now
            // non-null. If the lookup returns null, nothing is sent and no message is shown.
            String groupId = videoData.ChatroomID;
            TIMManager manager = TIMManager.getInstance();
            // 获取群聊会话
            conversation = manager.getConversation(TIMConversationType.Group, groupId);
            if (conversation != null)
            {
                sendMessage(etMessage, adapter, listview);
            }
        }
    }


    /**
     * Redraws the comment list after Messages has been changed elsewhere and scrolls to the top,
     * where new comments go. Does nothing if the comment page was never built.
     */
    public void showNewMessage()
    {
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
                }
            }
        }
    }


    /**
     * Rewrites only the send-time label of the visible rows instead of rebinding the whole list.
     * Child views are indexed from the first visible position, and each position i is used
     * directly as an index into Messages.
     */
    public void updateCommentTime()
    {
        if (commentView != null)
        {
            ListView listview = (ListView) commentView.findViewById(R.id.listview);
            if (listview != null)
            {
                int firstIndex = listview.getFirstVisiblePosition();
                int lastIndex = listview.getLastVisiblePosition();
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    View view = listview.getChildAt(i - firstIndex);
                    // Children whose tag is not a comment ViewHolder are skipped.
                    if (view != null && view.getTag() instanceof VideoDetailCommentAdapter.ViewHolder)
                    {
                        VideoDetailCommentAdapter.ViewHolder holder = (VideoDetailCommentAdapter.ViewHolder) view
                                .getTag();
                        // Positions outside Messages are skipped, so a row without matching data
                        // cannot cause an index error.
                        if (videoData != null && i >= 0 && i < CollectionUtils.getSize(videoData.Messages))
                        {
                            VideoDataBean.VideoDataMessageBean bean = videoData.Messages.get(i);
                            if (StringUtils.isNotEmpty(bean.TransmissionTime))
                            {
                                holder.tvSendTime.setText(getTimeShowStyle(bean.TransmissionTime));
                            }
                            else
                            {
                                holder.tvSendTime.setText("");
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 将返回的时间差转为“多少小时（分钟）前”
     * 
     * @param timeStrings
     */
    private String getTimeShowStyle(String timeStrings)
    {
        String date_time = "";
        // now is in seconds, so the difference is compared in seconds: 45 gives the just-now text,
        // 125 gives 2 minutes, 7300 gives 2 hours, and 86400 or more falls back to an absolute
        // date. A negative difference also counts as just now.
        long now = System.currentTimeMillis() / 1000;
        long time = DateUtils.convertToTimestamp(timeStrings, "yyyy-MM-dd HH:mm:ss");
        long time_zone = now - time;

        if (time_zone < 60)
        {
            date_time = "刚刚";
        }
        else if (time_zone < 60 * 60)
        {
            date_time = time_zone / 60 + "分钟前";
        }
        else if (time_zone < 60 * 60 * 24)
        {
            date_time = time_zone / 60 / 60 + "小时前";
        }
        else
        {
            // Older than a day: shows the parsed timestamp as an absolute date instead of a
            // relative phrase.
            date_time = DateUtils.convertToDate(time, "yyyy/MM/dd HH:mm");
        }

        return date_time;
    }
}
