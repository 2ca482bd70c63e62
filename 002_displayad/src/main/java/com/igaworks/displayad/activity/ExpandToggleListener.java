package com.igaworks.displayad.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.igaworks.displayad.common.ImageLoader;

/**
 * The first tap widens the button to the given size, marks it as opened and swaps the image. Every
 * later tap opens the ad-info page.
 */
class ExpandToggleListener implements View.OnClickListener {
	final Context context;
	boolean expanded;
private final int height;
private final ImageView imageView;
private final FrameLayout.LayoutParams layoutParams;
private final int width;

	ExpandToggleListener(Context context, final FrameLayout.LayoutParams buttonParams, final int expandedWidth, final int expandedHeight, final ImageView button) {
		this.context = context;
		layoutParams = buttonParams;
		width = expandedWidth;
		height = expandedHeight;
		imageView = button;
	}

	public void onClick(View v) {
		if (!this.expanded) {
			// Flips the flag to true, so this branch runs only once.
			this.expanded = !expanded;
			layoutParams.width = width;
			layoutParams.height = height;
			ImageLoader.loadImage("https://static.adcdn.example/res/btn_on.png", imageView, width, height);
		} else {
			AdDisplayHelper.getInstance().openAdInfoPage(this.context);
		}
	}
}
