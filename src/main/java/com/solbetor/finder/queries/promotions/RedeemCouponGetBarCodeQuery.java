/*
 * Requests a coupon barcode image through BaseQuery, always calling the RedeemCouponGetBarcode
 * path. The caller supplies both the RedeemCouponGetBarcodeRequest, which is sent unchanged, and
 * the query id, so one class can serve several ids. The reply is parsed as BarcodeImageResponse.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RedeemCouponGetBarCodeQuery extends BaseQuery {
    private final RedeemCouponGetBarcodeRequest request;
    /**
     * Unlike the other promotion queries, this id is not fixed. Whatever int the caller passes,
     * including zero or a negative value, is kept and later reported.
     */
    private final int requestType;

    /**
     * @inheritDoc
     */
    @Override
    protected BaseRequest createRequest() {
        return getRequest();
    }

    /**
     * initializes RedeemCouponGetBarCodeQuery object
     *
     * @param context  activity
     * @param callback callback
     */
    public RedeemCouponGetBarCodeQuery(Context context, QueryCallback callback, RedeemCouponGetBarcodeRequest request, int requestType) {
        super(context, callback);
        this.request = request;
        this.requestType = requestType;
    }

    protected RedeemCouponGetBarcodeRequest getRequest() {
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Promotions/RedeemCouponGetBarcode";
    }

    @Override
    protected int getQueryId() {
        // For example, a query built with requestType 7 reports 7 here on every call.
        return requestType;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<BarcodeImageResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
