/*
 * An image view that starts as the app icon stretched to fill its bounds and flipped 180 degrees
 * about its X axis; a click opens UIComponentUtil's options for it only while
 * ProjectActivity.isMyProject is true.
 */
package com.miderel.gdx.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.UIComponentUtil;

public class Actor extends AppCompatImageView {
	public String componentName;
	public String imageName;
	
	public Actor(Context context) {
		super(context);
		setRotationX(180);
		setImageResource(R.drawable.app_icon);
		setScaleType(ImageView.ScaleType.FIT_XY);
		setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ProjectActivity.isMyProject) {
						UIComponentUtil.showOptions(Actor.this);
					}
				}
			});
	}
	/**
	 * Both branches store -degrees, so setRotation(30) keeps -30 and setRotation(-45) keeps 45.
	 */
	@Override
	public void setRotation(float degrees) {
		super.setRotation(0);
		if (degrees < 0) {
			super.setRotation(Math.abs(degrees));
		} else {
			super.setRotation(-degrees);
		}
	}
	/**
	 * Reverses that sign, so a stored -30 reads back as 30.
	 */
	@Override
	public float getRotation() {
		float degrees = super.getRotation();
		if (degrees < 0) {
			return Math.abs(degrees);
		}
		return -degrees;
	}
	
}
