/*
 * The response to a promotions list request, with deals and coupons in PromotionsPayload.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsPayload;

public class PromotionsListResponse extends BaseResponse<PromotionsPayload>
{
}
