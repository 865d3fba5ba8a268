package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.application.CongoSDKConfig;

public class VersionString
{
	/**
	 * Public, not synchronized and not atomic, so calls from several threads can hand out the same
	 * number.
	 */
	public static int counter = 0;

	public static String getPath()
	{
		CongoContext context = CongoContext.getInstance();
		String brand = context.getBrand();
		StringBuilder sb = new StringBuilder();
		sb.append("/");

		sb.append(brand);
		sb.append("_");
		// The result has the form "/<brand>_<buildType>-<appVersion>/SDK-<version>/", and the
		// app version is inserted unescaped.
		sb.append(CongoSDKConfig.buildType.toString());

		// add the app version to the path
		sb.append("-");
		sb.append(context.getAppVersion());

		sb.append("/SDK-" + context.getVersion());
		sb.append("/");
		return sb.toString();
	}

	public static String nextCounter()
	{
		// Post-increment, so the first value returned is "0".
		return String.valueOf(counter++);
	}
}
