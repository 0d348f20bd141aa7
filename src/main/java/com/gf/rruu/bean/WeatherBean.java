/*
 * Weather for one place: name, date, temperatures in Celsius and Fahrenheit, condition text and
 * code, sunrise, sunset and current readings, all held as Strings.
 */
package com.gf.rruu.bean;

public class WeatherBean extends BaseBean {
	private static final long serialVersionUID = 3147996226912894012L;

	public String weat_name;//": "北京",
	public String weat_date;//": "",
	public String weat_temp_c;//": "当前23℃",
	public String weat_temp_f;//": "当前74",
	public String weat_text;//": "阴",
	public String weat_code;//": "9",
	public String weat_sunrise;//": "",
	public String weat_sunset;//": "",
	public String weat_current_c;//": "",
	public String weat_current_f;//": ""
}
