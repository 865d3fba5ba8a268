/*
 * Wraps a promotions search for BaseQuery. createRequest goes through getRequest, which gives
 * coupons and deals first-page paging when the caller left either unset, then returns the caller's
 * own request object. The query id comes from a static field shared by every instance, and replies
 * are parsed as PromotionsListResponse.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.promotions.Paging;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsListQuery extends BaseQuery {
    private final PromotionsListRequest request;

    /**
     * This field is static and mutable, and getQueryId reads it on each call. A change here
     * therefore alters the id reported by every PromotionsListQuery afterwards, including ones
     * already created.
     */
    public static int requestType = 111;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BaseRequest createRequest() {
		return getRequest();
	}

	/**
	 * initializes PromotionsListQuery object
	 *
	 * @param context
	 *            activity
	 * @param callback
	 *            callback
	 */
	public PromotionsListQuery(Context context, QueryCallback callback, PromotionsListRequest request) {
		super(context, callback);
        this.request = request;
	}

    protected PromotionsListRequest getRequest() {
        // A Paging with page number 1 is built on every call, even when both pagings are already
        // set. When both are null, the same object is given to coupons and to deals.
        Paging firstPage = new Paging();
        firstPage.setPageNumber(1);

        // This mutates the caller's request in place, so a second call finds the pagings set and
        // changes nothing. The request must be non-null or this line throws NullPointerException.
        if (request.getCouponsPaging() == null) {
            request.setCouponsPaging(firstPage);
        }

        if (request.getDealsPaging() == null) {
            request.setDealsPaging(firstPage);
        }

        return request;
    }

	@Override
	protected String getServicePath(Context context) {
		return "/Services/MobileApp/Promotions/SearchResults";
	}

	@Override
	protected int getQueryId() {
		return requestType;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<PromotionsListResponse>() {
		}.getType();
	}

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
