package org.cocos2dx.cpp.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases the images a view tree holds when its screen goes away: backgrounds are dropped and the
 * bitmaps shown by image views are recycled.
 */
public class Manager_Recycle {
	public static void recursiveRecycle(View view) {
		if (view == null)
			return;
		view.setBackground(null);
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			((ImageView) view).setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
		}
	}
}
