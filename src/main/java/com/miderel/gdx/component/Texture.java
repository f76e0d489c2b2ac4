/*
 * An image view flipped 180 degrees about its X axis and showing the stretched app icon; a click
 * opens UIComponentUtil's options only while ProjectActivity.isMyProject is true, and its rotation
 * is left as the framework handles it.
 */
package com.miderel.gdx.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.UIComponentUtil;

public class Texture extends AppCompatImageView {
	public String componentName;
	public String imageName;
	
	public Texture(Context context) {
		super(context);
		setRotationX(180);
		setImageResource(R.drawable.app_icon);
		setScaleType(ImageView.ScaleType.FIT_XY);
		setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ProjectActivity.isMyProject) {
						UIComponentUtil.showOptions(Texture.this);
					}
				}
			});
	}
}
