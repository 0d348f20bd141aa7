package com.gf.rruu.common;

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

	public static String BaseURL;
	public static String BaseURL2;
	public static String CarRentalURL;
	public static String CarRentalEnterURL;
	public static String DangjiWanFaUrl;
	public static String InterfaceType;
	public static boolean isTest;
	
}
