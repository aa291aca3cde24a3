// Stand-in for the ad SDK (not served by any registry): a banner that loads no ad, takes no
// height and, once attached to a window, tells its listener noAdFound().
package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {
	private AdListener adListener;
	private boolean told;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
	}

	/** No ad is loaded, so there is no ad space to size. */
	public void setAdspaceHeight(int height) {
	}

	public void setAdspaceStrict(boolean strict) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!told && adListener != null) {
			told = true;
			adListener.noAdFound();
		}
	}
}
