/*
 * Shows the signed-in user's game statistics as an expandable list, with a header where a
 * leaderboard nickname can be set or viewed. buildContent either sends a user who needs to sign in
 * away, or creates the scroll container and starts the statistics query. When that query succeeds,
 * onQuerySuccess stores the payload in statistics and buildStatsList builds the header and list
 * from it. Tapping the save button checks the typed name and sends a set-name query. Its success
 * updates statistics and the nickname text, shows a dialog and swaps the editor for the nickname
 * row.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledEditTextView;
import BradeVik.StyledExpandableListView;
import BradeVik.StyledLinearLayout;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.games.GamesSetLeaderBoardNameQuery;
import com.solbetor.finder.queries.games.GamesUserStatisticsQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.StatsScreenAdapter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.R;

import java.util.List;

public class StatsScreen extends GamesBaseScreen
{
	/**
	 * Vertical container made in buildContent; buildStatsList later adds the list to it.
	 */
	private StandardLinearLayout	scrollLayout;
	private StandardLinearLayout	nicknameSection;
	private StyledEditTextView		nameInput;
	private StandardTextView		nicknameLabelView;
	private StandardTextView		nicknameValueView;
	private StandardButton			saveNameButton;
	private StandardLinearLayout	nameSection;
	/**
	 * Payload of the statistics query. It stays null until onQuerySuccess stores it, so the
	 * builders and dialogs check it before reading the leaderboard name.
	 */
	private GamesUserStatisticsPayload	statistics;
	private int							paddingPx;
	/**
	 * These shared params are created in initialize and reused by the header builders, so they
	 * must exist before buildStatsList runs.
	 */
	private LayoutParams				labelParams;
	private LayoutParams				valueParams;
	private LayoutParams				fullWidthParams;

    @Override
    protected void buildContent(Bundle savedInstanceState)
    {
		// The screen's own layout takes the place of the default content view. The parent check
		// leaves that view alone when it is not a child of rootLayout.
		if (this.defaultContentView.getParent() == this.rootLayout)
		{
			this.rootLayout.removeView(this.defaultContentView);
		}
		this.refreshLayout();

		// A user who must sign in is sent to the sign-in screen and this screen closes; no stats
		// views or query are created in that case.
		if (GamesController.requiresSignIn(this))
		{
			this.openScreen(SIGN_IN_SCREEN);
			// Closing right after opening the sign-in screen returns the user there, with nothing
			// built here.
			finish();
		}
		else
		{
			// The MATCH_PARENT, MATCH_PARENT, 1 params make this vertical layout fill rootLayout and
			// take all spare weight, so the list added later can stretch to the remaining height.
			this.scrollLayout = UIUtils.createLinearLayout(false, "scrollymore_super", this.styles, this.rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1), this.screenContext);
			this.scrollLayout.setWillNotDraw(false);
			this.initViews();

			// Only the query starts here; the list is built later, when onQuerySuccess receives
			// the statistics.
			this.requestStatistics();
        	this.refreshLayout();
		}
    }

    private void requestStatistics()
    {
        // The outcome arrives in onQuerySuccess or onQueryFailure below, under the statistics
        // query type id.
        GamesUserStatisticsQuery query = new GamesUserStatisticsQuery(StatsScreen.this, StatsScreen.this);
        query.execute();
    }

    private void buildStatsList()
    {
    	// Header order is editor or nickname row, then the optional signed-in row, then a one-line
    	// divider.
    	StyledLinearLayout listHeaderLayout = new StyledLinearLayout("", this);
		listHeaderLayout.setOrientation(LinearLayout.VERTICAL);

		this.addHeaderSections(listHeaderLayout);
    	addSignedInRow(listHeaderLayout);
		addDivider(listHeaderLayout);

		final StyledExpandableListView list = new StyledExpandableListView("List", this);
		list.setCacheColorHint(0xffffffff);
		list.setFadingEdgeLength(10);
		list.setGroupIndicator(null);
		list.setDivider(null);
        // Header and footer are added before setAdapter, which older Android versions require.
        list.addHeaderView(listHeaderLayout);

    	View footerDividingView = new View(this);
    	// The footer is a blank 20 dp gap below the last row; at density 2.0 it is 40 px tall.
    	footerDividingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (20 * this.displayMetrics.density)));
    	list.addFooterView(footerDividingView);

    	// A height of 0 with weight 1 lets the list fill whatever height scrollLayout has left.
    	this.scrollLayout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// Rows come from the stored payload, so this method is called only after statistics has
		// been assigned.
		StatsScreenAdapter listAdapter = new StatsScreenAdapter(this.statistics.getStatistics().getRows(), this.styles, this);
		list.setAdapter(listAdapter);
		list.setSelector(R.color.transparent);
    }

    private void addHeaderSections(LinearLayout listHeaderLayout)
    {
    	this.addNameEditor(listHeaderLayout);
		this.addNicknameRow(listHeaderLayout);
		// Runs after both sections exist, since it shows one and hides the other.
		this.updateSectionVisibility();
    }

    private void addNameEditor(LinearLayout listHeaderLayout)
    {
    	this.nameSection = UIUtils.createLinearLayout(true, "horiz", this.styles, listHeaderLayout, this.fullWidthParams, this);
		this.nameSection.setGravity(Gravity.LEFT);
		this.nameSection.setOrientation(LinearLayout.VERTICAL);
		this.nameSection.setPadding(0, this.paddingPx, 0, 0);
		this.nameSection.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.nameInput = new StyledEditTextView("name", this);
		this.nameInput.setID("name");
		this.nameInput.setSingleLine();
		// Caps the typed nickname at 30 characters.
		this.nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		this.nameInput.setTextSize(24);
		// Pre-fills the editor with the current leaderboard name once statistics has loaded.
		if (this.statistics == null)
		{
			this.nameInput.setDefaultText("");
		}
		else
		{
			this.nameInput.setDefaultText(this.statistics.getLeaderBoardName());
		}
		LayoutParams inputLayoutParams =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		inputLayoutParams.setMargins(0, 0, 0, this.paddingPx);
		// The bottom margin of paddingPx separates the input from the save button below it.
		this.nameSection.addView(UIUtils.wrapInTextInputLayout(this.nameInput, this, "TextInputLayoutname"), inputLayoutParams);
		// This replaces the padding set above. At density 2.0 it gives 14 px on each side and no
		// top padding.
		this.nameSection.setPadding((int) (7 * this.displayMetrics.density), 0, (int) (7 * this.displayMetrics.density), 0);
		this.saveNameButton = new StandardButton("namebutton", this);
		// handleClick below recognises this button by reference.
		this.saveNameButton.setOnClickListener(this);
		this.saveNameButton.setTextSize(18);
		Analytics.setTrackingName(this.saveNameButton, "Set ", "Nickname");
		LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		buttonLayoutParams.setMargins((int)(3 * this.displayMetrics.density), 0, (int)(3 * this.displayMetrics.density), 0);
		this.nameSection.addView(this.saveNameButton, buttonLayoutParams);
    }

    private void addNicknameRow(LinearLayout listHeaderLayout)
    {
    	this.nicknameSection = UIUtils.createLinearLayout(true, "horiz", this.styles, listHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
		this.nicknameSection.setGravity(Gravity.CENTER);
		this.nicknameSection.setPadding(0, this.paddingPx, 0, 0);

		// The label gets paddingPx on its left, and the value fills the rest of the row,
		// right-aligned.
		this.addNicknameLabel(this.nicknameSection, true);
		this.nicknameValueView = UIUtils.createTextView("", "nicknameValue", this.styles, this.nicknameSection, this);
		this.nicknameValueView.setTextSize(18);
		this.nicknameValueView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.nicknameValueView.setPadding(0, 0, this.paddingPx, 0);
		this.nicknameValueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Without statistics the value stays empty; onNameSaved fills it after a save.
		if (this.statistics != null)
		{
			this.nicknameValueView.setDefaultText(this.statistics.getLeaderBoardName());
		}
    }

    private void addNicknameLabel(LinearLayout listHeaderLayout, boolean leftPadding)
    {
    	// Default left padding is 3 dp, e.g. 9.0 px at density 3.0. With leftPadding set it is
    	// paddingPx instead.
    	double padding = this.displayMetrics.density * 3;
    	if (leftPadding)
    	{
    		padding = this.paddingPx;
    	}
    	this.nicknameLabelView = new StandardTextView("nicknameLabel", this.styles, this);
		this.nicknameLabelView.setGravity(Gravity.CENTER_VERTICAL);
		this.nicknameLabelView.setPadding((int) padding, 0, (int) (3 * this.displayMetrics.density), 0);
		this.nicknameLabelView.setTextSize(18);
		this.nicknameLabelView.setClickable(false);
		this.nicknameLabelView.setFocusableInTouchMode(true);
    	listHeaderLayout.addView(this.nicknameLabelView, this.labelParams);
    }

    private void addSignedInRow(LinearLayout listHeaderLayout)
    {
    	// The row appears only when the configured games login type equals 4.
    	if (this.getAppState().getConfig().getGamesLoginType() == 4)
        {
        	long socialMediaId = GamesController.getSocialMediaId(this);
	    	// The id must be positive and not 100. It also indexes AppSettings.socialMediaIcons,
	    	// so it must lie within that array.
	    	if (socialMediaId > 0 && socialMediaId != 100)
	    	{
	    		SocialMedia socialMedia = this.findSocialMedia(socialMediaId);
	    		if (socialMedia != null)
	    		{
	    			this.addSocialRow(listHeaderLayout, "socialhoriz", "Signed In With:", socialMedia.getName(), resources.getDrawable(AppSettings.socialMediaIcons[((int) socialMediaId)]));
	    		}
	    	}
        }
    }

    private SocialMedia findSocialMedia(long socialMediaId)
	{
		SocialMedia socialMedia = null;
		// Returns null when the session has no token response or payload, or when no entry
		// matches.
		if (this.getAppState().getSessionManager().tokenResponse != null && this.getAppState().getSessionManager().tokenResponse.getPayload() != null)
		{
			List<SocialMedia> listSocialMedia = this.getAppState().getSessionManager().tokenResponse.getPayload().getSocialMedia();
			// Linear scan, skipping null entries; the first entry with a matching id wins.
			for (int k = 0; k < listSocialMedia.size(); k++)
			{
				if (listSocialMedia.get(k) != null && listSocialMedia.get(k).getId() == socialMediaId)
				{
					socialMedia = listSocialMedia.get(k);
					break;
				}
			}
		}
		return socialMedia;
	}

	private void addSocialRow(LinearLayout listHeaderLayout, String styleId, String infoLabel, String infoValue, Drawable imageDrawable)
	{
		StandardLinearLayout socialHorizontalLayout = UIUtils.createLinearLayout(true, styleId, this.styles, listHeaderLayout, this.fullWidthParams, this);
		// Bottom padding is 15 dp, e.g. 30 px at density 2.0, while the other sides use paddingPx.
		socialHorizontalLayout.setPadding(this.paddingPx, this.paddingPx, this.paddingPx, (int) (15 * this.displayMetrics.density));

		// Zero width with weight 1 lets the labels take the spare width, which pushes the icon to
		// the row's end.
		StandardLinearLayout labelsLayout = UIUtils.createLinearLayout(false, "labels", this.styles, socialHorizontalLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1), this);

		StandardTextView titleLabelView = new StandardTextView("title", this.styles, this);
		titleLabelView.setTextSize(18);
		titleLabelView.setDefaultText(infoLabel);
		titleLabelView.setGravity(Gravity.CENTER_VERTICAL);
		labelsLayout.addView(titleLabelView, this.labelParams);
		StandardTextView nameLabelView = UIUtils.createTextView(infoValue, "name", this.styles, labelsLayout, this);
		nameLabelView.setTextSize(12);
		nameLabelView.setLayoutParams(this.valueParams);

		ImageView image = new ImageView(this);
    	image.setImageDrawable(imageDrawable);
    	socialHorizontalLayout.addView(image);
	}

	@Override
    protected void initialize(Bundle savedInstanceState)
    {
		super.initialize(savedInstanceState);
		// The header builders read these params and paddingPx.
		this.labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
		this.valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		this.fullWidthParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		this.paddingPx = (int) this.displayMetrics.density * 10;
    }

    private void saveLeaderBoardName()
	{
		// When the screen cannot proceed, no request is sent; onCannotProceed runs and the screen
		// closes.
		if (!this.canProceed())
		{
			this.onCannotProceed();
			finish();
		}
		else
		{
			GamesSetLeaderBoardNameRequest request = new GamesSetLeaderBoardNameRequest(this);
			// The name is sent exactly as typed; handleClick has already rejected blank input.
			request.setNewName(this.nameInput.getText().toString());
	        GamesSetLeaderBoardNameQuery apiQuery = new GamesSetLeaderBoardNameQuery(this, this, request);
	        apiQuery.execute();
		}
	}

    private void addDivider(LinearLayout layout)
	{
		View view = new View(this);
		// The divider is one density unit tall, cast down; density 1.5 gives 1 px.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)displayMetrics.density));
		view.setBackgroundColor(-1973791);
		layout.addView(view);
	}

    @Override
	protected boolean handleClick(View view)
	{
		boolean eventHandled = true;
		// Compared by reference, so only this screen's save button takes this branch.
		if (view == this.saveNameButton)
		{
			// A blank name shows a dialog and sends no query.
			if (ValidationUtils.isBlank(this.nameInput.getText().toString()))
			{
				DialogFactory.showDialog(DialogFactory.createDialog("statsscreeninvalidnamedialog"), this);
			}
	        else
	        {
	        	this.saveLeaderBoardName();
	        }
		}
		else
		{
			// Clicks on any other view go to the base screen, whose result is returned.
			eventHandled = super.handleClick(view);
		}
		return eventHandled;
	}

    @Override
	public void onQuerySuccess(int apiQueryTypeId, BaseResponse<? extends BasePayload> response)
	{
		// The base class handles every query first, then this screen handles its two query types;
		// others are ignored here.
		super.onQuerySuccess(apiQueryTypeId, response);
		switch (apiQueryTypeId)
		{
			// After a save, the UI is updated, the Games slide schedule dependency is refreshed
			// and a result code is set for the calling screen.
			case 38465:
	            this.onNameSaved((EmptyResponse) response);
	            refreshDependency(SlideScheduleDependency.Type.Games);
	            this.setResult(13371337);
				break;
			case 4848777:
				// Stores the payload before building, since buildStatsList and the adapter read
				// it.
				this.statistics = (GamesUserStatisticsPayload) response.getPayload();
				this.buildStatsList();
				break;
		}
	}

	@Override
	public void onQueryFailure(int apiQueryTypeId, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryFailure(apiQueryTypeId, response);
		switch (apiQueryTypeId)
		{
			case 38465:
				this.showErrorDialog(response);
				break;
			case 4848777:
				// Without statistics no list can be shown, so the message is toasted and the
				// screen closes.
				ToastFactory.showToast(this.screenContext, response.getMessage());
				finish();
				break;
		}
	}

	// Shows the nickname row once a name is set, otherwise the name editor
	private void updateSectionVisibility()
	{
		// The editor shows when there is no payload or the name is blank; otherwise the nickname
		// row shows.
		if (this.statistics == null || ValidationUtils.isBlank(this.statistics.getLeaderBoardName()))
        {
    		ViewUtils.show(this.nameSection);
	        ViewUtils.hide(this.nicknameSection);
        }
        else
        {
        	ViewUtils.show(this.nicknameSection);
	        ViewUtils.hide(this.nameSection);
        }
	}

    private void onNameSaved(EmptyResponse response)
	{
		// The name is copied into statistics only if the payload exists. Then
		// updateSectionVisibility sees a non-blank name and shows the nickname row.
		if (this.statistics != null)
    	{
    		this.statistics.setLeaderBoardName(this.nameInput.getText().toString());
			this.nicknameValueView.setDefaultText(this.statistics.getLeaderBoardName());
    	}
        this.showSavedDialog(response);
        this.updateSectionVisibility();
	}

	private void showSavedDialog(EmptyResponse response)
	{
		new MaterialDialog.Builder(this)
				.title(response.getMessageTitle())
				.content(response.getMessage())
				.positiveText(this.getLabels().getOkButtonText())
				.onPositive(
						new MaterialDialog.SingleButtonCallback()
			            {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which)
			                {
								// OK closes the screen only when no statistics were loaded.
								if (StatsScreen.this.statistics == null)
								{
									StatsScreen.this.finish();
								}
			                }
			            }
				)
		        .dismissListener(
		        		new DialogInterface.OnDismissListener()
		        		{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								// Any dismissal, by the button or otherwise, is passed to
								// onDialogDismissed.
								StatsScreen.this.onDialogDismissed();
							}
		        		}
		        )
				.show();
	}

    private void showErrorDialog(BaseResponse<? extends BasePayload> response)
	{
		// The dialog shows the title and message from the failed response.
		DialogFactory.showDialog(response.getMessageTitle(), response.getMessage(), this);
	}

    @Override
	public String getStyleId()
    {
		return "StatsScreen";
	}

	@Override
    public int getResourceId()
    {
        return R.layout.stats_screen;
    }

	@Override
	protected boolean usesDefaultBackground()
	{
		return false;
	}

	@Override
	protected String getScreenName()
	{
		return "Game Stats";
	}
}
