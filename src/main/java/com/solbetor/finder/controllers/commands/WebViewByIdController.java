/*
 * Each loadWebView call opens the page for the given id through a new Intents helper built on the
 * held activity.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Opens the app's page under an id.
 */
public class WebViewByIdController
{
	private final StandardActivity activity;

	public WebViewByIdController(StandardActivity activity)
	{
		this.activity = activity;
	}

	public void loadWebView(int webViewId)
	{
		new Intents(activity).openWebView(webViewId);
	}
}
