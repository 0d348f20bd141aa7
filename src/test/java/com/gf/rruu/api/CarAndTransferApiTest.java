/*
 * Runs the car-rental and airport-transfer API classes through search, confirm and booking. Every
 * expected value comes from rental.json or transfer.json. Dates are built relative to today in the
 * text formats that each screen produces. Prices are checked as sums of the per-day or per-item
 * amounts in the data.
 */
package com.gf.rruu.api;

import static org.junit.Assert.assertEquals;

import com.gf.rruu.bean.CarRentalInfoBean;
import com.gf.rruu.bean.CarRentalInfoComfirmBean;
import com.gf.rruu.bean.CarRentalInfoSaveResultBean;
import com.gf.rruu.bean.CarRentalPlaceDataBean;
import com.gf.rruu.bean.CarRentalSearchTypeBean;
import com.gf.rruu.bean.CarRentalVechileBean;
import com.gf.rruu.bean.TransferAirportBean;
import com.gf.rruu.bean.TransferAirportCityBean;
import com.gf.rruu.bean.TransferDistSuitSubBean;
import com.gf.rruu.bean.TransferDistinationBean;
import com.gf.rruu.bean.TransferOrderConfirmBean;
import com.gf.rruu.bean.TransferOrderSaveResultBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CarAndTransferApiTest extends BackendBase {

	@Test
	public void carRentalSearchConfirmAndBook() throws Exception {
		// The user id is needed by the confirm and save calls below.
		String uid = signUp("13900000005");
		// car0, the first vehicle in rental.json, is the one expected first in the search result.
		JsonObject rental = data("rental.json"), car0 = list(rental, "vehicles").get(0);
		// CarRentalPlaceActivity: Tokyo's shops, airport shops first.
		List<CarRentalPlaceDataBean> shops = ok(new CarReantalPlaceApi(), a -> a.sendRequest("1001"));
		// The first shop of the first group is used as both the pick-up and the drop-off shop.
		String shopId = shops.get(0).data_list.get(0).shop_id;
		// The shop is looked up in rental.json to confirm that it belongs to city 1001.
		assertEquals("1001", s(find(rental, "shops", "shop_id", shopId), "city"));

		// Three days from the day after tomorrow at 10:00, written as CarRentalActivity writes it ("yyyy-M-d H:m").
		LocalDate from = LocalDate.now().plusDays(2), to = from.plusDays(3);
		// Month and day are not zero-padded, so 5 March is written "-3-5".
		String pick = from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth() + " 10:00";
		String drop = to.getYear() + "-" + to.getMonthValue() + "-" + to.getDayOfMonth() + " 10:00";
		// This one posts to CarRentalURL, the app's other host.
		CarRentalSearchTypeBean found = ok(new CarRentalSearchTypeApi(), a -> a.sendRequest(shopId, shopId, pick, drop));
		// 10:00 to 10:00 three days later counts as three rental days.
		assertEquals("3", found.rental.total_day);
		CarRentalVechileBean car = found.vechiles.get(0);
		assertEquals(s(car0, "car_name"), car.car_name);
		assertEquals(s(car0, "day"), car.car_price); // a day's price
		CarRentalInfoBean info = ok(new CarRentalInfoApi(), a -> a.sendRequest(car.car_id));
		// The car's detail price covers the whole rental, three times the day price.
		assertEquals(String.valueOf(3 * car0.get("day").getAsInt()), info.carinfo.car_price);

		// CarRentalInfoConfirmActivity: basic cover and one child seat (equipment 11) a day.
		CarRentalInfoComfirmBean confirm = ok(new CarRetalInfoConfirmApi(), a -> a.sendRequest(uid, car.car_id, "", "11X1", "BASIC"));
		// The price of equipment 11 for one day, taken from rental.json.
		int seat = find(rental, "equips", "equip_id", "11").get("equip_money").getAsInt();
		// Car and seat are both charged for each day: with a day price of 100 and a seat at 10, 3
		// × (100 + 10) = 330.
		assertEquals(String.valueOf(3 * (car0.get("day").getAsInt() + seat)), confirm.carinfo.car_price);
		// The tenth argument is the driver's age; 18 is under the 21-year minimum and is refused.
		refused("驾驶员年龄需满21周岁", new CarRentalInfoSaveApi(),
				a -> a.sendRequest(uid, car.car_id, "11X1", "NH920", "张三", "ZHANG", "SAN", "13900000005", "zhang@example.com", "18", "", "2", "1"));
		// The same call with age 30 is accepted.
		CarRentalInfoSaveResultBean booked = ok(new CarRentalInfoSaveApi(),
				a -> a.sendRequest(uid, car.car_id, "11X1", "NH920", "张三", "ZHANG", "SAN", "13900000005", "zhang@example.com", "30", "", "2", "1"));
		// Pay_Money_Cn, the amount paid online, matches the confirm step's rruu_price.
		assertEquals(confirm.carinfo.rruu_price, booked.Pay_Money_Cn); // the deposit paid online
		assertEquals("0", booked.Pay_State);
	}

	@Test
	public void transferPickupConfirmAndSave() throws Exception {
		String uid = signUp("13900000006");
		JsonObject transfer = data("transfer.json");
		// TransferAirportActivity for a pick-up: Asia first, Tokyo holds its two airports.
		List<TransferAirportBean> airports = ok(new TransferAirportApi(), a -> a.sendRequest("0"));
		// Picks Tokyo (1001) from the first continent's cities; get() throws if the city is
		// missing.
		TransferAirportCityBean tokyo = airports.get(0).list.stream().filter(c -> c.city_id.equals("1001")).findFirst().get();
		// Tokyo's airports must match transfer.json's airports for city 1001, in the same order.
		assertEquals(list(transfer, "airports").stream().filter(x -> s(x, "city").equals("1001")).map(x -> s(x, "air_id")).collect(Collectors.toList()),
				tokyo.air_list.stream().map(x -> x.air_id).collect(Collectors.toList()));

		// TransferActivity with the time its picker gives ("yyyy-MM-dd HH:mm").
		DateTimeFormatter minutes = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		// A time one hour ahead breaks the rule that a transfer be booked at least 12 hours in
		// advance.
		refused("用车时间需至少提前12小时", new TransferDistPickupApi(), a -> a.sendRequest("7001", LocalDateTime.now().plusHours(1).format(minutes)));
		// LocalDate prints as yyyy-MM-dd, so this string has the picker's format.
		String time = LocalDate.now().plusDays(2) + " 10:00";
		TransferDistinationBean dist = ok(new TransferDistPickupApi(), a -> a.sendRequest("7001", time));
		assertEquals(s(list(transfer, "places").get(0), "place_name"), dist.places.get(0).place_name);
		// The first car option of the first suit group, booked below as suit_id X 1.
		TransferDistSuitSubBean car = dist.suits.get(0).lists.get(0);

		// TransferOrderConfirmActivity: the whole car, then with a name board (extra e2) and the contact joined by μ.
		TransferOrderConfirmBean confirm = ok(new TransferOrderConfirmApi(), a -> a.sendRequest(uid, "0", "7001", time, car.suit_id + "X1"));
		// The first car's price in transfer.json is what a booking of one car costs.
		int carPrice = list(transfer, "cars").get(0).get("price").getAsInt();
		assertEquals(String.valueOf(carPrice), confirm.total_money);
		// A second comma-separated item adds one of extra e2, and the contact fields are joined by
		// μ.
		TransferOrderSaveResultBean saved = ok(new TransferOrderSaveApi(), a -> a.sendRequest(uid, "0", "7001", time, car.suit_id + "X1,e2X1",
				"NH920", "新宿酒店", "东京都新宿区1-1", "", "ZHANGμSANμ张μ三μ13900000006μzhang@example.comμ", "86"));
		// The total is the car price plus e2's norm_price.
		assertEquals(String.valueOf(carPrice + find(transfer, "extras", "norm_id", "e2").get("norm_price").getAsInt()), saved.paymoney);
	}
}
