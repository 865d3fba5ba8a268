package com.solbetor.finder.screens.games;

import BradeVik.ViewStyler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ViewUtils;

/**
 * The base of the games' screens: the screen's layout (getResourceId) holds rootLayout and, in it,
 * defaultContentView, which shows until the screen builds its content. The player must be signed
 * in when the games ask for it; the games' images are loaded through the screen.
 */
public abstract class GamesBaseScreen extends StandardActivity implements BitmapInterface
{
	/** The games' screen of the sign-in. */
	protected static final int	SIGN_IN_SCREEN	= 33;

	protected View				defaultContentView;
	protected ViewGroup			rootLayout;
	protected int				styles;
	protected Context			screenContext;
	protected Resources			resources;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, so the fields it sets are ready for getResourceId
		// and buildContent. styles copies the style that super.onCreate read.
		this.initialize(savedInstanceState);
		// The layout is attached to the base's container. It must hold an R.id.rootLayout view, or
		// the background step below fails on null.
		this.getLayoutInflater().inflate(this.getResourceId(), this.container);
		this.rootLayout = (ViewGroup) this.findViewById(R.id.rootLayout);
		this.defaultContentView = this.findViewById(R.id.defaultContentView);
		// The background goes on rootLayout, not on the container.
		if (this.usesDefaultBackground())
		{
			this.rootLayout.setBackground(this.createBackground());
		}
		// Last, so the content is built with rootLayout, defaultContentView and the background in
		// place.
		this.buildContent(savedInstanceState);
	}

	protected void initialize(Bundle savedInstanceState)
	{
		this.screenContext = this;
		this.resources = this.getResources();
		this.styles = this.styleSheet;
	}

	protected abstract void buildContent(Bundle savedInstanceState);

	/** The screen's layout. */
	public abstract int getResourceId();

	/** The screen shows the app's background image behind its content. */
	protected boolean usesDefaultBackground()
	{
		return true;
	}

	/** The screen's views take the styles of its theme. */
	protected void initViews()
	{
		ViewStyler.applyStyleRecursive(this.rootLayout, this.styles);
	}

	protected void refreshLayout()
	{
		ViewUtils.requestLayoutRecursive(this.rootLayout);
	}

	@Override
	public void onClick(View view)
	{
		// Clicks go through handleClick so that subclasses override that method; its result is not
		// used here.
		this.handleClick(view);
	}

	/**
	 * A screen handles its own views and hands the others here, which open the section of their id;
	 * true when the click was handled.
	 */
	protected boolean handleClick(View view)
	{
		// The base always reports the click as handled.
		super.onClick(view);
		return true;
	}

	protected void openScreen(int screenId)
	{
		// Only the sign-in id opens a screen; any other id does nothing.
		if (screenId == SIGN_IN_SCREEN)
		{
			new Intents(this).openSignIn(false, this);
		}
	}

	/** The player may go on unless the games ask for a sign-in first. */
	protected boolean canProceed()
	{
		return !GamesController.requiresSignIn(this);
	}

	protected void onCannotProceed()
	{
		this.openScreen(SIGN_IN_SCREEN);
	}

	/** What the type names changed, so the slides, which may show it, load again. */
	protected void refreshDependency(SlideScheduleDependency.Type type)
	{
		// Every type posts the same event, which reloads all the slides.
		this.eventBus.post(new RefreshAllSlidesEvent());
	}

	/** The resource's image, kept in the image cache under its id when cache is set. */
	@Override
	public Bitmap loadBitmap(Resources resources, int resourceId, boolean cache)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
		if (cache)
		{
			// The key is the resource id in decimal, e.g. id 42 is kept under "42".
			this.getAppState().getImageCache().addBitmap(Integer.toString(resourceId), bitmap);
		}
		return bitmap;
	}

	@Override
	public Bitmap extractBitmap(Bitmap source, String key, int x, int y, int width, int height, Matrix matrix, boolean filter, boolean cache)
	{
		// Bitmap.createBitmap throws IllegalArgumentException when the region lies outside the
		// source. With a matrix the result may also be scaled or rotated.
		Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
		if (cache)
		{
			// Kept under the caller's key, not the resource id.
			this.getAppState().getImageCache().addBitmap(key, bitmap);
		}
		return bitmap;
	}
}
