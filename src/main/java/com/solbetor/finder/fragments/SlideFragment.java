/*
 * Shows a scrolling list of slides under a swipe-to-refresh layout. It is filled first from a
 * payload set before the view is built, and later from slide queries for which this fragment is
 * the callback. onCreateView builds the layout in a fixed order, and displaySlides then creates a
 * fresh adapter over slideList on the UI thread whenever that list is non-empty. Menu, swipe and
 * bus events lead to requestRefresh or to by-id loads. onQuerySuccess sends full results through
 * applySlides, which replaces slideList, and type 1450 results through applySlideUpdates, which
 * merges them into it, inserting in step with the adapter's views.
 */
package com.solbetor.finder.fragments;

import BradeVik.StyledFrameLayout;
import BradeVik.ViewStyler;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ActivityTrackerController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideScreenProperties;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.slides.SlidesByIdListQuery;
import com.solbetor.finder.queries.slides.SlidesScreenQuery;
import com.solbetor.finder.ui.components.MixedListAdapter;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.ui.lists.adapters.SlidesListAdapter;
import com.solbetor.finder.ui.parallax.transform.Transformer;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.ui.slides.SlidesLinearLayout;
import com.solbetor.finder.ui.slides.SlidesListView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.ArrayList;
import java.util.List;

public class SlideFragment extends HomeFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.RecyclerListener, QueryCallback {

    public static final Transformer transformer = null;

    protected int selectedIndex;
    /**
     * True only while a refresh was requested with the host activity inactive; onResume passes it
     * back to setPendingRefresh so the refresh runs then.
     */
    protected boolean pendingRefresh = false;
    /**
     * Read only in onCreateView, so setPayload must come before the view is created for its slides
     * and styles to be used.
     */
    protected SlidesPayload payload;
    protected SlidesListAdapter adapter;
    /**
     * The slides shown by the adapter; replaced by setSlidesAndShow and changed in place by
     * upsertSlides, which inserts in step with the adapter's views, and by removeMissingSlides.
     */
    protected List<Slide> slideList;
    /**
     * Stays -1 until setScreenId is called; while negative, requestRefresh does nothing, and a
     * screen response counts only when its request carries this same id.
     */
    private int screenId = -1;

    protected ConfigurationsController configurationsController;
    protected GBApplication application;
    protected StyledFrameLayout rootLayout;
    protected ActivityTrackerController activityTracker;

    protected SwipeRefreshLayout refreshLayout;

    protected SlidesListView listView;
    protected SlidesLinearLayout headerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to set its orientation without the sensor, so turning the device
        // does not rotate this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base view is not used; rootLayout, built below, is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: initializeData creates configurationsController and slideList, which
        // applyPayloadProperties and displaySlides need, and rootLayout, refreshLayout and
        // listView must each exist before the next step adds to or configures them.
        beforeLayoutCreated();
		initializeData();
		createRootLayout();
        applyPayloadProperties();
        createRefreshLayout();
        createListView();
		setupListView();
		displaySlides();
		afterLayoutCreated();

		return rootLayout;
	}

    @Override
    public void onResume() {
        super.onResume();

        // adapter is still null when no slides have been displayed yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Running the dirty-data check and the stored refresh flag here catches work requested
        // while the activity was inactive; setPendingRefresh clears the flag once it runs the
        // refresh.
        getStandardActivity().getDirtyDataController().refreshIfDirty();
        setPendingRefresh(pendingRefresh);
    }


    protected void initializeData() {
        application = GBApplication.getInstance();
        activityTracker = ActivityTrackerController.getInstance();
        configurationsController = new ConfigurationsController();
        // Without a payload or its slides the list starts empty, so later steps iterate a list
        // instead of null.
        initializeSlideList();
    }

    protected void initializeSlideList() {
        if (payload != null && payload.getSlides() != null) {
            slideList = payload.getSlides().getSlideData();
        } else {
            slideList = new ArrayList<Slide>();
        }
    }

    protected void createRootLayout() {
        // Styled later by applyScreenProperties, which sets its background style key.
        rootLayout = new StyledFrameLayout(this.getActivity());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hook run before the layout is built; does nothing by default.
     */
    protected void beforeLayoutCreated() {
    }

    /*
     * Properties
     */

    protected void applyPayloadProperties() {
        // Without a payload nothing is saved or styled here; the first applied query result does
        // it instead.
        if (payload != null && payload.getSlides() != null) {
            saveSlideStyles(payload.getSlides().getSlideStyles());
            applyScreenProperties(payload.getSlides().getSlideScreenProperties());
        }
    }


    private void createRefreshLayout() {
        refreshLayout = new SFSwipeRefreshLayout(getActivity());
        // A pull on the list calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        rootLayout.addView(refreshLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }


    protected void createListView() {
        listView = new SlidesListView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The list is the refresh layout's child, so a downward pull at the top of the list starts
        // the swipe refresh.
        refreshLayout.addView(listView, params);
    }

    protected void createAdapter() {
        // Called on each non-empty displaySlides, so a new adapter replaces the old one; the
        // preload flag comes from the overridable isPreloadEnabled.
        adapter = new SlidesListAdapter(slideList, isPreloadEnabled(), getStandardActivity());
        adapter.setListView(listView);
    }

	/*
	 * Wire Up
	 */

    protected void setupListView() {
        // The header is added here, before displaySlides calls setAdapter; older ListView versions
        // throw if a header is added after an adapter is set.
        listView.addHeaderView(createHeaderView());
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setLongClickable(false);
        // Selection highlight, drawing caches, dividers and scrollbars are all turned off, so only
        // the slides themselves draw.
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setDrawingCacheEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        // Scales fling velocity by 1.65, so a fling scrolls farther than the platform default.
        listView.setVelocityScale(1.65f);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Recycled rows are reported to onMovedToScrapHeap, which does nothing.
        listView.setRecyclerListener(this);
    }

    protected View createHeaderView() {
        headerLayout = new SlidesLinearLayout(getActivity());
        return headerLayout;
    }

    protected boolean isPreloadEnabled() {
        // Default for the adapter's preload flag; a subclass can return true.
        return false;
    }

    protected void displaySlides() {
        // Needs both a non-empty list and an attached activity; otherwise the existing adapter is
        // emptied rather than replaced.
        if (!ListUtils.isNullOrEmpty(slideList) && getActivity() != null) {
            // runOnUiThread runs at once when already on the UI thread, as in onCreateView, and is
            // queued when called from another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createAdapter();
                    listView.setAdapter(adapter);
                    adapter.setPreloadViews(MixedListAdapter.PreloadViews.NEW);
                    // The view refresh is posted 50 ms later through the activity handler rather
                    // than run now.
                    scheduleViewRefresh();
                }
            });

        } else {
            // An existing adapter is kept but emptied, so the list shows no stale slides.
            clearAdapter();
            LogUtils.d(getClass().getName(), "Couldn't load slides");
        }
    }

    private void clearAdapter() {
        // Does nothing before the first adapter exists or once the fragment is detached.
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clearSlides();
                }
            });
        }
    }

    /*
     * Control
     */


    public void setPendingRefresh(boolean pendingRefresh) {
        // A refresh only runs now if the host activity is active; otherwise the flag stays set
        // until onResume runs it.
        this.pendingRefresh = pendingRefresh && !getStandardActivity().isActive;
        // The test uses the argument, not the field. Example: called with true while inactive, the
        // field becomes true and nothing runs; onResume later calls it with true, and if the
        // activity is active by then the field becomes false and requestRefresh runs.
        if(pendingRefresh && getStandardActivity().isActive) {
            requestRefresh();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPayload(SlidesPayload payload) {
        // Only stored; a payload set after onCreateView is not displayed until the view is built
        // again.
        this.payload = payload;
    }

    @Override
    public void onQueryStarted() {
    }

    @Override
    public void onQueryCompleted() {
    }

    @Override
    public String getScreenName() {
        return "Slide Screen";
    }



	/*
	 * Queries
	 */

    protected void applySlides(Slides slides) {
        // Full replacement: templates and styles are saved and the background applied before
        // setSlidesAndShow builds a new adapter over the incoming list.
        updateSlideTemplates(slides);
        saveSlideStyles(slides.getSlideStyles());
        applyScreenProperties(slides.getSlideScreenProperties());
        setSlidesAndShow(slides);
    }

    protected void setSlidesAndShow(Slides slides) {
        // slideList now refers to what getSlideData returns; slides missing from it disappear
        // because displaySlides builds a new adapter.
        slideList = slides.getSlideData();
        displaySlides();
    }

    protected void applyScreenProperties(SlideScreenProperties slideScreenProperties) {
        rootLayout.setStyleId(slideScreenProperties.getBackgroundStyleKey());
        ViewStyler.applyStyle(rootLayout);
        rootLayout.setStylePadding(0, 0, 0, 0);
    }

    private void updateSlideTemplates(Slides slides) {
        if (slides.getSlideStyles()!=null && slides.getSlideStyles().size()>0) {
            // Only the first style's version is used for all templates. Example: styles with
            // versions 3 and 4 update the templates with version 3. With no styles the templates
            // are left alone.
            int version = slides.getSlideStyles().get(0).getVersion();
            getStandardActivity().getSlideTemplateController().updateTemplates(slides.getSlideTemplateIds(), version);
        }
    }

    @Override
    public boolean shouldInterceptTouch(View view) {
        return false;
    }

	/*
	 * QueryDelegate Methods
	 */

    protected void applySlideUpdates(Slides slides, boolean partialUpdate) {
        // A null result changes nothing; otherwise the list is merged rather than replaced, with
        // partialUpdate choosing whether slides absent from the result stay.
        if (slides!=null) {
            applyScreenProperties(slides.getSlideScreenProperties());
            updateSlideTemplates(slides);
            saveSlideStyles(slides.getSlideStyles());
            mergeSlides(slides.getSlideData(), partialUpdate);
        }
    }

    private void saveSlideStyles(List<MobileAppConfiguration> styles) {
        // Each style list is written twice, once plainly and once under the "SlideStyles" name,
        // each inside its own bulk insert on the activity's database wrapper.
        DbWrapper db = getStandardActivity().getDatabaseManager().getDbWrapper();
        storeStyles(db, styles);
        storeNamedStyles(db, styles);
    }

    @Override
    public void onQuerySuccess(int aQueryType, BaseResponse<? extends BasePayload> response) {
        if (response != null) {
            // Type 1120 with a SlidesResponse replaces the whole list and ends the progress that
            // requestRefresh showed.
            if (aQueryType == 1120) {
                if (response instanceof SlidesResponse) {
                    SlidesResponse slidesResponse = (SlidesResponse)response;
                    Slides slides = slidesResponse.getPayload().getSlides();
                    applySlides(slides);
                    hideRefreshProgress();
                }
            } else if (aQueryType == 44440021){
                if (response instanceof SlidesScreenResponse) {
                    SlidesScreenResponse slidesScreenResponse = (SlidesScreenResponse)response;
                    // Only a response to the current screenId is applied; one for another screen
                    // is dropped and the progress dialog stays up.
                    if (response.getRequest() instanceof SlidesScreenRequest && ((SlidesScreenRequest)response.getRequest()).getScreenId() == screenId) {
                        Slides slides = slidesScreenResponse.getPayload().getSlides();
                        applySlides(slides);
                        hideRefreshProgress();
                    }
                }
            } else if (aQueryType == 1450) {
                if (response instanceof SlidesResponse) {
                    // The request of a type 1450 SlidesResponse must be a
                    // SlidesGetByScheduleIdRequest, or this cast throws.
                    SlidesGetByScheduleIdRequest request = (SlidesGetByScheduleIdRequest)response.getRequest();
                    SlidesResponse slidesResponse = (SlidesResponse)response;
                    Slides slides = slidesResponse.getPayload().getSlides();
                    // Merged as a partial update, so slides not in this result stay in slideList.
                    applySlideUpdates(slides, true);
                    // The requested ids are then compared with the ids the result lists, to decide
                    // what leaves the adapter.
                    updateScheduleIds(slides.getScheduleIdsList(), request);
                }
            }
        }
    }

    @Override
    public void onQueryFailure(int aQueryType, BaseResponse<? extends BasePayload> response) {
        // A failed full load ends the refresh that requestRefresh showed, as a successful one does.
        if (aQueryType == 1120 || aQueryType == 44440021) {
            hideRefreshProgress();
        }
        // response must not be null here, since its message is read at once; a non-empty message
        // is shown as a toast and the localized fallback is skipped.
        if (!ValidationUtils.isEmpty(response.getMessage())) {
            ToastFactory.showToast(getActivity(), response.getMessage());
        } else if (aQueryType == 1120 || aQueryType == 44440021) {
            if (response instanceof SlidesResponse) {
                // The localized internet-error toast appears only for full loads whose response is
                // a SlidesResponse and carries no message.
                ToastFactory.showLocalizedToast(getActivity(), "internet_error", GBApplication.getInstance().getLocalizationManager().getStrings());
            }
        }

        if (aQueryType == 1450) {
            if (response instanceof SlidesResponse) {
                SlidesGetByScheduleIdRequest request = (SlidesGetByScheduleIdRequest)response.getRequest();
                // A failed by-id load counts as one that returned no slides, so the requested ids
                // are compared against an empty list.
                updateScheduleIds(new ArrayList<Integer>(), request);
            }
        }
    }

    @Override
    public void onInvalidSignalHash(int aQueryType,
                  BaseResponse<? extends BasePayload> response,
                  BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {

        // Handling is left entirely to the host activity.
        getStandardActivity().onInvalidSignalHash(aQueryType, response, query);
    }

    public void setScreenId(int screenId) {
        // Must be 0 or more before requestRefresh or a swipe does anything.
        this.screenId = screenId;
    }

    /*
	 * Event Handlers
	 */

    public void onEvent(InitSlidesEvent evt) {
        // Refreshes now if the activity is active, or else when it next resumes.
        setPendingRefresh(true);
    }

    public void onEvent(RefreshAllSlidesEvent evt) {
        setPendingRefresh(true);
    }

    public void onEvent(RefreshListOfSlidesEvent event) {
        // Only slides whose dependencies include one of these schedule ids are reloaded.
        refreshDependentSlides(event.getScheduleIds());
    }

    public void onEvent(SlidesDirtyDataEvent evt) {
        // Nothing happens while the activity is inactive, and onResume runs the same dirty check
        // anyway; otherwise the check is posted 200 ms later on the activity handler.
        if(getStandardActivity().isActive) {
            getStandardActivity().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getStandardActivity().getDirtyDataController().refreshIfDirty();
                }
            }, 200);
        }
    }

    public void onEvent(final RefreshSlideEvent event) {
        // Only the activity that sent the event reacts, so other screens listening on the bus
        // ignore it.
        if (event.getSourceActivity() == getActivity()) {
            loadSlideById(event.getScheduleId());
            if(event.shouldScrollTo()) {
                // The scroll is posted 150 ms later and looks the id up in slideList at that
                // moment; if the slide is not there yet, indexOfSlide gives -1 and no scroll
                // happens.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToSlide(event.getScheduleId());
                    }
                },150);
            }
        }
    }



    /*
	 * Actions
	 */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        if (item.getItemId() == R.id.action_refresh) {
            requestRefresh();
            processed = true;
        }

        // Only the refresh item is handled here; every other item goes to the superclass.
        return processed ? processed : super.onOptionsItemSelected(item);
    }

    /**
     * Hook run after the layout is built; does nothing by default.
     */
    protected void afterLayoutCreated() {
    }

    protected void requestRefresh() {
        // With no screen id set, nothing runs and no progress is shown.
        if(screenId >= 0) {
            showRefreshProgress();
            // The result comes back through onQuerySuccess or onQueryFailure, which hide this
            // progress.
            new SlidesScreenQuery(getActivity(), this, screenId).execute();
            if (adapter != null) {
                // The adapter is cleared right away, so the list is empty until the new slides
                // arrive.
                adapter.clearSlides();
            }
        }
    }

    protected void refreshDependentSlides(List<Integer> ids) {
        // Example: ids [5], and a shown slide 12 depends on [3, 5]; slide 12's view is marked
        // stale and schedule id 12 is loaded again by id.
        if (!ListUtils.isNullOrEmpty(slideList)) {
            List<Integer> dependentIds = findDependentSlides(ids);
            if (dependentIds.size() > 0) {
                refreshVisibleSlides(dependentIds);
                loadSlidesByIds(dependentIds);
            }
        }
    }

    protected void loadSlideById(int scheduleId) {
        // Wraps one id so single and list loads share one query path.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(scheduleId);
        loadSlidesByIds(ids);
    }

    protected void loadSlidesByIds(List<Integer> ids) {
        // An empty id list sends no query.
        if(!ListUtils.isNullOrEmpty(ids)) {
            SlidesByIdListQuery query = new SlidesByIdListQuery(getActivity(), this);
            query.setSlideScheduleIds(ids);
            query.execute();
        }
    }

    private void scrollToSlide(int scheduleId) {
        final int index = indexOfSlide(scheduleId);
        // -1 means the slide is not in slideList, so the list does not move.
        if (index > -1) {
            listView.smoothScrollToPosition(index);
        }
    }


    private void refreshVisibleSlides(List<Integer> ids) {
        boolean adapterChanged = false;
        // Slots inserted as null by upsertSlides fail the instanceof test and are skipped.
        for (View aChild: adapter.getViews()) {
            if (aChild instanceof SlideView) {
                SlideView slideView = (SlideView) aChild;
                // Each SlideView's R.id.id tag must hold its schedule id as decimal text;
                // Integer.parseInt throws on anything else, and a missing tag fails at toString.
                if (ids.contains(Integer.parseInt(slideView.getTag(R.id.id).toString()))) {
                    slideView.markStale();
                    adapterChanged = true;
                }
            }
        }
        // Notifying happens only when some view was marked, and it is done on the UI thread.
        if (adapterChanged) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private List<Integer> findDependentSlides(List<Integer> ids) {
        List<Integer> dependentSlides;
        if (ListUtils.isNullOrEmpty(slideList)) {
            dependentSlides = new ArrayList<Integer>();
        } else {
            dependentSlides = new ArrayList<Integer>();
            // Results keep slideList order; the break stops at the first matching dependency, and
            // addIfAbsent keeps a schedule id from being listed twice.
            for(Slide aSlide: slideList) {
                for (Integer aScheduleId: aSlide.getDependencies()) {
                    if (ids.contains(aScheduleId)) {
                        ListUtils.addIfAbsent(dependentSlides, aSlide.getSlideScheduleId());
                        break;
                    }
                }
            }
        }
        return dependentSlides;
    }


    private void scheduleViewRefresh() {
        // Reads the adapter field when it runs, so it uses whichever adapter is current 50 ms
        // later.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refreshViews();
            }
        }, 50);
    }

    protected void showRefreshProgress() {
        // Both progress methods go through the host activity's dialog, so requestRefresh and the
        // query callbacks share one dialog.
        getStandardActivity().showProgressDialog("Refreshing...");
    }

    protected void hideRefreshProgress() {
        getStandardActivity().hideProgressDialog();
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because progress is shown by the activity dialog
        // instead; with no screen id set, nothing else happens.
        refreshLayout.setRefreshing(false);
        requestRefresh();
    }

    private int indexOfSlide(int scheduleId) {
        int foundIndex = -1;

        // Linear scan; the first slide with the id wins, and -1 is returned when none matches.
        for (int i = 0; i < slideList.size(); i++) {
            if(slideList.get(i).getSlideScheduleId()==scheduleId) {
                foundIndex = i;
                break;
            }
        }

        return foundIndex;
    }

    private List<Integer> upsertSlides(List<Slide> slides) {
        List<Integer> scheduleIds = new ArrayList<Integer>();
        // Existing schedule ids are replaced in place and new ones inserted; the returned list
        // holds every non-null incoming id in incoming order.
        for (int i = 0; i < slides.size(); i++) {
            Slide aSlide = slides.get(i);
            // A null entry is skipped but still counts in i, so it shifts where later new slides
            // go. Example: incoming [null, A], with A new, puts A at index 1.
            if (aSlide != null) {
                int index = indexOfSlide(aSlide.getSlideScheduleId());
                if (indexOfSlide(aSlide.getSlideScheduleId()) > -1) {
                    slideList.set(index, aSlide);
                } else {
                    // A new slide is inserted at its position in the incoming batch. For example,
                    // the third new slide goes to index 2, which moves the existing slides down.
                    // The index must not be larger than slideList.size(). An empty view slot goes in
                    // at the same index, so the adapter's kept views stay index-aligned with it.
                    slideList.add(i, aSlide);
                    if (adapter != null) {
                        // The adapter's views list must have at least i entries here, or add
                        // throws.
                        adapter.getViews().add(i, null);
                    }
                }

                // Replaced and inserted slides both count as updated.
                scheduleIds.add(aSlide.getSlideScheduleId());
            }
        }

        return scheduleIds;
    }

    private void removeMissingSlides(List<Integer> ids) {
        if (!ListUtils.isNullOrEmpty(slideList)) {
            // After a removal j steps back, so the slide shifted into slot j is checked too.
            // Example: [1, 2, 3] with ids [1] removes 2 at j=1, then 3 moves to index 1 and is
            // removed on the next pass, leaving [1].
            for (int j = 0;  j< slideList.size() && slideList.size() > 0;  j++) {
                Slide currentSlide = slideList.get(j);
                int currentScheduleId = currentSlide.getSlideScheduleId();
                if (!ids.contains(currentScheduleId)) {
                    // The adapter's views are not touched here; replaceSlides rebuilds the adapter
                    // afterwards through displaySlides.
                    slideList.remove(j);
                    j--;
                }
            }
        }
    }

    private void updateScheduleIds(ArrayList<Integer> slideIdsList, SlidesGetByScheduleIdRequest request) {
        // A null request changes nothing.
        if (request != null) {
            final List<Integer> staleIds = request.getSlideScheduleIds();
            // When the returned ids match the requested ids in the same order nothing is removed;
            // otherwise the ids ListUtils.symmetricDifference gives for the two lists are removed
            // from the adapter on the UI thread, while slideList is left as it is.
            if (!ListUtils.sameElementsInOrder(staleIds, slideIdsList)) {
                final List<Integer> missingIds = ListUtils.symmetricDifference(staleIds, slideIdsList);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            // Nothing happens if no adapter exists yet.
                            adapter.removeSlidesByScheduleId( missingIds);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores a set of style configurations under the slide styles key.
     *
     * @param db The database wrapper.
     * @param styles The styles to be stored.
     */
    private void storeNamedStyles(DbWrapper db, List<MobileAppConfiguration> styles) {
        db.beginBulkInsert();
        configurationsController.saveNamedConfigurations(styles, "SlideStyles");
        db.finishBulkInsert();
    }

    /**
     * Stores a set of style configurations to the database.
     *
     * @param db The database wrapper.
     * @param styles The styles to be stored.
     */
    private void storeStyles(DbWrapper db, List<MobileAppConfiguration> styles) {
        db.beginBulkInsert();
        configurationsController.saveConfigurations(styles);
        db.finishBulkInsert();
    }

    private void mergeSlides(List<Slide> slides, boolean partialUpdate) {
        // An empty batch changes nothing, so a full update with no slides does not clear the list.
        if (slides.size() > 0) {
            if (partialUpdate) {
                // Partial updates keep slides absent from the batch; full updates drop them.
                addSlidesAndRefresh(slides);
            } else {
                replaceSlides(slides);
            }
        }
    }

    private void addSlidesAndRefresh(List<Slide> slides) {
        List<Integer> updatedIds = upsertSlides(slides);
        // False lets the existing adapter swap in only the updated ids instead of being rebuilt.
        final boolean shouldReload = false;
        reloadSlides(updatedIds, shouldReload);
    }

    private void replaceSlides(List<Slide> slides) {
        List<Integer> updatedIds = upsertSlides(slides);
        // Removal comes after upserting, so every kept slide is in the batch; the adapter is then
        // rebuilt because the removals left its views out of step.
        removeMissingSlides(updatedIds);
        final boolean shouldReload = true;
        reloadSlides(updatedIds, shouldReload);
    }

    private void reloadSlides(final List<Integer> ids, final boolean shouldReload) {
        // A detached fragment skips the reload, though slideList still holds the merged slides.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without an adapter no slides were displayed before, so they are displayed
                    // now.
                    if (shouldReload || adapter == null) {
                        displaySlides();
                    } else {
                        // The adapter gets the whole merged list plus the ids that changed.
                        adapter.replaceSlides(slideList, ids);
                    }
                }
            });
        }
    }
}
