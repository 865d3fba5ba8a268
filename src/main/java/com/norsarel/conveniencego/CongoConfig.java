/*
 * Branding and list configuration handed to Congo.register. The nested Builder holds the
 * application context, company name and app id. Its image setters check each resource id by
 * loading the drawable and throw RuntimeException when it yields null. build fills the app version
 * from the package manager, using "0" if that throws, and requires background and header ids
 * unless the app id is "CONGO". Congo.register and its worker thread read the result only through
 * the getters.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class serves two purposes:<br>
 * <li>1. Provides application configuration to Congo to setup application
 * specific branding.</li>
 * <li>2. Establish black-list/white-list entries</li>
 */
public class CongoConfig {
	public static class Builder {

		/**
		 * appId must be non-null, because build calls equals on it. Only the application context
		 * is kept.
		 */
		public Builder(Context context, String companyName,
				String appId) {
			this.context = context.getApplicationContext();
			config = new CongoConfig(this.context);
			config.companyName = companyName;
			config.appId = appId;
		}

		public Builder setBackgroundResId(int backgroundResId) {

			// A null drawable fails here; an id the resources cannot resolve fails inside
			// getDrawable itself.
			if (ContextCompat.getDrawable(this.context, backgroundResId) == null) {
				throw new RuntimeException("Invalid resource id for background image");
			}

			config.backgroundResId = backgroundResId;
			return this;
		}

		public Builder setHeaderResId(int headerResId) {

			if (ContextCompat.getDrawable(this.context, headerResId) == null) {
				throw new RuntimeException("Invalid resource id for header image");
			}

			config.headerResId = headerResId;
			return this;
		}

		public Builder setPumpConfirmationResId(int pumpConfirmationResId) {

			if (ContextCompat.getDrawable(this.context, pumpConfirmationResId) == null) {
				throw new RuntimeException("Invalid resource id for pump confirmation image");
			}

			config.pumpConfirmationResId = pumpConfirmationResId;
			return this;
		}

		public Builder setUserProfileRequired(boolean userProfileRequired) {
			config.userProfileRequired = userProfileRequired;
			return this;
		}

		public Builder setGaEnabled(boolean gaEnabled) {
			config.gaEnabled = gaEnabled;
			return this;
		}

		/**
		 * Null or no arguments give an immutable empty list. Otherwise Arrays.asList gives a
		 * fixed-size list backed by the varargs array. If the setter is never called the list
		 * stays null, which register cannot add when GA is enabled.
		 */
		public Builder setAllowedList(String... allowedList) {
			if (allowedList != null && allowedList.length > 0) {
				config.allowedList = Arrays.asList(allowedList);
			} else {
				config.allowedList = Collections.emptyList();
			}
			return this;
		}

		public Builder setBlockedList(String... blockedList) {
			if (blockedList != null && blockedList.length > 0) {
				config.blockedList = Arrays.asList(blockedList);
			} else {
				config.blockedList = Collections.emptyList();
			}
			return this;
		}

		/**
		 * versionName is copied as is, and may be null without throwing; any exception from the
		 * lookup gives "0".
		 */
		public CongoConfig build() {

			try {
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);

				config.appVersion = pInfo.versionName;
			} catch (Exception e) {
				// default to something
				config.appVersion = "0";
			}

			// Unset ids are 0, which is never a generated resource id. Every app id except exactly
			// "CONGO" must therefore have called both setBackgroundResId and setHeaderResId.
			if (!config.getAppId().equals("CONGO")) {

				if (config.backgroundResId == 0) {
					throw new RuntimeException(
							"Background resource id is required");
				}
				if (config.headerResId == 0) {
					throw new RuntimeException("Header resource id is required");
				}
			}

			return config;
		}

		private Context context;
		private CongoConfig config;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public Context getContext() {
		return context;
	}

	public boolean isUserProfileRequired() {
		return userProfileRequired;
	}

	public boolean isGaEnabled() {
		return gaEnabled;
	}

	public List<String> getAllowedList() {
		return allowedList;
	}

	public List<String> getBlockedList() {
		return blockedList;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getHeaderResId() {
		return headerResId;
	}

	public int getPumpConfirmationResId() {
		return pumpConfirmationResId;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public Drawable getHeaderDrawable() {
		return headerDrawable;
	}

	public Drawable getPumpConfirmationDrawable() {
		return pumpConfirmationDrawable;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Every Action starts enabled. The map is read only by toString.
	 */
	private CongoConfig(Context context) {
		for (Congo.Action action : Congo.Action.values()) {
			actionEnabled.put(action, true);
		}
		this.context = context.getApplicationContext();
	}

	@Override
	public String toString() {
		// For example: "CongoConfig[ userProfileRequired: false, GAEnabled: true, headerid: …,
		// AppVersion: 1.0, PAP:true, …]". The actions follow HashMap iteration order.
		StringBuilder builder = new StringBuilder();
		builder.append("CongoConfig[ ")
                .append("userProfileRequired: ")
                .append(userProfileRequired)
				.append(", GAEnabled: ")
                .append(gaEnabled)
				.append(", headerid: ")
                .append(headerResId)
				.append(", backgroundid: ")
                .append(backgroundResId)
				.append(", pumpConfirmation: ")
				.append(pumpConfirmationResId)
				.append(", AppVersion: ")
                .append(this.getAppVersion());

		for (Congo.Action action : actionEnabled.keySet()) {
			builder.append(", ").append(action.name()).append(":")
					.append(actionEnabled.get(action));
		}
		builder.append("]");
		return builder.toString();

	}

    private boolean debugEnabled;
	private Context context;
	private boolean userProfileRequired;
	private boolean gaEnabled;
	private List<String> allowedList;
	private List<String> blockedList;
	private int backgroundResId;
	private int headerResId;
	private Drawable backgroundDrawable;
	private Drawable headerDrawable;
	private Drawable pumpConfirmationDrawable;
	private int pumpConfirmationResId;
    private String appVersion;
	private String companyName;
	private String appId;

	/**
	 * One entry per Action, filled in by the constructor.
	 */
	private Map<Congo.Action, Boolean> actionEnabled = new HashMap<Congo.Action, Boolean>();

}
