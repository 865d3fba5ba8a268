/*
 * Describes a single-promotion lookup for the shared BaseQuery machinery. The caller supplies a
 * ready PromotionDetailsRequest, and createRequest hands it back unchanged. The remaining
 * overrides give the service path, a fixed query id, the PromotionDetailsResponse type Gson uses
 * to parse the reply, and the class's simple name.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionDetailsQuery extends BaseQuery {
    /**
     * Held as given and never copied or altered here; it is final, so each query instance always
     * sends the same request object.
     */
    private final PromotionDetailsRequest request;

    /**
     * @inheritDoc
     */
    @Override
    protected BaseRequest createRequest() {
        return getRequest();
    }

    /**
     * initializes PromotionDetailsQuery object
     *
     * @param context  activity
     * @param callback callback
     */
    public PromotionDetailsQuery(Context context, QueryCallback callback, PromotionDetailsRequest request) {
        super(context, callback);
        this.request = request;
    }

    protected PromotionDetailsRequest getRequest() {
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Promotions/GetByCampaignGuidOrPromoId";
    }

    @Override
    protected int getQueryId() {
        // The id comes from joining two digit-only strings and parsing the result, so parsing
        // cannot fail and the id is the same on every call.
        return Integer.valueOf("34623" + "48");
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass lets the declared type argument be read at runtime and
        // handed to Gson.
        return new TypeToken<PromotionDetailsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // getSimpleName uses the runtime class, so a subclass would report its own name rather
        // than this one.
        return getClass().getSimpleName();
    }
}
