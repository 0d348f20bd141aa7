/*
 * Runs the shopping cart screens under Robolectric, using ProductScreenTest's helpers for product
 * data and list rows. Each test calls signUp with a different mobile number, so each works on its
 * own cart. Lines go into the cart either through the screens (product detail, then the suit price
 * screen) or straight through AddShopCarApi via add. The test then opens ShopCarListActivity via
 * cart and checks rows, totals, counts and started intents against the product JSON and
 * GetShopCarListApi. Expected prices and limits are read from the product JSON rather than written
 * as literals.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.ProductScreenTest.clickItem;
import static com.gf.rruu.activity.ProductScreenTest.detail;
import static com.gf.rruu.activity.ProductScreenTest.pay;
import static com.gf.rruu.activity.ProductScreenTest.product;
import static com.gf.rruu.activity.ProductScreenTest.resume;
import static com.gf.rruu.activity.ProductScreenTest.rowWithText;
import static com.gf.rruu.activity.ProductScreenTest.screen;
import static com.gf.rruu.activity.ProductScreenTest.text;
import static com.gf.rruu.activity.ProductScreenTest.textOf;
import static com.gf.rruu.activity.ProductScreenTest.type;
import static com.gf.rruu.activity.ProductScreenTest.viewsWithId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.AddShopCarApi;
import com.gf.rruu.api.GetShopCarListApi;
import com.gf.rruu.bean.ShopCarBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shopping cart: add from the product, list, edit counts, delete, select, order the selected, pay (fails here). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartScreenTest extends ScreenTestBase {

	@Test
	public void aPackageIsAddedToTheCartFromTheProduct() throws Exception {
		// Before signUp there is no session, so tapping add-to-cart on the detail screen starts
		// LoginActivity with Login_for_type 2 instead of the package screen.
		ProductDetailActivity guest = detail("20003");
		click(guest.findViewById(R.id.tvAddShopCar));
		Intent login = nextStarted(guest);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("Login_for_type", 0));

		signUp("13800000031");
		Bundle none = new Bundle();
		// The empty cart is opened and kept on its controller, not finished, so the resume near
		// the end can check that it reloads.
		ActivityController<ShopCarListActivity> cart = screen(ShopCarListActivity.class, none);
		assertEquals(View.VISIBLE, cart.get().findViewById(R.id.tvNoData).getVisibility());
		Bundle b = new Bundle();
		b.putString("Travel_ID", "20003");
		b.putString("Top_Title", "");
		ActivityController<ProductDetailActivity> detail = screen(ProductDetailActivity.class, b);
		// The count badge on the detail screen stays GONE while the cart is empty.
		assertEquals(View.GONE, detail.get().findViewById(R.id.tvShopCarCount).getVisibility());
		click(detail.get().findViewById(R.id.tvAddShopCar));
		Intent next = nextStarted(detail.get());
		// Is_Add_Shop_Car makes the suit price screen's action button add to the cart, which the
		// tvPlayNow label checked next confirms.
		assertTrue(next.getBooleanExtra("Is_Add_Shop_Car", false));
		ProductSuitPriceActivity suit = open(ProductSuitPriceActivity.class, next);
		assertEquals("加入购物车", text(suit, R.id.tvPlayNow));
		// One tap on ivAdd raises the package count by one, which gives the x 2 checked on the
		// cart row at the end.
		click(suit.findViewById(R.id.ivAdd));
		click(suit.findViewById(R.id.tvPlayNow));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertTrue(suit.isFinishing());
		// After resuming, the badge reads 1 even though the line holds two units.
		resume(detail);
		assertEquals("1", text(detail.get(), R.id.tvShopCarCount));
		// A cart screen left open below shows the new line when the user comes back to it.
		resume(cart);
		// Rows are found by the product title from the JSON, not by position.
		View line = rowWithText(cart.get().findViewById(R.id.listview), s(product("20003"), "Title"));
		assertTrue(textOf(line).contains("x 2"));
	}

	@Test
	public void theCartTotalsTheSelectedLinesAndSettlesThem() throws Exception {
		signUp("13800000032");
		JsonObject usj = product("20003"), disney = product("20001");
		add("2000301X2", "20003");
		add("2000101X1", "20001");
		ShopCarListActivity cart = cart();
		ListView list = cart.findViewById(R.id.listview);
		View usjRow = rowWithText(list, s(usj, "Title"));
		assertTrue(textOf(usjRow).contains("x 2"));
		// The row shows the date add() sends, day(1).
		assertTrue(textOf(usjRow).contains(day(1)));
		// The total stays INVISIBLE until at least one line is selected.
		assertEquals(View.INVISIBLE, cart.findViewById(R.id.tvTotalPrice).getVisibility());

		click(usjRow.findViewById(R.id.ivSelectStatus));
		// The expected line total is 2 times now_price from prices[0].suits[0].norms[0]; for
		// example a now_price of 300 gives ¥600. The second product is then checked against its
		// top-level NowPrice.
		int usjTotal = 2 * Integer.parseInt(s(list(list(list(usj, "prices").get(0), "suits").get(0), "norms").get(0), "now_price"));
		assertEquals("¥" + usjTotal, text(cart, R.id.tvTotalPrice));
		// Select-all adds the other line to the total as well.
		click(cart.findViewById(R.id.llSelectAllContainer));
		assertEquals("¥" + (usjTotal + Integer.parseInt(s(disney, "NowPrice"))), text(cart, R.id.tvTotalPrice));

		click(cart.findViewById(R.id.tvSettlement));
		Intent next = nextStarted(cart);
		assertEquals(ShoppingCartOrderActivity.class.getName(), next.getComponent().getClassName());
		// The server's line order fixes the order of the comma-joined MarkId and ShopCarId extras,
		// first line then second.
		List<ShopCarBean> lines = ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest);
		assertEquals(lines.get(0).MarkId + "," + lines.get(1).MarkId, next.getStringExtra("MarkId"));
		assertEquals(lines.get(0).CartId + "," + lines.get(1).CartId, next.getStringExtra("ShopCarId"));
		// A tap on a line opens its product.
		clickItem(list, list.getPositionForView(usjRow));
		assertEquals("20003", nextStarted(cart).getStringExtra("Travel_ID"));
	}

	@Test
	public void countsAreEditedWithinTheirLimitsAndSaved() throws Exception {
		signUp("13800000033");
		add("2000301X1", "20003");
		ShopCarListActivity cart = cart();
		// The cart holds a single line, so child 0 is that line's row.
		View row = ((ListView) cart.findViewById(R.id.listview)).getChildAt(0);
		click(cart.findViewById(R.id.tvEditAction));
		assertEquals("完成", text(cart, R.id.tvEditAction));
		// At a count of 1, minus is refused with a toast and the count stays 1.
		click(row.findViewById(R.id.btnMinus));
		assertEquals("不能再减少了哦~", ShadowToast.getTextOfLatestToast());
		click(row.findViewById(R.id.btnAdd));
		click(row.findViewById(R.id.btnAdd));
		// Leaving edit mode saves the counts; the row is fetched again because the list is
		// rebuilt.
		click(cart.findViewById(R.id.tvEditAction));
		assertEquals("编辑", text(cart, R.id.tvEditAction));
		assertTrue(textOf(((ListView) cart.findViewById(R.id.listview)).getChildAt(0)).contains("x 3"));
		// The saved count on the server is 3: one at the start plus two taps.
		assertEquals(3, ((List<ShopCarBean>) ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest)).get(0).SuitNum);

		// The package's max_buy bounds the count.
		int max = Integer.parseInt(s(list(list(list(product("20003"), "prices").get(0), "suits").get(0), "norms").get(0), "max_buy"));
		// Edit mode is entered again, and the row is fetched anew for the same reason as above.
		click(cart.findViewById(R.id.tvEditAction));
		row = ((ListView) cart.findViewById(R.id.listview)).getChildAt(0);
		// The loop taps max - 3 times, taking the count from 3 up to max; for example, with max 10
		// it taps 7 times. The one extra tap after the loop is refused and the count stays at max.
		for (int i = 3; i < max; i++) {
			click(row.findViewById(R.id.btnAdd));
		}
		click(row.findViewById(R.id.btnAdd));
		assertEquals("超出数量范围", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(max), textIn(row, R.id.tvNumber));
	}

	@Test
	public void selectedLinesAreDeletedAfterConfirming() throws Exception {
		signUp("13800000034");
		add("2000301X1", "20003");
		add("2000101X1", "20001");
		ShopCarListActivity cart = cart();
		ListView list = cart.findViewById(R.id.listview);
		click(cart.findViewById(R.id.tvEditAction));
		click(rowWithText(list, s(product("20003"), "Title")).findViewById(R.id.ivSelectStatus));
		// The delete button in the bottom bar removes the selected lines; each row also has its
		// own btnDelete, which is used further down.
		click(cart.findViewById(R.id.rlBottomBar).findViewById(R.id.btnDelete));
		// Deleting only happens once the dialog's tvOk is tapped.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shown(cart).contains(s(product("20001"), "Title")));
		assertTrue(!shown(cart).contains(s(product("20003"), "Title")));

		// The last line goes through its own delete button: the cart is then empty.
		click(list.getChildAt(0).findViewById(R.id.btnDelete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tvNoData).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.rlBottomBar).getVisibility());
		// Per this assertion, the list API gives null for an empty cart rather than an empty list.
		assertEquals(null, ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest));
	}

	@Test
	public void theCartOrderShowsItsPoliciesIsSavedAndWeChatPayFails() throws Exception {
		signUp("13800000035");
		add("2000301X1", "20003");
		add("2000101X1", "20001");
		// The server's lines are read so the extras can be built the way the cart's settlement
		// builds them.
		List<ShopCarBean> lines = ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest);
		// As the cart's 结算 opens it.
		Bundle b = new Bundle();
		b.putString("ShopCarId", lines.get(0).CartId + "," + lines.get(1).CartId);
		b.putString("MarkId", lines.get(0).MarkId + "," + lines.get(1).MarkId);
		b.putString("kKefuID", "");
		ShoppingCartOrderActivity order = start(ShoppingCartOrderActivity.class, b);
		JsonObject usj = product("20003"), disney = product("20001");
		// The total is a float, so the text has a decimal part; for example, NowPrice values of
		// 300 and 200 give "¥500.0".
		float total = Float.parseFloat(s(usj, "NowPrice")) + Float.parseFloat(s(disney, "NowPrice"));
		assertEquals("¥" + total, text(order, R.id.tvTotalPrice));
		assertTrue(shown(order).contains(s(usj, "Title")));

		View policy = withText(order, "退改政策");
		// The loop climbs from the policy label to the expandable list's direct child, so the
		// click lands on the list row that reacts to it.
		while (policy.getParent() != order.findViewById(R.id.expandListView)) {
			policy = (View) policy.getParent();
		}
		click(policy);
		// The policy screen lists each product's RefundLong from its detail object.
		ShopCartOrderModifyActivity policies = follow(order, ShopCartOrderModifyActivity.class);
		assertTrue(shown(policies).contains(s(usj.getAsJsonObject("detail"), "RefundLong")));
		assertTrue(shown(policies).contains(s(disney.getAsJsonObject("detail"), "RefundLong")));

		type(order.findViewById(R.id.etNameCN), "李四");
		type(order.findViewById(R.id.etEmail), "li@example.com");
		// The remark is what the saved order sends as memos.
		type(order.findViewById(R.id.etMemo), "靠窗座位");
		// Typing in etMemo writes straight away to the ProductOrderMgr singleton's memo.
		assertEquals("靠窗座位", com.gf.rruu.mgr.ProductOrderMgr.shareInstance().memo);
		// The first pay attempt, with the passport name inputs still empty, is stopped by a toast;
		// every etInput is then filled.
		pay(order);
		assertEquals("请输入护照英文姓名", ShadowToast.getTextOfLatestToast());
		for (View input : viewsWithId(order.findViewById(R.id.expandListView), R.id.etInput)) {
			type(input, "LI SI");
		}
		// Paid with WeChat: its pay screen gets the saved order and says WeChat is not installed.
		click(order.findViewById(R.id.wxPay));
		pay(order);
		// The order is saved in the background, so the test waits until an activity has been
		// started.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent next = nextStarted(order);
		assertEquals(com.gf.rruu.wxapi.WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
		// The pay screen receives Type_ID "1" and Serial_ID "0".
		assertEquals("1", next.getStringExtra("Type_ID"));
		assertEquals("0", next.getStringExtra("Serial_ID"));
		// The pay entry screen finishes itself as soon as it is opened and shows a toast instead.
		assertTrue(open(com.gf.rruu.wxapi.WXPayEntryActivity.class, next).isFinishing());
		assertEquals("请先安装微信App", ShadowToast.getTextOfLatestToast());
		// The ordered lines have left the cart.
		assertEquals(null, ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest));
	}

	// ---- helpers

	/** As ProductSuitPriceActivity adds a package on tomorrow's date. */
	private static void add(String norms, String travelId) throws InterruptedException {
		// The norms string goes through as given; for example, 2000301X2 yields the x 2 row
		// checked in the second test. The date is always day(1).
		ok(new AddShopCarApi(), a -> a.sendRequest(norms, day(1), "", travelId, ""));
	}

	/** As the product page opens it. */
	private static ShopCarListActivity cart() throws InterruptedException {
		Bundle b = new Bundle();
		// kFromTypeToShopCar 2 together with an empty kKefuID matches how the product page opens
		// the cart.
		b.putInt("kFromTypeToShopCar", 2);
		b.putString("kKefuID", "");
		return start(ShopCarListActivity.class, b);
	}

	/**
	 * Reads the text of a TextView under the given root, used for the count in a row.
	 */
	private static String textIn(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
