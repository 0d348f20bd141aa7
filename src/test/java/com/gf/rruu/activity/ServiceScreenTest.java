/*
 * Robolectric tests drive the service screens from seeded data. Each test creates state through
 * the app's API classes or a signed-up account, starts activities with the intents or bundles
 * their callers pass, then asserts on view text, visibility, started intents, toasts and
 * registered receivers. Plain broadcasts play the chat SDK, the push service and the download
 * manager. pushClick and the three text helpers are shared by the tests, and several tests borrow
 * OrderScreenTest's static helpers for order lists and taps.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.MyMessageApi;
import com.gf.rruu.api.ProductOrderSaveApi;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Message center and messages, customer-service chat, past trips and trip pages, push and download receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreenTest extends ScreenTestBase {

	/**
	 * Contact field for the order-save request: '#'-separated values with a trailing '#'.
	 */
	private static final String CONTACT = "ZHANG#SAN#张#三#13900000000#zhang@example.com#";

	/**
	 * One order message is followed through the center, the message list, its read state and its
	 * deletion. The center is checked again after each return to it.
	 */
	@Test
	public void messageCenterShowsTheLatestOrderMessageAndItsListMarksReadOpensAndDeletes() throws Exception {
		String uid = signUp("13700000001");
		// Saving an order gives the account an order message; saved.orderid is later matched
		// against the Order_ID extra the message row opens with.
		SaveProductOrderResultBean saved = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20008", day(1), "2000801X1", CONTACT, "", "", "0", "0", "", "86"));
		List<MyMessageBean> all = ok(new MyMessageApi(), a -> a.sendRequest(uid, "0"));
		// get() fails the test at once if the saved order produced no message of type "2".
		MyMessageBean order = all.stream().filter(m -> m.msg_type.equals("2")).findFirst().get();

		// As MainMyView opens it, with no unread chat.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class);
		intent.putExtra("msgcontent", "");
		// A count of 0 starts the center with no chat badge.
		intent.putExtra("messagecount", 0);
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
		MessageCenterActivity center = c.get();
		// settle lets the center's message request finish before its views are read.
		settle();
		assertEquals(order.content, text(center, R.id.tvOrderMessage));
		assertTrue(center.findViewById(R.id.tvzhuangtai).isShown());
		assertFalse(center.findViewById(R.id.tvChuxing).isShown());
		assertEquals("暂无消息", text(center, R.id.tvKefuMessage));
		// The chat SDK's unread broadcast.
		center.sendBroadcast(new Intent("com.gf.rruu.kefu.broadcast").putExtra("msgcontent", "您好，请问有什么可以帮您？").putExtra("messagecount", 1));
		// The broadcast reaches the center's registered receiver only after settle; then the chat
		// text and the count badge show.
		settle();
		assertEquals("您好，请问有什么可以帮您？", text(center, R.id.tvKefuMessage));
		assertTrue(center.findViewById(R.id.tvCount).isShown());
		// Opening the chat clears the badge once the center shows again.
		click(center.findViewById(R.id.llmessagekefu));
		assertEquals("行前客服", nextStarted(center).getStringExtra("groupname"));

		click(center.findViewById(R.id.llmessageOrderState));
		MessageActivity messages = follow(center, MessageActivity.class);
		ListView list = messages.findViewById(R.id.listview);
		// Child 0 is the first visible row; the account has only the one order message, so that is
		// this row.
		View row = list.getChildAt(0);
		assertEquals(order.title, text(row, R.id.tvTitle));
		assertTrue(row.findViewById(R.id.tvUnread).isShown());
		// One click both starts the order detail and marks the message read. The read mark clears
		// later, hence the waitUntil below.
		list.performItemClick(row, 0, 0);
		Intent detail = nextStarted(messages);
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(saved.orderid, detail.getStringExtra("Order_ID"));
		waitUntil(() -> !list.getChildAt(0).findViewById(R.id.tvUnread).isShown());
		// Cycling the center back through resume makes it show state again; after it, neither the
		// order's unread marker nor the chat badge shows.
		c.pause().stop().restart().resume();
		settle();
		assertFalse(center.findViewById(R.id.tvzhuangtai).isShown());
		assertFalse(center.findViewById(R.id.tvCount).isShown());

		// Deletion goes through a request, so the test waits for its success toast rather than
		// checking the list at once.
		click(list.getChildAt(0).findViewById(R.id.btnDelete));
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// With its only message deleted, the list's empty view shows.
		assertTrue(messages.findViewById(R.id.empty).isShown());
		// Back at the center, the deleted message no longer shows.
		c.pause().stop().restart().resume();
		settle();
		// The center now has no order message left to show.
		assertEquals("暂无消息", text(center, R.id.tvOrderMessage));
	}

	/**
	 * Chat opens from the product's service dialog with the kefu_id from misc.json. An empty send
	 * adds no row, and a real send adds one and clears the field. The session list reopens the
	 * same group, and a destroyed list leaves the receiver count unchanged.
	 */
	@Test
	public void chatOpensFromTheServiceDialogThroughTheChatSdkAndIsListedAsASession() throws Exception {
		Bundle b = new Bundle();
		b.putString("Travel_ID", "20001");
		b.putString("Top_Title", "");
		ProductDetailActivity detail = start(ProductDetailActivity.class, b);
		click(detail.findViewById(R.id.llServiceContainer));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.llServiceOnline));
		ChatCustomActivity chat = follow(detail, ChatCustomActivity.class);
		assertEquals(s(data("misc.json"), "kefu_id"), chat.getIntent().getStringExtra("settingid"));
		assertEquals("行前客服", text(chat, R.id.topNavBarTitle));
		ListView list = chat.findViewById(R.id.listview);
		click(chat.findViewById(R.id.btnSend));
		// An empty message field sends nothing.
		assertEquals(0, list.getCount());
		((EditText) chat.findViewById(R.id.etMessage)).setText("请问迪士尼门票可以改期吗？");
		click(chat.findViewById(R.id.btnSend));
		assertEquals("请问迪士尼门票可以改期吗？", text(list.getChildAt(0), R.id.tvMessage));
		assertEquals("", text(chat, R.id.etMessage));

		ChatListActivity sessions = start(ChatListActivity.class, null);
		click(withText(sessions, "行前客服"));
		assertEquals("行前客服", follow(sessions, ChatCustomActivity.class).getIntent().getStringExtra("groupname"));
		// A closed list stops listening for session changes.
		Intent changed = new Intent("com.gf.rruu.kefulist.broadcast");
		// The count is taken while the first session list is still open. Building and destroying a
		// second list must leave it unchanged, so the destroyed one unregistered its receiver.
		int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).size();
		Robolectric.buildActivity(ChatListActivity.class).setup().pause().stop().destroy();
		assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).size());
	}

	/**
	 * An account with no past trips gets a confirm dialog, and its OK button finishes the trips
	 * screen.
	 */
	@Test
	public void pastTripsWithNoneSaySoAndCloseOnOk() throws Exception {
		signUp("13700000002");
		HistoryTravelActivity trips = start(HistoryTravelActivity.class, null);
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("暂无历史行程", text(dialog.findViewById(R.id.tvTitle)));
		click(dialog.findViewById(R.id.tvOk));
		assertTrue(trips.isFinishing());
	}

	@Test
	public void theAccountWithAHistoryReviewsAPastTripFromItsOrderOnce() throws Exception {
		logIn("13600000001", "trip2026");
		String title = "首尔乐天世界门票";
		// Appending "\n" matches a whole line of shown text, so a longer title that starts with
		// this one does not count.
		assertTrue(shown(OrderScreenTest.orders("3")).contains(title + "\n"));
		HistoryTravelActivity trips = start(HistoryTravelActivity.class, null);
		// The screen's full text is the failure message.
		assertTrue(shown(trips), shown(trips).contains(title + "\n"));
		OrderScreenTest.tap(OrderScreenTest.clickable(withText(trips, title)));
		OrderInfoActivity order = follow(trips, OrderInfoActivity.class);
		OrderScreenTest.tap(withText(order, "立即评价"));
		ProductCommentActivity review = follow(order, ProductCommentActivity.class);
		String text = "排队不久，项目好玩，孩子很喜欢。";
		((EditText) review.findViewById(R.id.etContent)).setText(text);
		click(review.findViewById(R.id.btnOK));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

		Bundle b = new Bundle();
		b.putString("target_id", "20008");
		b.putString("type_id", "1");
		CommentListActivity comments = start(CommentListActivity.class, b);
		assertEquals(text, text(((ListView) comments.findViewById(R.id.listview)).getChildAt(0), R.id.tvCommentData));
		// After the review the order is gone from tab "3", so a trip can be reviewed only once.
		assertFalse(shown(OrderScreenTest.orders("3")).contains(title + "\n"));
	}

	/**
	 * The text page shows its title and Content_Data as given. The HTML page shows each paragraph
	 * as a line without its tags and puts an ImageView where the img stands.
	 */
	@Test
	public void tripTextAndHtmlPagesShowWhatTheTripListPasses() throws Exception {
		Bundle b = new Bundle();
		b.putString("Top_Title", "集合地址");
		b.putString("Content_Data", "新宿站西口;东京站丸之内口");
		TravelShowTextActivity text = start(TravelShowTextActivity.class, b);
		assertTrue(shown(text).endsWith("\n集合地址\n新宿站西口;东京站丸之内口\n"));

		b = new Bundle();
		b.putString("Top_Title", "集合指引");
		b.putString("Html_Data", "<p>出站后右转</p><img src=\"http://img.example/meet.png\"/><p>请提前<b>10分钟</b>到达</p>");
		TravelHtmlActivity html = start(TravelHtmlActivity.class, b);
		// Inline bold text stays in its paragraph: "请提前<b>10分钟</b>到达" shows as the single line
		// "请提前10分钟到达".
		assertTrue(shown(html).endsWith("\n集合指引\n出站后右转\n请提前10分钟到达\n"));
		LinearLayout container = html.findViewById(R.id.llTravelHtmlContainer);
		// Child 1 sits between the two paragraph views, the img's place in the HTML.
		assertTrue(container.getChildAt(1) instanceof ImageView);
	}

	@Test
	public void aPushClickOpensTheOrderScreenOfItsOrderType() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String transfer = OrderScreenTest.transfer(signUp("13700000003"));
		// Each route is {order type, order id, expected screen}. Type 4 needs the id of a real
		// transfer order, so the last screen can load it.
		String[][] routes = {{"3", "800001", OrderInfoCarRentalActivity.class.getName()}, {"1", "800001", OrderInfoActivity.class.getName()},
				{"4", transfer, OrderInfoTransferActivity.class.getName()}};
		Intent intent = null;
		for (String[] route : routes) {
			// Action 0 with custom content carries the order type and id the receiver routes on.
			pushClick(app, 0, "{\"rruu_type\":\"1\",\"rruu_otype\":\"" + route[0] + "\",\"rruu_order\":\"" + route[1] + "\"}");
			intent = shadowOf(app).getNextStartedActivity();
			assertEquals(route[2], intent.getComponent().getClassName());
			assertEquals(route[1], intent.getStringExtra("Order_ID"));
			// The start comes from a receiver, outside any activity, so it must carry
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// Only the last intent, the transfer route, is opened, to check that the order it names
		// loads.
		assertTrue(shown(open(OrderInfoTransferActivity.class, intent)).contains("航班号: NH920\n新宿酒店\n"));
		// Without an order id, or when the notification was cleared with no custom content, nothing opens.
		pushClick(app, 0, "{\"rruu_type\":\"1\",\"rruu_otype\":\"3\"}");
		pushClick(app, 2, null);
		// One null check covers both broadcasts above, since neither one queued a start.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * A completed download whose id (7) differs from the recorded one (42) starts no install
	 * screen.
	 */
	@Test
	public void aDownloadThatIsNotTheRecordedUpdateInstallsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver compares the broadcast's download id with the long stored here under
		// "refernece".
		app.getSharedPreferences("downloadcomplete", 0).edit().putLong("refernece", 42).commit();
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);
		// This check first confirms a receiver is registered, so the null result below shows a
		// decision and not an absent listener.
		assertTrue(shadowOf(app).hasReceiverForIntent(done));
		app.sendBroadcast(done);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The push service's broadcast of a notification click (TPUSH.FEEDBACK 6) to the app's receiver. */
	private static void pushClick(Application app, long action, String customContent) {
		// Sent on the application context so the manifest receiver gets it. Idling the main looper
		// then delivers it before the caller reads started activities.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").putExtra("TPUSH.FEEDBACK", 6)
				.putExtra("action", action).putExtra("custom_content", customContent));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/**
	 * These overloads all end in the View form, so the id must name a TextView present in that
	 * activity or row.
	 */
	private static String text(android.app.Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View view) {
		// A view that is not a TextView throws ClassCastException, and a missing id gives null
		// here and then a NullPointerException.
		return ((TextView) view).getText().toString();
	}
}
