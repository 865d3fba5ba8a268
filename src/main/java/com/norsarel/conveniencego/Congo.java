/*
 * Registers the SDK with a host app's configuration and exposes the flows a host can launch.
 * register clears the shared CongoContext singleton on the calling thread, then a worker thread
 * initialises it with the application context, marks it registered, stores the config and copies
 * company, brand, app version, image resources and, when the GA flag is set, the blocked and
 * allowed lists into it. The result is posted to the caller's main looper through
 * RegisterResponse. Action maps each flow to an activity class and an action string and builds
 * intents from the context held by CongoContext. getVersion parses a fixed version string and
 * falls back to "1.0.0" if parsing throws.
 */
package com.norsarel.conveniencego;

import android.content.Intent;
import android.os.Handler;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.payatpos.activities.PayAtPOSActivity;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.responses.CongoResponseStatus;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;
import com.norsarel.conveniencego.util.Version;

/**
 * The Main convience class
 *
 */
public class Congo {
	/**
	 * One logger shared by the static entry points and the registration thread.
	 */
	private static CongoLog logger = CongoLog.getInstance();
	private static final String logTag = Congo.class.getName();

	private Congo() {
	}

	/**
	 * Returns as soon as the worker thread has started; the outcome arrives later through
	 * response. config.getContext() must be non-null, because both the Handler and the worker
	 * thread use it.
	 */
	public static void register(final CongoConfig config,
			final RegisterResponse response) {
		// The reset runs synchronously, before the thread starts, so state from an earlier
		// registration is cleared before the new one is applied.
		reset();
		logger.debug(logTag, "Register()");
		logger.debug(logTag, "company: " + config.getCompanyName());
		logger.debug(logTag, "appId: " + config.getAppId());
		logger.debug(logTag, config.toString());

		// The Handler is bound to the main looper, so the callbacks run on the UI thread even
		// though the work is done on RegisterCongo's thread.
		final Handler handler = new Handler(config.getContext().getMainLooper());
		RegisterCongo registerCongo = new RegisterCongo(config, response,
				handler);
		registerCongo.start();
	}

	/**
	 * Delegates to CongoContext.reset and wraps the call in enter/exit trace logging.
	 */
	public static void reset() {
		logger.enter(logTag);

		CongoContext.reset();

		logger.exit(logTag);
	}

	/**
	 * Worker thread that fills the CongoContext singleton from the config and reports back through
	 * the handler captured at construction.
	 */
	private static class RegisterCongo extends Thread {

		public RegisterCongo(final CongoConfig config,
				final RegisterResponse response, final Handler handler) {
			this.config = config;
			this.response = response;
			this.handler = handler;
		}

		@Override
		public void run() {
			CongoContext congoContext = CongoContext.getInstance();
			congoContext.init(config.getContext().getApplicationContext());
			// The context is marked registered before the config is applied; activities finish
			// themselves otherwise.
			congoContext.setRegistered(true);
			congoContext.setConfig(config);

			if (applyConfig(config)) {
				// after aplying we can notify the caller
				if (response != null) {
					// The response object is built on the worker thread and is final so the posted
					// Runnable can capture it; a null response skips the post.
					final CongoSDKRegistrationResponse congoSDKResponse = new CongoSDKRegistrationResponse(
							CongoResponseStatus.CongoResponse.Success);

					handler.post(new Runnable() {
						@Override
						public void run() {
							response.onSuccess(congoSDKResponse);
						}
					});
				}
			} else {
				if (response != null) {
					final CongoSDKRegistrationResponse congoSDKResponse = new CongoSDKRegistrationResponse(
							CongoResponseStatus.CongoResponse.SDKNotRegistered);

					handler.post(new Runnable() {
						@Override
						public void run() {
							response.onFailure(congoSDKResponse);
						}
					});
				}
			}
		}

		/**
		 * The company name is used twice, as the default company id and as the name of a new
		 * Company. Each resource id feeds two image slots: background goes to both background
		 * slots, header to both the extra and header slots, and pump confirmation becomes the
		 * start screen.
		 */
		private static boolean applyConfig(CongoConfig config) {

			CongoContext congoContext = CongoContext.getInstance();
			congoContext.setDefaultCompanyId(config.getCompanyName());
			congoContext.setCompany(new Company(config.getCompanyName()));
			congoContext.setBrand(config.getAppId());
			congoContext.setAppVersion(config.getAppVersion());
			ImagesManager imagesManager = congoContext.getImagesManager();
			imagesManager.setBackgroundNoBrandedResId(config
					.getBackgroundResId());
			imagesManager.setBackgroundResId(config.getBackgroundResId());
			imagesManager.setExtraResId(config.getHeaderResId());
			imagesManager.setHeaderResId(config.getHeaderResId());
			imagesManager.setStartScreenResId(config
					.getPumpConfirmationResId());
			imagesManager.setBackgroundDrawable(config.getBackgroundDrawable());
			imagesManager.setHeaderDrawable(config.getHeaderDrawable());
			imagesManager.setStartScreenDrawable(config
					.getPumpConfirmationDrawable());

			// The blocked and allowed lists reach the context only when the GA flag is
			// set, and they are added to whatever it already holds.
			if (config.isGaEnabled()) {
				// With the GA flag set, both config lists must be non-null, because addAll throws
				// on a null collection.
				congoContext.getBlockedList().addAll(config.getBlockedList());
				congoContext.getAllowedList().addAll(config.getAllowedList());
			}
			return true;
		}

		private CongoConfig config;
		private RegisterResponse response;
		private Handler handler;
	}

	/**
	 * High level actions that can be initiated for overall flow
	 */
	public enum Action {
		/**
		 * Each constant pairs the activity that starts the flow with the intent action it is
		 * given.
		 */
		PAP(CongoPAPActivity.class,
				"com.norsarel.conveniencego.action.pap.START"),
		PAR(PayAtPOSActivity.class,
				"com.norsarel.conveniencego.action.par.START"),
		PREVIOUS_PURCHASES(PastPurchases.class,
				"com.norsarel.conveniencego.action.pastpurchases.START"),
		PROFILE(CongoProfileActivity.class,
				"com.norsarel.conveniencego.action.profile.START");

		Action(Class<?> activityClass, String actionName) {
			this.activityClass = activityClass;
			this.actionName = actionName;
		}

		private Class<?> activityClass;
		private String actionName;

		/** @return intent associated w/ {@link Action} */
		public Intent createIntent() {
			// The intent's Context comes from CongoContext, so this depends on register having
			// initialised the singleton.
			Intent intent = new Intent(CongoContext.getInstance().getContext(),
					activityClass);
			intent.setAction(actionName);
			return intent;
		}

		public String getActionName() {
			return actionName;
		}
	}

	/**
	 * Both callbacks are delivered on the main thread through register's Handler.
	 */
	public interface RegisterResponse {
		void onFailure(CongoSDKRegistrationResponse response);

		void onSuccess(CongoSDKRegistrationResponse response);
	}

	public static String getVersion() {
		String version = "1.0.0";

		try {
			String internalApiVersionString = new String("2.3.3" + ".1");

	        Version internalApiVersion = Version.parse(internalApiVersionString);

	        version = internalApiVersion.getVersionString();
		} catch (Exception e) {
			// using the default version string
		}

		return version;
	}
}
