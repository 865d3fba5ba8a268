/*
 * Reuses SlidesHomeQuery to fetch slides for chosen schedule ids. Both createRequest and
 * buildRequest are redirected to buildScheduleIdsRequest, which builds a
 * SlidesGetByScheduleIdRequest, fills the shared fields through prepareRequest and attaches the id
 * list. Because the parent's buildRequest is bypassed, no device location is added. The class
 * keeps the parent's response type and query name but has its own path and id.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.interfaces.QueryCallback;

import java.util.List;

public class SlidesByIdListQuery extends SlidesHomeQuery {
    /**
     * Null until setSlideScheduleIds is called. The list is read only when the request is built,
     * so it must be set before then.
     */
    private List<Integer> slideScheduleIds;

    @Override
    protected BaseRequest createRequest() {
        return buildScheduleIdsRequest();
    }

    @Override
    protected SlidesHomeRequest buildRequest() {
        // Overridden as well, so any parent code that calls buildRequest also gets the schedule-id
        // request instead of a home request.
        return buildScheduleIdsRequest();
    }

    /**
     * Creates a SlidesByIdListQuery object
     *
     * @param context  activity
     * @param callback callback
     */
    public SlidesByIdListQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    protected SlidesGetByScheduleIdRequest buildScheduleIdsRequest() {
        SlidesGetByScheduleIdRequest request = new SlidesGetByScheduleIdRequest(context);
        // Adds only the game user id and the cache versions. This throws NumberFormatException if
        // the stored game user id is not numeric.
        super.prepareRequest(request);
        request.setSlideScheduleIds(getSlideScheduleIds());

        return request;
    }

    public List<Integer> getSlideScheduleIds() {
        return slideScheduleIds;
    }

    public void setSlideScheduleIds(List<Integer> slideScheduleIds) {
        this.slideScheduleIds = slideScheduleIds;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Slides/ScheduleIds";
    }

    @Override
    protected int getQueryId() {
        return 1450;
    }
}
