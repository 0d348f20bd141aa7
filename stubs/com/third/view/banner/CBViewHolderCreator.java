// Stand-in for the app's copied banner widget library (ConvenientBanner): makes one page holder per banner page.
package com.third.view.banner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
