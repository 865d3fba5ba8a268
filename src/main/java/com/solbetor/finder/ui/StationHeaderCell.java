/*
 * Builds a station header into the given parent layout: a horizontal layout with a padded vertical
 * layout inside it, filled top to bottom with the station name, address, optional alternate
 * address, a city/state/zip line and an optional call button that shows the phone number. The
 * constructor only stores its arguments, so nothing appears until build() runs. build() must run
 * before setCallStationButton, which adds to the vertical layout build() creates.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.common.base.Strings;

public class StationHeaderCell extends StyledLinearLayout{

	private StandardActivity standardActivity;
	private LinearLayout parentLayout;
	/**
	 * Null until build() runs; setCallStationButton adds to verticalLayout, so calling it first
	 * fails.
	 */
	StyledLinearLayout horizontalLayout;
	StyledLinearLayout verticalLayout;
	private StyledButtonView callStationButton;
	private final StationDetailsPayload stationDetails;
	private OnClickListener listener;
	private final GBApplication app;
	
	public StationHeaderCell(StandardActivity standardActivity, LinearLayout parentLayout, StationDetailsPayload stationDetails,
			OnClickListener listener)
	{
		super(standardActivity);
		this.standardActivity = standardActivity;
		this.parentLayout = parentLayout;
		this.stationDetails = stationDetails;
		this.listener = listener;
		app = GBApplication.getInstance();
	}
	
	public void build()
	{
		horizontalLayout = UIUtils.createLinearLayout(true, "station_horiz", styles, parentLayout, 1, standardActivity);
		
		verticalLayout = UIUtils.createLinearLayout(false, "vert", styles, horizontalLayout, 1, this.getContext());
		
		// Top and bottom padding is 5 density units, truncated to whole pixels, e.g. density 2.0
		// gives 10 px and density 1.5 gives 7 px.
		verticalLayout.setPadding(0, (int)(standardActivity.getDisplayMetrics().density*5), 0, (int)(standardActivity.getDisplayMetrics().density*5));
		
		// With no details the two layouts still exist, but they stay empty.
		if(stationDetails == null)
		{
			return;
		}
		
		addNameView();
		addAddressView();
		addAlternateAddressView();
		addCityView();
		addPhoneSection();
	}
	
	private void addNameView()
	{
		StandardTextView nameView = UIUtils.createTextView(stationDetails.getName(), "stationname", styles, verticalLayout, this.getContext());
		nameView.setFocusable(true);
		nameView.setFocusableInTouchMode(true);
		// getTextSize returns pixels, so the size is set back in pixels, e.g. 16 px becomes 20 px.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(nameView.getTextSize() * 1.25));
		nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addAddressView()
	{
		StandardTextView addressView = UIUtils.createTextView(stationDetails.getAddress(), "stationaddress", styles, verticalLayout, this.getContext());
		addressView.setGravity(Gravity.CENTER_HORIZONTAL);
		addressView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addAlternateAddressView()
	{
		// The line is added only when an alternate address is present, so the city line follows
		// the address directly otherwise.
		if (!ValidationUtils.isNullOrEmpty(stationDetails.getAlternateAddress())) {
			StandardTextView alternateAddressView = UIUtils.createTextView(stationDetails.getAlternateAddress(), "stationalternateaddress", styles, verticalLayout, this.getContext());
			alternateAddressView.setGravity(Gravity.CENTER_HORIZONTAL);
			alternateAddressView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	private void addCityView()
	{
		// Missing parts become empty, but the separators stay, e.g. city "Austin", no state and
		// zip "78701" gives "Austin,  78701".
		StandardTextView cityView = UIUtils.createTextView(Strings.nullToEmpty(stationDetails.getCity()) + ", " + Strings.nullToEmpty(stationDetails.getState()) + " " + Strings.nullToEmpty(stationDetails.getZip()), "stationcity", styles, verticalLayout, this.getContext());
		cityView.setGravity(Gravity.CENTER_HORIZONTAL);
		cityView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addPhoneSection()
	{
		// With no phone number the button is not made and callStationButton stays null.
		if(!ValidationUtils.isNullOrEmpty(stationDetails.getPhone()))
		{
			addCallButton();
		}
	}
	
	private void addCallButton()
	{
		// The button takes the listener given to the constructor; a later setListener does not
		// reach a button already built.
		callStationButton = new StandardButton("phonebutton", standardActivity);
		callStationButton.setDefaultText(stationDetails.getPhone());
		callStationButton.setOnClickListener(listener);
		callStationButton.setGravity(Gravity.CENTER);
		Analytics.tagView(callStationButton, "", "Call Station");
		
		verticalLayout.addView(callStationButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public StandardActivity getStandardActivity() {
		return standardActivity;
	}

	public void setStandardActivity(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;
	}

	public StyledButtonView getCallStationButton() {
		return callStationButton;
	}

	/**
	 * If the current button is attached, the new one takes its index in the vertical layout;
	 * indexOfChild returns -1 when the old parent is another layout, and addView then appends.
	 * Otherwise the new button goes at the end.
	 */
	public void setCallStationButton(StyledButtonView callStationButton) {
		if(this.callStationButton != null && this.callStationButton.getParent() != null)
		{
			int indexOfView = verticalLayout.indexOfChild(this.callStationButton);
			verticalLayout.removeView(this.callStationButton);
			verticalLayout.addView(callStationButton, indexOfView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.callStationButton = callStationButton;
		}
		else
		{
			this.callStationButton = callStationButton;
			verticalLayout.addView(callStationButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		// Styling is applied after the button is placed, in both branches.
		ViewStyler.applyStyle(callStationButton);
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public LinearLayout getParentLayout() {
		return parentLayout;
	}

	public void setParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}
}
