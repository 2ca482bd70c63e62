/*
 * Feeds the dialog's ViewPager one ImageView per ad, showing that ad's first image with a click
 * listener that knows its position. instantiateItem creates pages on demand and destroyItem
 * recycles them. Weak references to every page created let recycleViews release them all when the
 * dialog stops, without keeping them reachable.
 */
package com.igaworks.displayad.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
	
	final AdPagerDialog dialog;
	
    public ImagePagerAdapter(AdPagerDialog dialog, ArrayList ads) {
    	super();
    	this.dialog = dialog;
        this.ads = ads;
    }
    
    /**
     * Weak references, so this list alone keeps no page view alive; recycleViews sets it to null.
     */
    private List imageViews = new ArrayList();
    ArrayList ads;

    public int getCount() {
        return this.ads != null ? this.ads.size() : 0;
    }

    public boolean isViewFromObject(View view, Object object) {
        // The object for each page is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public Object instantiateItem(View container, int position) {
        ImageView imageView = new ImageView(dialog.context);
        imageView.setOnClickListener(new ItemClickListener(this, position));

        // Only the first creative of each ad is loaded into its page.
        ImageLoader.display(((AdCreative)((AdItem)ads.get(position)).getImageList().get(0)).getImageUrl(), imageView , false);

        imageView.setScaleType(ScaleType.FIT_XY);
        ((ViewPager)container).addView(imageView, 0);
        this.imageViews.add(new WeakReference(imageView));

        return imageView;
    }
    
    /**
     * Opens a non-empty URL with an ACTION_VIEW intent from the dialog's context. A null or empty
     * URL does nothing, and a failure to start, such as no app to handle it, is dropped.
     */
    final void openUrl(String url) {
        try {
            if (url != null && url.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.dialog.context.startActivity(intent);
            }
        } catch(Exception e) {
        
        }
    }

    public void destroyItem(View container, int position, Object object) {
    	// Recycles the page's contents before detaching it from the pager.
    	RecycleUtils.recursiveRecycle((View)object);
        ((ViewPager)container).removeView((View)object);
    }
    
    public void recycleViews(){
    	try{
    		if(this.imageViews != null){
    			Iterator it = this.imageViews.iterator();
    			while(it.hasNext()){
    				WeakReference ref = (WeakReference)it.next();
    				View view = (View) ref.get();
    				RecycleUtils.recursiveRecycle(view);
    			}
    			this.imageViews.clear();
    			this.imageViews = null;
    		}
    	}catch (Exception e) {
		}
    }
}
