/*
 * Shows a dimmed popup dialog with one ad image and a close button, each loaded from a URL.
 * onCreate dims the content behind the dialog. It then calls initBackgrounds, which reads the
 * display density and locks the host activity to its current orientation. buildLayout then sizes
 * the views from that orientation and density. Tapping the image passes the campaign's redirect
 * URL to openUrl through OpenLinkClickListener. When the dialog leaves the window, the activity's
 * earlier requested orientation is put back, so the context must be an Activity.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.common.DisplayUtils;
import com.igaworks.displayad.common.ImageLoader;

import java.util.Calendar;

public class AdPopupDialog extends Dialog{
	private Context context;
	AdItem campaign;
	private View contentView;
	private boolean  landscape;
	/**
	 * Requested orientation the activity had before applyOrientation locked it;
	 * onDetachedFromWindow restores it.
	 */
	private int savedOrientation; 
	/**
	 * Display density from DisplayUtils; every pixel size in buildLayout is a base number
	 * multiplied by it.
	 */
	private double scale;
	private GradientDrawable lightBackground;
	private GradientDrawable darkBackground;
	@SuppressWarnings("unused")
	private GradientDrawable frameBackground;
	
	private String closeImageUrl = "";
	
	public AdPopupDialog(Context context, int theme,AdItem campaign,String closeImageUrl) {
		super(context, theme);
		this.context = context;
		this.campaign = campaign;	
		this.closeImageUrl = closeImageUrl;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window attributes, so dimming is the only flag set
		// here; 0.7 darkens what lies behind (0 is none, 1 is fully black).
		windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowLayoutParams.dimAmount = 0.7f; 
		getWindow().setAttributes(windowLayoutParams);
		
		// Must run before buildLayout, which reads the scale and landscape values that
		// initBackgrounds sets.
		initBackgrounds();
		contentView = buildLayout();
		setContentView(contentView);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		((Activity) this.context).setRequestedOrientation(savedOrientation);
	}
	
	
	/**
	 * Appends the campaign key to a comma-separated list in private preferences, e.g. stored "a1"
	 * plus key "b2" gives "a1,b2". A key already in the list is appended again. Null or empty keys
	 * write nothing.
	 */
	private void saveRejectedCampaign() {
		
		String campaignKey=this.campaign.getKey();
		if(campaignKey!=null && campaignKey.length()>0){
			SharedPreferences preferences = this.context.getSharedPreferences("adpopcorn_da_sp" , Context.MODE_PRIVATE);
			Editor edit = preferences.edit();
						
			String rejectedCampaignList = preferences.getString("adpopcorn_sdk_rejected_campaignkey", "");
			if(rejectedCampaignList != null && rejectedCampaignList.length()>0)
				rejectedCampaignList = rejectedCampaignList +","+ campaignKey;
			else
				rejectedCampaignList = campaignKey;
			
			edit.putString("adpopcorn_sdk_rejected_campaignkey", rejectedCampaignList);
			
			Calendar calendar = Calendar.getInstance();
			// Only the day of the year (1 to 366) is stored, not the year.
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			edit.putInt("adpopcorn_sdk_rejected_day", day);
			
			
			// commit writes to disk synchronously on the calling thread.
			edit.commit();
		}
	
		
	}
	
	
	private void initBackgrounds(){
		
		
		this.scale = DisplayUtils.getDensity(this.context);
		
		this.darkBackground = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] { 0xFF423F3F, 0xFF423F3F});
		this.darkBackground.setShape(GradientDrawable.RECTANGLE);
		this.darkBackground.setStroke(1, Color.parseColor("#333030"));
		this.darkBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		
		this.lightBackground = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] { 0xFFE9E9E9, 0xFFF4F4F4	});
		this.lightBackground.setShape(GradientDrawable.RECTANGLE);
		this.lightBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		
		
		this.frameBackground = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] { 0xFFE9E9E9, 0xFFF4F4F4});
		this.frameBackground.setShape(GradientDrawable.RECTANGLE);
		this.frameBackground.setStroke(2, Color.parseColor("#999494"));
		this.frameBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.frameBackground.setCornerRadius(6f);
		
		// Lock the activity to its current orientation while the dialog is shown
		this.landscape = applyOrientation((Activity)(context));
	}
	
	/**
	 * Saves the current requested orientation, then locks the activity to the orientation it is
	 * showing now. Returns true only for landscape. Any other configuration value locks nothing
	 * and returns false, so buildLayout uses the portrait sizes.
	 */
	public boolean applyOrientation(Activity activity){
		
		boolean rotate = false;		
		
	    this.savedOrientation = activity.getRequestedOrientation();

		
		switch(activity.getResources().getConfiguration().orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT: activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rotate = false;
			break;
			case Configuration.ORIENTATION_LANDSCAPE: activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			rotate = true;
			break;
		}
		
		return rotate;
	}
	
	public View buildLayout() {
		
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		FrameLayout viewGroup = new FrameLayout(context);
		
		
		int imageWidth,imageHeight = 0;
		imageWidth = imageHeight = 0; 
		
		// Base sizes are smaller below density 1. Landscape at density 2.0 gives 1800x1200 px;
		// landscape at 0.75 uses 750x500 and gives 562x375.
		if(this.landscape){
			if(scale >= 1){
				imageWidth = (int)((900)*scale);
				imageHeight = (int)((600)*scale);
			}else{
				imageWidth = (int)((750)*scale);
				imageHeight = (int)((500)*scale);
			}
			
		}else{
			if(scale >= 1){
				imageWidth = (int)((600)*scale);
				imageHeight = (int)((900)*scale);
			}else{
				imageWidth = (int)((500)*scale);
				imageHeight = (int)((750)*scale);
			}
		}	
		
		// The frame is exactly as wide as the image and wraps its height.
		LinearLayout.LayoutParams frameLp = null;
		if(this.landscape){
			frameLp = new LinearLayout.LayoutParams(imageWidth,LinearLayout.LayoutParams.WRAP_CONTENT);			
		}else{
			frameLp = new LinearLayout.LayoutParams(imageWidth,LinearLayout.LayoutParams.WRAP_CONTENT);			
		}
		
		frameLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		viewGroup.setLayoutParams(frameLp);
		
		ImageView adImageView = new ImageView(context);
		
		FrameLayout.LayoutParams adImageViewLp = null;
		
		if(this.landscape){
			adImageViewLp =new FrameLayout.LayoutParams(imageWidth,imageHeight);
			
		}else{
			adImageViewLp =new FrameLayout.LayoutParams(imageWidth,imageHeight);
		}
		
		adImageView.setLayoutParams(adImageViewLp);
		
		viewGroup.addView(adImageView);
		
		topLayout.addView(viewGroup);
		
		
		LinearLayout.LayoutParams bottomLayoutLP = null;
		ImageView bottomView = new ImageView(context);
		if(this.landscape){
			bottomLayoutLP = new LinearLayout.LayoutParams(imageWidth,2);
		}else{
			
			bottomLayoutLP = new LinearLayout.LayoutParams(imageWidth,2);
			
			
		}
		
		bottomView.setLayoutParams(bottomLayoutLP);
		bottomView.setBackgroundColor(Color.parseColor("#36ffffff"));
		
		
		// Close button
		ImageView closeImageView = new ImageView(context);
		// The close button is a 58-unit square scaled by density, e.g. 116 px at scale 2. Only
		// horizontal gravity is set, so FrameLayout places it at the top right, inset by the
		// margins below.
		FrameLayout.LayoutParams closeViewLayoutParam = new FrameLayout.LayoutParams((int)(58*this.scale), (int)(58*this.scale));
		closeViewLayoutParam.gravity = Gravity.RIGHT | Gravity.RIGHT;
		
		if(landscape){
			
			closeViewLayoutParam.rightMargin = (int)(24*this.scale);
			closeViewLayoutParam.topMargin = (int)(16*this.scale);
		}else{
			closeViewLayoutParam.rightMargin = (int)(16*this.scale);
			closeViewLayoutParam.topMargin = (int)(24*this.scale);
		}
		
		closeImageView.setLayoutParams(closeViewLayoutParam);
		
		ImageLoader.display(this.closeImageUrl, closeImageView, false);
		
		viewGroup.addView(closeImageView);
		closeImageView.setOnClickListener(new DismissClickListener(this));
		
		// Ad image
		
		ImageLoader.display(((AdCreative) campaign.getImageList().get(0)).getImageUrl(), adImageView, false);
		
		
		// The image shown above is the first entry of the campaign's image list, so that list must
		// not be empty. A tap opens the campaign's redirect URL.
		adImageView.setOnClickListener(new OpenLinkClickListener(this));
		// Keeps the loaded image's aspect ratio within the width and height set above.
		adImageView.setAdjustViewBounds(true); 
		
		
		return topLayout;
	}
	
	
	/**
	 * A null or empty URL does nothing. Any exception, such as no activity able to view the URI,
	 * is swallowed and the dialog stays open.
	 */
	void openUrl(String url){
		
		try{
			if(url!=null && url.length()>0){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse((url)));
				context.startActivity(intent);
			}
		}catch(Exception e){
			return;
		}
	}
	
}
