/*
 * Drives the airport transfer booking screens under Robolectric, from the form through the order
 * confirmation to payment. formWithPlace picks an airport, the picker's time and a destination
 * area on the form. confirmScreen builds on that by choosing a car and pressing OK. Each test
 * therefore starts from a known screen. Expected labels and prices come from transfer.json rather
 * than literals, so the assertions follow that file. TransferMgr.shareInstance() holds the chosen
 * time and transfer type, and the tests compare both screens against it.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.CarRentalScreenTest.clickIn;
import static com.gf.rruu.activity.CarRentalScreenTest.clickRow;
import static com.gf.rruu.activity.CarRentalScreenTest.tap;
import static com.gf.rruu.activity.CarRentalScreenTest.text;
import static com.gf.rruu.activity.CarRentalScreenTest.type;
import static com.gf.rruu.activity.CarRentalScreenTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.mgr.TransferMgr;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Airport transfer: the form (airport, time, place, car), the confirmation and the payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TransferScreenTest extends ScreenTestBase {

	/**
	 * With every traveller field filled, pay now ends on PaymentFailureActivity, carrying Type_ID
	 * "4" and a non-empty Order_ID.
	 */
	@Test
	public void pickupFromFormToFailedPayment() throws Exception {
		signUp("13900000041");
		JsonObject transfer = data("transfer.json"), car = list(transfer, "cars").get(0);
		// All six fields below are filled so that none of the refusals checked in the next test
		// stops the payment.
		TransferOrderConfirmActivity confirm = confirmScreen(car);
		type(confirm, R.id.etNameCN, "张三");
		type(confirm, R.id.etNameEN, "ZHANG SAN");
		type(confirm, R.id.etEmail, "zhang@example.com");
		type(confirm, R.id.etHotelCN, "Park Hotel Tokyo");
		type(confirm, R.id.etHotelAddr, "1-7-1 Higashi Shimbashi");
		type(confirm, R.id.etFlightNo, "NH920");
		tap(confirm.findViewById(R.id.tvPayNow));
		Intent failed = waitStarted(confirm);
		assertEquals(PaymentFailureActivity.class.getName(), failed.getComponent().getClassName());
		assertEquals("4", failed.getStringExtra("Type_ID"));
		assertTrue(failed.getStringExtra("Order_ID").length() > 0);
		// The confirmation closes itself, so going back from the failure page does not return to
		// it.
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void extrasChangeTheTotalAndMissingInfoIsRefused() throws Exception {
		signUp("13900000042");
		JsonObject transfer = data("transfer.json"), car = list(transfer, "cars").get(0);
		TransferOrderConfirmActivity confirm = confirmScreen(car);
		JsonObject sign = find(transfer, "extras", "norm_type", "1"), seat = find(transfer, "extras", "norm_type", "2");
		// The expected totals add each extra's norm_price to the car's price, formatted with two
		// decimals. For example, a price of 300 with a sign at "50" gives "¥350.00", and two seats
		// at "30" then give "¥410.00".
		int price = car.get("price").getAsInt();
		// The pick-up sign switches on directly, while child seats need their count set in a
		// dialog first.
		click(confirm.findViewById(R.id.btnPickSwitch));
		assertEquals(String.format("¥%.2f", price + Double.parseDouble(s(sign, "norm_price"))), text(confirm, R.id.tvTotalPrice));
		// Child seats: switched on through their dialog, two of them.
		click(confirm.findViewById(R.id.btnSeatSwitch));
		Dialog seats = ShadowDialog.getLatestDialog();
		// Two presses on ivAdd must make the count 2, because the expected total multiplies the
		// seat price by 2.
		click(seats.findViewById(R.id.ivAdd));
		click(seats.findViewById(R.id.ivAdd));
		click(seats.findViewById(R.id.btnOK));
		assertEquals(String.format("¥%.2f", price + Double.parseDouble(s(sign, "norm_price")) + 2 * Double.parseDouble(s(seat, "norm_price"))),
				text(confirm, R.id.tvTotalPrice));

		// Only the names and the email are filled here, so each press below is refused for the
		// next missing field until the email is cleared last.
		type(confirm, R.id.etNameCN, "张三");
		type(confirm, R.id.etNameEN, "ZHANG SAN");
		type(confirm, R.id.etEmail, "zhang@example.com");
		tap(confirm.findViewById(R.id.tvPayNow));
		assertEquals("请填写酒店英文名称", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.etHotelCN, "Park Hotel Tokyo");
		tap(confirm.findViewById(R.id.tvPayNow));
		assertEquals("请填写酒店英文地址", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.etHotelAddr, "1-7-1 Higashi Shimbashi");
		tap(confirm.findViewById(R.id.tvPayNow));
		assertEquals("请填写航班号", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.etEmail, "");
		tap(confirm.findViewById(R.id.tvPayNow));
		assertEquals("请填写联系人信息", ShadowToast.getTextOfLatestToast());
		// None of the five refused presses may have started another screen.
		assertNull(nextStarted(confirm));
	}

	@Test
	public void sharedRideNeedsSeatCounts() throws Exception {
		// A car with suit_type "2" opens a seat-count dialog instead of being chosen at once.
		JsonObject pool = find(data("transfer.json"), "cars", "suit_type", "2");
		ActivityController<TransferActivity> form = formWithPlace();
		TransferActivity a = form.get();
		click(a.findViewById(R.id.llCarType));
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listview), s(pool, "suit_name"));
		Dialog seats = ShadowDialog.getLatestDialog();
		click(seats.findViewById(R.id.ivAdd));
		click(seats.findViewById(R.id.ivAdd));
		click(seats.findViewById(R.id.btnOK));
		JsonObject adult = list(pool, "norms").get(0);
		// The label shows the suit name, then the count and the first norm's name in brackets. For
		// example, two of a norm named "Adult" give "Name(2Adult)".
		assertEquals(s(pool, "suit_name") + "(2" + s(adult, "norm_name") + ")", text(a, R.id.tvCarType));
		assertTrue(a.findViewById(R.id.btnOK).isEnabled());
		// Back to no seats: no car type.
		click(a.findViewById(R.id.llCarType));
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listview), s(pool, "suit_name"));
		seats = ShadowDialog.getLatestDialog();
		click(seats.findViewById(R.id.ivSubtract));
		click(seats.findViewById(R.id.ivSubtract));
		click(seats.findViewById(R.id.btnOK));
		assertEquals("请选择车型", text(a, R.id.tvCarType));
		assertFalse(a.findViewById(R.id.btnOK).isEnabled());
	}

	@Test
	public void airportSearchAndTheTwoTabs() throws Exception {
		ActivityController<TransferActivity> form = Robolectric.buildActivity(TransferActivity.class).setup();
		TransferActivity a = form.get();
		// Nothing to ask for before the airport and the time.
		click(a.findViewById(R.id.llDistination));
		assertNull(ShadowDialog.getLatestDialog());
		click(a.findViewById(R.id.llTransferAirport));
		TransferAirportActivity airports = follow(a, TransferAirportActivity.class);
		EditText search = airports.findViewById(R.id.etSearch);
		search.setText("XYZ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("没有搜索到相关机场", ShadowToast.getTextOfLatestToast());
		JsonObject haneda = find(data("transfer.json"), "airports", "air_code", "HND");
		// A lower-case "hnd" is expected to find the airport whose code is "HND".
		search.setText("hnd");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = nextStarted(airports);
		// The search starts its results screen for a result with request code 100.
		assertEquals(100, shadowOf(airports).getNextStartedActivityForResult().requestCode);
		// Robolectric does not launch started activities, so the results screen is built from the
		// captured intent.
		TransferAirportSearchActivity found = open(TransferAirportSearchActivity.class, intent);
		assertTrue(shown(found).contains(s(haneda, "air_name_cn")));
		clickRow(found.findViewById(R.id.listview), s(haneda, "air_name_cn"));
		assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());
		// The result is handed back by hand, after which the airport list closes itself.
		shadowOf(airports).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(airports.isFinishing());
		// The airport label is checked only after a pause and resume, when the form shows what was
		// picked on another screen.
		form.pause().resume();
		assertEquals(s(haneda, "air_name_cn") + " " + s(haneda, "air_code"), text(a, R.id.tvAirport));

		// Drop-off has its own airport; the pick-up's comes back with its tab.
		clickIn(a, "送机");
		assertEquals("送机机场", text(a, R.id.tvAirportTitle));
		assertEquals("请选择送机机场", text(a, R.id.tvAirport));
		assertEquals("出发地", text(a, R.id.tvDistTile));
		clickIn(a, "接机");
		assertEquals(s(haneda, "air_name_cn") + " " + s(haneda, "air_code"), text(a, R.id.tvAirport));
		assertEquals("0", TransferMgr.shareInstance().transferType);
	}

	// ---- the form's steps

	/** Narita, the earliest time the picker offers and Tokyo's first area. */
	private static ActivityController<TransferActivity> formWithPlace() throws Exception {
		JsonObject transfer = data("transfer.json"), narita = list(transfer, "airports").get(0);
		JsonObject area = list(transfer, "places").get(0);
		ActivityController<TransferActivity> form = Robolectric.buildActivity(TransferActivity.class).setup();
		TransferActivity a = form.get();
		click(a.findViewById(R.id.llTransferAirport));
		TransferAirportActivity airports = follow(a, TransferAirportActivity.class);
		assertEquals("选择接机机场", text(airports, R.id.topNavBarTitle));
		// The page title confirms the list was opened in pick-up mode before a row is chosen.
		clickRow(airports.findViewById(R.id.rightExpandListView), s(narita, "air_name_cn"));
		assertTrue(airports.isFinishing());
		form.pause().resume();
		assertEquals(s(narita, "air_name_cn") + " " + s(narita, "air_code"), text(a, R.id.tvAirport));
		click(a.findViewById(R.id.llDateTime));
		// The picker's default is accepted and compared with TransferMgr's dateTime, so the test
		// does not hard-code any time.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOK));
		assertEquals(TransferMgr.shareInstance().dateTime, text(a, R.id.tvDateTime));
		click(a.findViewById(R.id.llDistination));
		Dialog places = ShadowDialog.getLatestDialog();
		assertTrue(places.isShowing());
		clickRow(places.findViewById(R.id.listview), s(area, "place_name"));
		assertEquals(s(area, "place_name"), text(a, R.id.tvDistination));
		// The controller is returned so that callers can pause and resume the form.
		return form;
	}

	/** The form filled with this car, confirmed. */
	private static TransferOrderConfirmActivity confirmScreen(JsonObject car) throws Exception {
		TransferActivity a = formWithPlace().get();
		click(a.findViewById(R.id.llCarType));
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listview), s(car, "suit_name"));
		// An ordinary car shows its suit_memo in brackets, unlike the seat count of a shared ride.
		assertEquals(s(car, "suit_name") + "(" + s(car, "suit_memo") + ")", text(a, R.id.tvCarType));
		click(a.findViewById(R.id.btnOK));
		TransferOrderConfirmActivity confirm = follow(a, TransferOrderConfirmActivity.class);
		assertEquals(TransferMgr.shareInstance().dateTime, text(confirm, R.id.tvDateTime));
		// Before extras, the total is "¥" plus the price exactly as written in the data, not the
		// two-decimal format used once extras are added.
		assertEquals("¥" + s(car, "price"), text(confirm, R.id.tvTotalPrice));
		return confirm;
	}
}
