package com.igaworks.displayad.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.igaworks.displayad.common.ImageLoader;

/**
 * The first tap widens the button to the given size, marks it as opened and swaps the image. Every
 * later tap opens the ad-info page. The flag is named closed but false means collapsed.
 */
class ExpandToggleListener implements View.OnClickListener {
	final PopupAdDialog activity;
private final int height;
private final ImageView imageView;
private final FrameLayout.LayoutParams layoutParams;
private final int width;

	ExpandToggleListener(PopupAdDialog activity, final FrameLayout.LayoutParams layoutParams2, final int width2, final int height2, final ImageView imageView2) {
		this.activity = activity;
		layoutParams = layoutParams2;
		width = width2;
		height = height2;
		imageView = imageView2;
	}

	public void onClick(View v) {
		if (!this.activity.closed) {
			// Flips the flag to true, so this branch runs only once.
			this.activity.closed = !activity.closed;
			layoutParams.width = width;
			layoutParams.height = height;
			ImageLoader.displayImage("https://static.adcdn.example/res/btn_on.png", imageView, width, height);
		} else {
			this.activity.helper.openAdInfoPage((Context) this.activity.context);
		}
	}
}
