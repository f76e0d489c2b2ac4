/*
 * Application subclass holding a static premium flag, false at start.
 */
package com.miderel.gdx;

import android.app.Application;

public class GdxApplication extends Application {
	public static boolean isGdxEnginePremium = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
