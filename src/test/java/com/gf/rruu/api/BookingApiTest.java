/*
 * Runs the booking API classes against the backend and checks each reply against products.json,
 * the same data the backend answers from. Refusals are checked by the message the backend sends.
 * Each test signs up with its own mobile number, so one test's orders and cart stay out of
 * another's. Travel dates come from day(n), counted from today, because a product is bookable only
 * from tomorrow up to its "days" limit.
 */
package com.gf.rruu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.bean.ShopCarBean;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.mgr.DataMgr;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric supplies the Android classes that the API classes need when they run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingApiTest extends BackendBase {

	/** The contact as ProductOrderConfirmActivity packs it: English and Chinese names, phone, email, phone abroad. */
	private static final String CONTACT = "ZHANG#SAN#张#三#13900000000#zhang@example.com#";

	@Test
	public void productDetailAndSuitPrices() throws Exception {
		// p is product 20001's raw entry in products.json and is the source of every expected
		// value in this test.
		JsonObject p = find(data("products.json"), "products", "TravelID", "20001");
		// ProductDetailActivity, not logged in; the product is open every day from tomorrow.
		ProductDetailBean detail = ok(new ProductDetailApi(), a -> a.sendRequest("20001", "0", ""));
		assertEquals(s(p, "Title"), detail.Title);
		assertEquals(s(p, "NowPrice"), detail.Now_Price);
		// Data.open rejects today and any earlier date, so when no weekday is closed the first
		// travel date is tomorrow.
		assertEquals(day(1), detail.Travel_Dates.get(0));
		// An unknown TravelID reaches Data.product, which raises NOT_FOUND with "产品" followed by
		// "不存在".
		refused("产品不存在", new ProductDetailApi(), a -> a.sendRequest("1", "0", ""));

		// ProductSuitPriceActivity on the first date, with the calendar.
		ProductSuitBean suits = ok(new ProductSuitPriceApi(), a -> a.sendRequest("0", "20001", detail.CountryID, detail.Travel_Dates.get(0), "1", ""));
		// adult is the first norm of the first suit of the first type of the first price row.
		ProductSuitBean.ProductSuitDetailBean adult = suits.prices.get(0).type_list.get(0).suit_list.get(0);
		// This walks the same path in the raw data: prices, then suits, then norms.
		JsonObject norm = list(list(list(p, "prices").get(0), "suits").get(0), "norms").get(0);
		assertEquals(s(norm, "norm_id"), adult.norm_id);
		assertEquals(s(norm, "now_price"), adult.now_price);
		assertEquals("1", adult.enable);
		// The product's extras are listed in the select block, in data order.
		assertEquals(s(list(p, "extras").get(0), "norm_id"), suits.select.list.get(0).norm_id);
		// ChooseDateDialog asking past the bookable months gets 405.
		refused("没有更多可选日期了", new ProductSuitPriceApi(), a -> a.sendRequest("0", "20001", "11", day(200), "1", ""));
	}

	@Test
	public void orderConfirmAndSave() throws Exception {
		String uid = signUp("13900000001");
		// Norms are sent as norm_id X count and joined by commas: two of 2000101 and one of
		// 2000102.
		String norms = "2000101X2,2000102X1";
		ProductOrderConfirmBean confirm = ok(new ProductOrderConfirmApi(), a -> a.sendRequest(uid, "20001", day(1), norms, ""));
		// 468 and 305 are the two norms' now_price, so 2 × 468 + 305 = 1241.
		assertEquals("1241", confirm.pay_money); // 2 x 468 + 305
		assertEquals(2, confirm.Norms.size());
		// Three travellers in total, two of the first norm and one of the second, so three input
		// forms.
		assertEquals(3, confirm.inputs.size()); // one form per traveller

		// With no traveller fields at all, the save is refused for the missing English passport
		// name.
		refused("请填写护照英文姓名", new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20001", day(1), norms, CONTACT, "", "", "0", "0", "", "86"));
		// The traveller fields packed as the screen does: inputid μ serialid μ value ρ diffid, joined by ν.
		StringBuilder attachs = new StringBuilder();
		for (ProductOrderConfirmBean.ProductOrderConfirmInputBean input : confirm.inputs) {
			for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean at : input.names.get(0).attach) {
				// For one field the result is, for example, inputid μ serialid μ ZHANG SAN ρ
				// diffid; ν goes before every field after the first.
				attachs.append(attachs.length() > 0 ? "ν" : "").append(at.inputid + "μ" + at.serialid + "μZHANG SANρ" + at.diffid);
			}
		}
		SaveProductOrderResultBean saved = ok(new ProductOrderSaveApi(),
				a -> a.sendRequest(uid, "20001", day(1), norms, CONTACT, attachs.toString(), "", "0", "0", "", "86"));
		// The saved order charges exactly the amount the confirm step quoted.
		assertEquals(confirm.pay_money, saved.paymoney);
		assertEquals(uid, saved.ru_userid);
	}

	@Test
	public void orderListShowsTheUsersOrdersByState() throws Exception {
		String uid = signUp("13900000002");
		// One unit of norm 2000801 with no traveller fields, saved to give this user a single
		// order.
		SaveProductOrderResultBean saved = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20008", day(1), "2000801X1", CONTACT, "", "", "0", "0", "", "86"));
		// AllOrderActivity: all categories, "to pay" then "to confirm".
		List<OrderBriefBean> toPay = ok(new AllOrderListApi(), a -> a.sendRequest(uid, "0", "1"));
		// The user is new, so the order just saved is the only one in the "to pay" list.
		assertEquals(saved.orderid, toPay.get(0).orderid);
		assertEquals("待付款", toPay.get(0).trade_name);
		// A single unit, so the order total equals the product's NowPrice.
		assertEquals(s(find(data("products.json"), "products", "TravelID", "20008"), "NowPrice"), toPay.get(0).total_money);
		// No order is waiting for confirmation, and the empty list arrives as null.
		assertNull(ok(new AllOrderListApi(), a -> a.sendRequest(uid, "0", "2")));
		// Actions.Req.user treats userid "0" as not logged in and answers "请先登录".
		refused("请先登录", new AllOrderListApi(), a -> a.sendRequest("0", "0", "0"));
	}

	@Test
	public void cartAddListAndDelete() throws Exception {
		// The returned user id is not used here, because these cart calls send no user id of their
		// own.
		signUp("13900000003");
		// ProductSuitPriceActivity adds two adult tickets; the user id comes from LoginMgr.
		Integer lines = ok(new AddShopCarApi(), a -> a.sendRequest("2000301X2", day(1), "", "20003", ""));
		assertEquals(1, lines.intValue());
		List<ShopCarBean> cart = ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest);
		ShopCarBean line = cart.get(0);
		assertEquals(s(find(data("products.json"), "products", "TravelID", "20003"), "Title"), line.Title);
		assertEquals(2, line.SuitNum);
		// NormPrice is a float and is compared with zero tolerance.
		assertEquals(520f, line.NormPrice, 0);

		Integer status = ok(new DeleteShopCarApi(), a -> a.sendRequest(line.MarkId, ""));
		assertEquals(0, status.intValue());
		// Once its only line is deleted, the cart list comes back as null.
		assertNull(ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest));
		// Deleting the same MarkId a second time is refused because the line is already gone.
		refused("购物车中没有该商品", new DeleteShopCarApi(), a -> a.sendRequest(line.MarkId, ""));
	}

	@Test
	public void registerThenLoginRefusesAWrongPassword() throws Exception {
		// LoginActivity: register with the SMS code, then log in.
		UserInfoBean user = ok(new RegisterApi(), a -> a.sendRequest("1234", "13900000004", "secret", "0"));
		assertEquals("13900000004", user.ru_mobile);
		refused("密码错误", new LoginApi(), a -> a.sendRequest("13900000004", "wrong"));
		UserInfoBean again = ok(new LoginApi(), a -> a.sendRequest("13900000004", "secret"));
		// Logging in again resolves to the same account the registration made.
		assertEquals(user.ru_userid, again.ru_userid);
		assertEquals("0", DataMgr.travel_notice_flag); // no trip in the next days
	}
}
