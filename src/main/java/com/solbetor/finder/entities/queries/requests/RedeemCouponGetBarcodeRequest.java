/*
 * Adds no fields; it carries only the BaseRequest fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class RedeemCouponGetBarcodeRequest extends BaseRequest
{
}
