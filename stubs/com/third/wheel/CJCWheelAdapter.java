// Stand-in for the app's copied wheel-picker library: the list of strings a WheelView shows.
package com.third.wheel;

import java.util.List;

public class CJCWheelAdapter {
	private List<String> items;

	public CJCWheelAdapter(List<String> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	public String getItem(int index) {
		return items.get(index);
	}
}
