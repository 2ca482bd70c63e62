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
	final Context context;
	boolean closed;
private final int height;
private final ImageView imageView;
private final FrameLayout.LayoutParams layoutParams;
private final int width;

	ExpandToggleListener(Context context, final FrameLayout.LayoutParams layoutParams2, final int width2, final int height2, final ImageView imageView2) {
		this.context = context;
		layoutParams = layoutParams2;
		width = width2;
		height = height2;
		imageView = imageView2;
	}

	public void onClick(View v) {
		if (!this.closed) {
			// Flips the flag to true, so this branch runs only once.
			this.closed = !closed;
			layoutParams.width = width;
			layoutParams.height = height;
			ImageLoader.loadImage("https://static.adcdn.example/res/btn_on.png", imageView, width, height);
		} else {
			AdDisplayHelper.getInstance().openAdInfoPage(this.context);
		}
	}
}
