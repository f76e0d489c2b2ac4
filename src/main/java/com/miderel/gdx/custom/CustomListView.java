/*
 * A ListView that paints a bold grey 14sp message in its middle whenever it has no child rows. The
 * message comes from the empty_text attribute when the layout sets it, and from a built-in default
 * otherwise.
 */
package com.miderel.gdx.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

import com.miderel.gdx.R;

public class CustomListView extends ListView {
	
	private String emptyText = "No itens";
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Read through Resources rather than the theme, so only values on the view's own XML tag
		// are seen; the array is recycled right after.
		TypedArray a = getResources().obtainAttributes(
			attrs, new int[] { R.attr.empty_text });
		
		if (a.getIndexCount() > 0){
			emptyText = a.getString(0);
		}
		a.recycle();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {

			float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14, getResources().getDisplayMetrics());

			TextPaint emptyTextPaint = new TextPaint();
			emptyTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			emptyTextPaint.setColor(Color.parseColor("#555555"));
			emptyTextPaint.setTextSize(fontSize);

			Rect textBounds = new Rect();
			emptyTextPaint.getTextBounds(emptyText, 0, emptyText.length(), textBounds);
			
			// Centered by subtracting half the measured text size; y is the baseline, so on a
			// 600px canvas with 20px-tall text the baseline sits at 290.
			canvas.drawText(emptyText,
				canvas.getWidth()/2 - textBounds.width()/2, 
				canvas.getHeight()/2 - textBounds.height()/2,
				emptyTextPaint
			);
		}
	}
}
