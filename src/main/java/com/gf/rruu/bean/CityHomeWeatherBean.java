/*
 * Weather block with a code, a name, a text and a temperature, all strings.
 */
package com.gf.rruu.bean;

//“city_weather”
public class CityHomeWeatherBean extends BaseBean {
	private static final long serialVersionUID = 4375162328943528181L;
	public String weat_code;
	public String weat_name;
	public String weat_text;
	public String weat_temp;
}
