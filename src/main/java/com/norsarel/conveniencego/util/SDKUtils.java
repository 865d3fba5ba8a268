/*
 * Static helpers for activities: restoring a user profile from a saved bundle, applying branded
 * background, header and start-screen images from ImagesManager, removing stored payment
 * preferences, checking email syntax and registering broadcast receivers across API levels. The
 * methods share no state of their own; each reads singletons such as CongoContext or ImagesManager
 * when called, and only applyBackground calls another method here.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;

/************************************************************************
 * Class of static functions to support branding and profile needs
 * 
 **********************************************************************/
public class SDKUtils
{
	public static void prepareActivity(Activity activity)
	{
	}

	/**
	 * Returns false only when the config requires a user profile and the bundle is null or lacks
	 * the "Congo Profile" entry; when no profile is required it returns true without reading the
	 * bundle.
	 */
	public static boolean restoreProfile(Bundle inBundle)
	{
		boolean isDefined = true;
		CongoContext context = CongoContext.getInstance();

		if (context.getConfig().isUserProfileRequired())
		{
			if(inBundle != null && inBundle.containsKey("Congo Profile"))
			{
				// The stored value is cast directly, so a value of another type under this key
				// throws ClassCastException.
				final CongoUserProfileImpl profile = (CongoUserProfileImpl)inBundle.get("Congo Profile");
				context.setUserProfile(profile);
				// The payment, reward and user information managers are reset right after the new
				// profile is set on the context.
				PaymentManager.reset();
				RewardManager.reset();
				UserInformationManager.reset();
			}
			else
				isDefined = false;
		}
		
		return isDefined;
	}

	public static void applyBackground(Activity activity)
	{
		prepareActivity(activity);

		// default background configured
		final View layout = activity.findViewById(R.id.congo_background_layout);
		if(layout != null)
		{
			final ImagesManager imagesManager = ImagesManager.getInstance(activity);
			Drawable background = imagesManager.getBackground();
			// Background choice runs in order: branded drawable, then the non-branded drawable,
			// then plain black if both are null.
			if(background == null)
				background = imagesManager.getBackgroundNoBrandedDrawable();
			
			if(background != null)
				layout.setBackgroundDrawable(background);
			else
				layout.setBackgroundColor(Color.BLACK);
		}
	}

	public static void applyHeader(Activity activity)
	{
		// set the header background drawable, scaled to the screen width
		final View layout = activity.findViewById(R.id.congo_header_layout);
		if(layout != null)
		{
			final ImagesManager imagesManager = ImagesManager.getInstance(activity);
			final Drawable drawable = imagesManager.resolveHeaderDrawable();

			if(drawable != null)
			{
				final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
				final int imageWidth = drawable.getIntrinsicWidth();
				final int imageHeight = drawable.getIntrinsicHeight();
				layout.getLayoutParams().width = screenWidth;
				// Height keeps the image's aspect ratio at full screen width, multiplying before
				// dividing so integer division loses less; for example a 1080 px screen and a
				// 540x120 image give 1080 * 120 / 540 = 240 px.
				layout.getLayoutParams().height = screenWidth * imageHeight / imageWidth;
				layout.setBackgroundDrawable(drawable);
			}
		}
	}
	
	public static void applyImage(Activity activity, int id)
	{
		final ImageView background = (ImageView)activity.findViewById(id);
		
		final ImagesManager imagesManager = ImagesManager.getInstance(activity);
		final Drawable drawable = imagesManager.resolveStartScreenDrawable();

		// Nothing is set when either the drawable or the ImageView with this id is missing.
		if(drawable != null && background != null)
			background.setImageDrawable(drawable);
	}
	
	public static void clearPaymentPrefs(Context context)
	{
		// clear out the stored payment preferences
		final SharedPreferences settings = context.getSharedPreferences(CongoContext.getInstance().getPrefsName(), Activity.MODE_PRIVATE);

		if(settings != null)
		{
			// Each present key is removed through its own editor and committed synchronously;
			// absent keys are skipped and other preferences are left untouched.
			if (settings.contains("payment_method"))
			{
				SharedPreferences.Editor edit = settings.edit().remove("payment_method");
				edit.commit();
			}
			if (settings.contains("ach_account_number"))
			{
				SharedPreferences.Editor edit = settings.edit().remove("ach_account_number");
				edit.commit();
			}
			if (settings.contains("payment_type"))
			{
				SharedPreferences.Editor edit = settings.edit().remove("payment_type");
				edit.commit();
			}
		}
	}
	
	public static boolean isValidEmail(String email)
	{
		// A null address is rejected here instead of being handed to the pattern matcher.
		if(email == null)
		{
			return false;
		}

		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * From API 33 a registered receiver must say whether it is exported; the SDK's receivers hear
	 * only the app's own broadcasts.
	 */
	public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String... actions)
	{
		IntentFilter filter = new IntentFilter();
		// With no actions the filter holds none, so the receiver is registered but matches no
		// broadcast.
		for (String action : actions)
			filter.addAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}
}
