// Stand-in for the MezzoMedia Man SDK (com.mapps.android.view): a plain replacement so the adapter runs; not the real SDK.
package com.mapps.android.view;

import android.view.View;

public interface ManAdListner {
	void onFailedToReceive(View view, int errorCode);

	void onChargeableBannerType(View view, boolean chargeable);
}
