/*
 * Fills the public static endpoint fields and flags. initData must run before any of them is read,
 * because they stay null until it does. With isPublicVersion true, the production set is always
 * chosen; otherwise a stored preference picks the production or the QA set. isAppPage decides by
 * host whether a page belongs to the app's own domain.
 */
package com.gf.rruu.common;

import android.net.Uri;

public class URLHelper {
	
	private static boolean isPublicVersion = true;
	
	private URLHelper() {}
	
	public static void initData() {
		if(isPublicVersion) {
			BaseURL = "http://api.tripapp.example/client/v10/app.api";
			BaseURL2 = "http://api.tripapp.example/client/v6/cmmt.api";
			CarRentalURL = "http://car.api.tripapp.example/client/v7/app.api";
			CarRentalEnterURL = "http://car.tripapp.example/indexv3.php/";
			DangjiWanFaUrl = "http://www.tripapp.example/App/APPFrom.aspx";
			InterfaceType = "1";
			isTest = false;
		} else {
			// Only the exact value "API_Data_Form" selects production. A missing or any other
			// value falls through to the QA set, which also sets InterfaceType to "0" and isTest
			// to true.
			String apiDataType = (String) PreferenceHelper.getFromSharedPreferences("API_Data_Type", String.class.getName());
			if(apiDataType != null && apiDataType.equals("API_Data_Form")) {
				BaseURL = "http://api.tripapp.example/client/v10/app.api";
				BaseURL2 = "http://api.tripapp.example/client/v6/cmmt.api";
				CarRentalURL = "http://car.api.tripapp.example/client/v7/app.api";
				CarRentalEnterURL = "http://car.tripapp.example/indexv3.php/";
				DangjiWanFaUrl = "http://www.tripapp.example/App/APPFrom.aspx";
				InterfaceType = "1";
				isTest = false;
			} else {
				BaseURL = "http://qa.api.tripapp.example/client/v10/app.api";
				BaseURL2 = "http://qa.api.tripapp.example/client/v6/cmmt.api";
				CarRentalURL = "http://car.api.tripapp.example/client/v7/app.api";
				CarRentalEnterURL = "http://qa.car.tripapp.example/indexv3.php/";
				DangjiWanFaUrl = "http://www.tripapp.example/app/APPFrom.aspx";
				InterfaceType = "0";
				isTest = true;
			}
		}
	}
	
	public static boolean isIsPublicVersion() {
		return isPublicVersion;
	}
	
	// 本应用自己域名下的网页，才交给它js接口和用户信息
	public static boolean isAppPage(String url) {
		// Accepts the bare domain or any subdomain of it. The leading dot in the suffix test stops
		// a host that merely ends with the same letters from matching. A null URL, or one without
		// a host, gives false.
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(AppDomain) || host.endsWith("." + AppDomain));
	}
	
	public static final String AppDomain = "tripapp.example";

	public static String BaseURL;
	public static String BaseURL2;
	public static String CarRentalURL;
	public static String CarRentalEnterURL;
	public static String DangjiWanFaUrl;
	public static String InterfaceType;
	public static boolean isTest;
	
}
