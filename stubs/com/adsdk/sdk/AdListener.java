// Stand-in for the ad SDK (not served by any registry): the callbacks of a banner's ad events.
package com.adsdk.sdk;

public interface AdListener {
	void adClicked();

	void adClosed(Ad ad, boolean willLeaveApplication);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
