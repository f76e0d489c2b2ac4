/*
 * A RelativeLayout that measures itself large enough to reach every child's right and bottom edge
 * plus half the display width, with that same extra added on both axes. It never measures smaller
 * than its last laid-out size.
 */
package com.miderel.gdx.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miderel.gdx.utils.GdxUtil;

public class ScreenEditorLayout extends RelativeLayout {
	
	public ScreenEditorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (getChildCount() > 0) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			
			for (int child = 0; child < getChildCount(); child++) {
				View view = getChildAt(child);
     			// On a 1080px-wide display, a child at x 100 that is 200px wide needs a width of
     			// 840.
     			int x = (int) view.getX() + view.getWidth() + GdxUtil.getDisplayWidthPixels(getContext())/2;
     			int y = (int) view.getY() + view.getHeight() + GdxUtil.getDisplayWidthPixels(getContext())/2;
     			
				if (width < x) width = x;
				if (height < y) height = y;
			}
			
			if (width < getWidth()) width = getWidth();
			if (height < getHeight()) height = getHeight();
			
			setMeasuredDimension(width, height);
		}
	}
	
}
