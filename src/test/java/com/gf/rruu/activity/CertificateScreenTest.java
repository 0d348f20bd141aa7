/*
 * Checks the e-certificate screens under Robolectric. Orders are created through the APIs, using
 * OrderScreenTest's helpers and jrPass. Each screen is then started with Order_ID and Type_ID
 * extras, and its shown text and started intents are checked. Confirmed orders are listed and open
 * their certificates; a pending or unconfirmed order is refused with a dialog or a toast. The
 * quick-scan test builds its MyTravelBean data by hand and saves no order.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.OrderScreenTest.CONTACT;
import static com.gf.rruu.activity.OrderScreenTest.MOBILE;
import static com.gf.rruu.activity.OrderScreenTest.carAtShop;
import static com.gf.rruu.activity.OrderScreenTest.clickable;
import static com.gf.rruu.activity.OrderScreenTest.dialog;
import static com.gf.rruu.activity.OrderScreenTest.extras;
import static com.gf.rruu.activity.OrderScreenTest.textView;
import static com.gf.rruu.activity.OrderScreenTest.insurance;
import static com.gf.rruu.activity.OrderScreenTest.lotte;
import static com.gf.rruu.activity.OrderScreenTest.openRow;
import static com.gf.rruu.activity.OrderScreenTest.row;
import static com.gf.rruu.activity.OrderScreenTest.shownIn;
import static com.gf.rruu.activity.OrderScreenTest.tap;
import static com.gf.rruu.activity.OrderScreenTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.BindCouponApi;
import com.gf.rruu.api.ProductOrderSaveApi;
import com.gf.rruu.bean.CertInfoProductBean;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** E-certificates: the list, a product's and a car's certificate, mailing it, its PDF, and the quick-scan codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CertificateScreenTest extends ScreenTestBase {

	/** The JR pass paid in full with the voucher bound from its code (BindCouponActivity): paid and confirmed at once. */
	static String jrPass(String uid) throws Exception {
		// The voucher with dis_id 905 is bound by its code and then passed as the order's dis_id.
		// A paymoney of "0" shows that it covers the whole price.
		JsonObject voucher = find(data("coupons.json"), "coupons", "dis_id", "905");
		ok(new BindCouponApi(), a -> a.sendRequest(uid, s(voucher, "code"), "", "", ""));
		SaveProductOrderResultBean r = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20013", day(10), "2001301X1", CONTACT, "", "",
				s(voucher, "dis_id"), "0", "", "86"));
		assertEquals("0", r.paymoney);
		return r.orderid;
	}

	static JsonObject jrPassData() throws Exception {
		// The product record for TravelID 20013 is the one the jrPass order is placed on.
		return find(data("products.json"), "products", "TravelID", "20013");
	}

	@Test
	public void theListHoldsConfirmedOrdersAndOpensTheirCertificates() throws Exception {
		String uid = signUp(MOBILE);
		// Before any order exists, the list shows its empty view.
		assertTrue(start(MyCertificateActivity.class, null).findViewById(R.id.empty).isShown());

		// Four orders are placed, but only the car and jrPass orders are expected in the list; the
		// other two must be absent.
		String car = carAtShop(uid), jr = jrPass(uid), pending = lotte(uid), unconfirmed = insurance(uid);
		MyCertificateActivity my = start(MyCertificateActivity.class, null);
		String shown = shown(my);
		assertTrue(shown, shown.contains(car) && shown.contains(jr));
		assertFalse(shown.contains(pending) || shown.contains(unconfirmed));

		// A car paid at the shop: its make-up and the whole amount due there.
		JsonObject rental = data("rental.json"), vehicle = list(rental, "vehicles").get(0);
		// The amount due at the shop is 3 × (vehicle day rate + money of equip 11); for example,
		// 100 and 20 give 360.
		int total = 3 * (vehicle.get("day").getAsInt() + find(rental, "equips", "equip_id", "11").get("equip_money").getAsInt());
		String carRow = shownIn(row(my, car));
		// The row's make-up line joins car_seat, car_door and car_baggage with fixed text in
		// between.
		assertTrue(carRow, carRow.contains(s(vehicle, "car_seat") + "座/自动档/" + s(vehicle, "car_door") + "门/" + s(vehicle, "car_baggage") + "件行李\n"));
		assertTrue(carRow.contains("到店支付约:¥" + total + "\n"));
		// A car row's btnAction opens the car certificate with the order id. A product row's
		// btnAction opens the product certificate with the product's bigtype as Type_ID.
		tap(row(my, car).findViewById(R.id.btnAction));
		Intent carCert = nextStarted(my);
		assertEquals(CertInfoCarRentalActivity.class.getName(), carCert.getComponent().getClassName());
		assertEquals(car, carCert.getStringExtra("Order_ID"));
		tap(row(my, jr).findViewById(R.id.btnAction));
		Intent productCert = nextStarted(my);
		assertEquals(CertInfoProductActivity.class.getName(), productCert.getComponent().getClassName());
		assertEquals(s(jrPassData(), "bigtype"), productCert.getStringExtra("Type_ID"));
		// The confirmed order's detail reads as paid and leads to the certificate too.
		openRow(my, jr);
		OrderInfoActivity info = follow(my, OrderInfoActivity.class);
		assertTrue(shown(info), shown(info).contains("支付状态\n已支付\n支付方式\n优惠券抵扣\n"));
		tap(withText(info, "查看凭证"));
		assertEquals(jr, follow(info, CertInfoProductActivity.class).getIntent().getStringExtra("Order_ID"));
	}

	@Test
	public void aProductCertificateShowsTheBookingAndLeadsToItsPagesAndService() throws Exception {
		String uid = signUp(MOBILE);
		String jr = jrPass(uid);
		JsonObject p = jrPassData();
		// Type_ID is the product's bigtype, the same value the list passes.
		CertInfoProductActivity cert = start(CertInfoProductActivity.class, extras("Order_ID", jr, "Type_ID", s(p, "bigtype")));
		String shown = shown(cert);
		assertTrue(shown, shown.contains("是否需打印\n否\n"));
		assertTrue(shown.contains(s(p, "Title") + "\n"));
		assertTrue(shown.contains(day(10) + "\n"));
		// The contact block has a space after the mobile number.
		assertTrue(shown.contains("张三\n" + MOBILE + " \nzs@example.com\n"));
		click(cert.findViewById(R.id.topNavBarRightImg));
		// The help icon opens a dialog that its btnOK closes.
		Dialog help = dialog();
		assertNotNull(textView(help.getWindow().getDecorView(), "电子凭证说明"));
		click(help.findViewById(R.id.btnOK));
		assertFalse(help.isShowing());
		// No hint for this product: the 重要提醒 row is left out.
		assertFalse(cert.findViewById(R.id.rlCertRemind).isShown());

		click(cert.findViewById(R.id.rlCertInstructions));
		Intent about = nextStarted(cert);
		assertEquals(CertInfoShowActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("产品说明", about.getStringExtra("title"));
		// The info extra carries the detail's TravelFeature text, and the page shows the title as
		// the second line of its text.
		assertTrue(about.getStringExtra("info").contains(s(p.getAsJsonObject("detail"), "TravelFeature")));
		CertInfoShowActivity page = open(CertInfoShowActivity.class, about);
		assertEquals("产品说明", shown(page).split("\n")[1]);

		click(cert.findViewById(R.id.rlCertServiceZh));
		// Reading the dial intent removes it from the queue, so follow below finds the email
		// screen.
		Intent dial = shadowOf(cert).getNextStartedActivity();
		assertEquals("tel:" + ((android.widget.TextView) cert.findViewById(R.id.tvServiceZhPhone)).getText(), dial.getDataString());
		click(cert.findViewById(R.id.rlCertSendEmail));
		assertEquals(jr, follow(cert, CertInfoSendEmailActivity.class).getIntent().getStringExtra("Order_ID"));
	}

	@Test
	public void theCertificateOfAnUnconfirmedOrderIsRefused() throws Exception {
		String uid = signUp(MOBILE);
		String unconfirmed = insurance(uid);
		CertInfoProductActivity cert = start(CertInfoProductActivity.class, extras("Order_ID", unconfirmed, "Type_ID", "20"));
		Dialog refused = dialog();
		assertNotNull(textView(refused.getWindow().getDecorView(), "订单确认后才能查看凭证"));
		click(refused.findViewById(R.id.tvOk));
		assertTrue(cert.isFinishing());
	}

	@Test
	public void theCarCertificateShowsTheBookingAndIsSavedAsAnImage() throws Exception {
		String uid = signUp(MOBILE);
		String car = carAtShop(uid);
		JsonObject rental = data("rental.json"), vehicle = list(rental, "vehicles").get(0);
		CertInfoCarRentalActivity cert = start(CertInfoCarRentalActivity.class, extras("Order_ID", car, "Type_ID", "3"));
		String shown = shown(cert);
		assertTrue(shown, shown.contains("驾驶人\nZHANG SAN\n"));
		assertTrue(shown.contains("车型\n" + s(vehicle, "car_name") + "\n"));
		assertTrue(shown.contains("车组\n" + s(vehicle, "car_type_name") + "\n"));

		// Storage permission is granted first, and saving finishes in the background, so the test
		// waits for the toast.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(cert.findViewById(R.id.rlCertSavePhoto));
		waitUntil(() -> "凭证已保存到相册".equals(toast()));
		click(cert.findViewById(R.id.rlCertSendEmail));
		assertEquals(car, follow(cert, CertInfoSendEmailActivity.class).getIntent().getStringExtra("Order_ID"));
	}

	@Test
	public void aCertificateIsMailedOnlyToAnAddressAndOnlyOnceConfirmed() throws Exception {
		String uid = signUp(MOBILE);
		String car = carAtShop(uid), pending = lotte(uid);
		CertInfoSendEmailActivity send = start(CertInfoSendEmailActivity.class, extras("Order_ID", car));
		EditText email = send.findViewById(R.id.etEmail);
		// The address is checked in order: empty first, then the format, for which a domain with
		// no dot is not enough. A valid address then yields a toast that names it.
		click(send.findViewById(R.id.btnSend));
		assertEquals("请输入您的电子邮件", toast());
		email.setText("zs@example");
		click(send.findViewById(R.id.btnSend));
		assertEquals("请输入正确的电子邮件", toast());
		email.setText("zs@example.com");
		click(send.findViewById(R.id.btnSend));
		waitUntil(() -> "凭证已发送至zs@example.com".equals(toast()));

		// The same refusal as in the certificate test is shown for a pending order, but here it
		// comes after a send request.
		CertInfoSendEmailActivity early = start(CertInfoSendEmailActivity.class, extras("Order_ID", pending));
		((EditText) early.findViewById(R.id.etEmail)).setText("zs@example.com");
		click(early.findViewById(R.id.btnSend));
		waitUntil(() -> "订单确认后才能查看凭证".equals(toast()));
	}

	@Test
	public void theCertificatePdfIsDownloadedThenOpened() throws Exception {
		String uid = signUp(MOBILE);
		String jr = jrPass(uid);
		CertInfoProductActivity cert = start(CertInfoProductActivity.class, extras("Order_ID", jr, "Type_ID", s(jrPassData(), "bigtype")));
		// Before download the file row reads 点击下载; after the download finishes it reads 点击打开.
		assertTrue(shown(cert).contains(jr + ".pdf\n点击下载\n"));
		click(clickable(textView(cert.getWindow().getDecorView(), "点击下载")));
		waitUntil(() -> shown(cert).contains(jr + ".pdf\n点击打开\n"));
		click(clickable(textView(cert.getWindow().getDecorView(), "点击打开")));
		PdfViewActivity pdf = follow(cert, PdfViewActivity.class);
		// pdf_uri points at a local file named after the order id, and its first bytes are the
		// %PDF header.
		File file = new File(Uri.parse(pdf.getIntent().getStringExtra("pdf_uri")).getPath());
		assertEquals(jr + ".pdf", file.getName());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
		// PdfRenderer needs the native pdfium library, which Robolectric lacks: the screen says it cannot show the file.
		assertTrue(shown(pdf).contains(jr + ".pdf\n该文件无法显示\n"));
	}

	/** A day's quick-scan code as MainTravelListAdapter hands it over: a confirmation number with the booking's details. */
	static MyTravelBean.MyTravelPlayNewBean scanCodes() {
		// The fast-code bean's fields are set by hand, so this test runs with no server data.
		MyTravelBean.MyTravelFastCodeBean code = new MyTravelBean.MyTravelFastCodeBean();
		code.FastCodeType = 3;
		code.Title = "东京JR山手线一日券";
		code.Supplier = "JR East";
		code.Reference = "JR-123456";
		MyTravelBean.MyTravelFastCodeTempBean date = new MyTravelBean.MyTravelFastCodeTempBean();
		date.TempKey = "使用日期";
		date.TempValues = "2026-12-27";
		code.TempLists = Arrays.asList(date);
		code.Remarks = Arrays.asList("请在检票口出示确认号");
		code.HelpeTitle = "无法使用确认号？";
		code.HelpeContent = "请向车站工作人员出示确认号与护照。";
		code.HelpePhone = "+862100000000";
		MyTravelBean.MyTravelPlayNewBean day = new MyTravelBean.MyTravelPlayNewBean();
		day.order_id = "800001";
		day.order_type = "1";
		day.good_name = code.Title;
		day.FastCodeList = Arrays.asList(code);
		return day;
	}

	@Test
	public void theQuickScanCodesShowTheNumberDetailsAndHelp() throws Exception {
		MyTravelBean.MyTravelPlayNewBean day = scanCodes();
		Bundle b = new Bundle();
		// The day is handed over as a Serializable under "data", with category 2.
		b.putInt("category", 2);
		b.putSerializable("data", day);
		FastScanCodeActivity codes = start(FastScanCodeActivity.class, b);
		String shown = shown(codes);
		assertTrue(shown, shown.contains("确认码\n"));
		assertTrue(shown.contains("东京JR山手线一日券\nSupplier Name: JR East\n"));
		assertTrue(shown.contains("JR-123456\n"));
		assertTrue(shown.contains("使用日期\n2026-12-27\n"));
		assertTrue(shown.contains("请在检票口出示确认号\n"));

		// No certificate has come with the day yet.
		click(codes.findViewById(R.id.llVoucherContainer));
		assertEquals("凭证尚未发放，请稍候", toast());
		// Once g_cert_info is set on the same day object, the test expects the next tap to open
		// the certificate with that bean.
		day.g_cert_info = new CertInfoProductBean();
		day.g_cert_info.rruu_code = "RU800001";
		click(codes.findViewById(R.id.llVoucherContainer));
		Intent cert = nextStarted(codes);
		assertEquals(CertInfoProductActivity.class.getName(), cert.getComponent().getClassName());
		assertEquals("RU800001", ((CertInfoProductBean) cert.getSerializableExtra("Cert_Data")).rruu_code);

		// The help dialog shows the code's HelpeTitle and HelpeContent.
		click(codes.findViewById(R.id.topNavBarRightImg));
		Dialog help = dialog();
		assertNotNull(textView(help.getWindow().getDecorView(), "无法使用确认号？"));
		assertNotNull(textView(help.getWindow().getDecorView(), "请向车站工作人员出示确认号与护照。"));
	}
}
