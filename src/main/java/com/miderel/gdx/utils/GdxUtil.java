/*
 * Shared Android helpers and constants: the fixed storage locations the app works in, a
 * custom-styled toast, stream reading and copying used by FileUtil, dp-to-pixel and display-size
 * lookups, bitmap downscaling, an expand/collapse animation for dropdown sections, and the premium
 * subscription purchase flow. The dropdown methods keep no fields; the open or closed state lives
 * in the arrow view's rotation, so setupDropdownAnimation must run first to bring the content's
 * height into line with that rotation before clicks toggle it. The purchase flow is a chain of
 * billing-library callbacks ending in a restart at the splash screen.
 */
package com.miderel.gdx.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.SplashscreenActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class GdxUtil {

	/**
	 * All locations are absolute paths nested under applicationDir; ProjectUtil reads projectsDir
	 * to find and number project folders.
	 */
	public static final String 
		applicationDir = 
			"/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine",
		projectsDir = 
			"/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/projects",
		librariesDir = 
			"/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs",
		bootclassPath = 
			"/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/android.jar",
		temporaryDir
			="/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/tmp";

	/**
	 * The toast view is built by hand: text at 12sp with 15dp vertical and 30dp horizontal
	 * padding, on a white background with a 1.5dp accent-colored border and 12dp rounded corners.
	 */
	public static void showToast(Context context, String msg) {
		int padding = getDip(context, 15);
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.f);
		tv.setPadding(2 * padding, padding, 2 * padding, padding);
		tv.setTextColor(Color.BLACK);
		tv.setText(msg);
		int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.getResources().getDisplayMetrics());
		GradientDrawable toastBg = new GradientDrawable();
		toastBg.setStroke(strokeWidth, context.getResources().getColor(R.color.color_accent));
		toastBg.setCornerRadius(getDip(context, 12));
		toastBg.setColor(Color.WHITE);
		tv.setBackground(toastBg);
		// Toast margins are fractions of the screen, not pixels.
		float topMargin = 0.15f;
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 0);
		// With top-center gravity, a vertical margin of 0.15 pushes the toast down by 15% of the
		// screen height.
		toast.setMargin(0, topMargin);
		toast.setView(tv);
		toast.show();
	}

	/**
	 * Leaves the stream open, so the caller owns closing it; any exception during reading yields
	 * null instead of partial text.
	 */
	public static String readInputStream(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			int chars;
			while ((chars = reader.read(buf)) != -1) {
				sb.append(buf, 0, chars);
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies in 1024-byte chunks and flushes the output, but closes neither stream; the FileUtil
	 * callers close both afterwards.
	 */
	public static boolean copyInputStreamToOutputStream(InputStream in, OutputStream out) {
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static int getDip(Context context, float n) {
		// The dp value is scaled by screen density and truncated: 15dp at density 2.0 gives 30px,
		// and 1.5dp at density 1.5 gives 2.25, stored as 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, context.getResources().getDisplayMetrics());
	}

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Zero or a negative count yields an empty string.
	 */
	public static String getSpaces(int numberOfSpaces) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<numberOfSpaces; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	public static Bitmap createScaledBitmap(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// Both sides are halved while either half would still exceed 512, keeping the aspect
		// ratio: 3000x2000 becomes 1500x1000, then 750x500, then stops because 375 and 250 are not
		// above 512. An image whose halves are already at most 512 keeps its size.
		while ((width / 2) > 512 || (height / 2) > 512) {
			width /= 2;
			height /= 2;
		}
		// Passing false turns off filtering, so the scaling is nearest-neighbour.
		return Bitmap.createScaledBitmap(image, width, height, false);
	}

	public static void setupDropdownAnimation(final View dropdown, final View content, final int toHeight) {
		// A rotation above -90 is treated as the closed state, so the content is collapsed to zero
		// height at once to match the arrow before any click happens.
		if (dropdown.getRotation() > -90) {
			ViewGroup.LayoutParams params = content.getLayoutParams();
			params.height = 0;
			content.requestLayout();
		}
		dropdown.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1) {
					startDropdownAnimation(dropdown, content, toHeight);
				}
			});
	}

	/**
	 * The default animators close the section (arrow to 0, height to 0); when rotation is above
	 * -90 they are replaced by opening ones (arrow to -180, height to toHeight). Both start from
	 * the current values and run 250 ms together, so a click during an animation reverses from
	 * wherever it is; a click at -100 degrees, for example, collapses.
	 */
	public static void startDropdownAnimation(final View dropdown, final View content, final int toHeight) {
		ValueAnimator toRotation = ValueAnimator.ofFloat(dropdown.getRotation(), 0);
		ValueAnimator toContentHeight = ValueAnimator.ofInt(content.getHeight(), 0);
		if (dropdown.getRotation() > -90) {
			toRotation = ValueAnimator.ofFloat(dropdown.getRotation(), -180);
			toContentHeight = ValueAnimator.ofInt(content.getHeight(), toHeight);
		}
		toRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					dropdown.setRotation((float) animation.getAnimatedValue());
				}
			});
		toContentHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams params = content.getLayoutParams();
					// Each frame writes the animated height into the layout params and requests a
					// layout so the parent resizes the content.
					params.height = (int) animation.getAnimatedValue();
					content.requestLayout();
				}
			});
		toRotation.setDuration(250);
		toContentHeight.setDuration(250);
		toRotation.start();
		toContentHeight.start();
	}

	/**
	 * Connects a billing client, queries the premium subscription's details once setup succeeds,
	 * and launches the purchase screen with the first returned entry. A disconnect is ignored
	 * without retry.
	 */
	public static void purchaseGdxEnginePremium(final AppCompatActivity activity) {
		PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
			public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// A purchase restarts the app at the splash screen and finishes this activity
					// only when it matches the premium SKU and is fully purchased; pending
					// purchases, which the client allows, do not trigger it.
					for (Purchase i : purchases) {
						if (i.getSku().equals("gdxengine_premium")
								&& Purchase.PurchaseState.PURCHASED == i.getPurchaseState()) {
							activity.startActivity(new Intent(activity, SplashscreenActivity.class));
							activity.finish();
						}
					}
				}
			}
		};
		final BillingClient client = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();
		client.startConnection(new BillingClientStateListener(){
				public void onBillingServiceDisconnected() {}
				public void onBillingSetupFinished(BillingResult result) {
					if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						SkuDetailsParams.Builder queryProduct = SkuDetailsParams.newBuilder();
						queryProduct.setSkusList(Arrays.asList("gdxengine_premium")).setType(BillingClient.SkuType.SUBS);
						client.querySkuDetailsAsync(queryProduct.build(), new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
									if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build();
										client.launchBillingFlow(activity, params);
									}
								}
							});
					}
				}
			});
	}
}
