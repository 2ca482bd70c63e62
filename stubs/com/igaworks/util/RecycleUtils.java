// Stand-in for the maker's support library (com.igaworks.util): frees a view tree's drawables and
// children. Cached bitmaps are shared through ImageLoader, so none is recycled here.
package com.igaworks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {
	public static void recursiveRecycle(View root) {
		if (root == null) return;
		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof android.widget.AdapterView)) group.removeAllViews();
		}
		if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
	}
}
