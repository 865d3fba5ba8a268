/*
 * Asks for promotions with separate paging for coupons and for deals, so each list can move to its
 * own page. Either Paging stays null until it is set.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.promotions.Paging;

public class PromotionsListRequest extends BaseRequest
{
	private Paging couponsPaging;
	private Paging dealsPaging;

	public Paging getCouponsPaging()
	{
		return couponsPaging;
	}

	public void setCouponsPaging(Paging couponsPaging)
	{
		this.couponsPaging = couponsPaging;
	}

	public Paging getDealsPaging()
	{
		return dealsPaging;
	}

	public void setDealsPaging(Paging dealsPaging)
	{
		this.dealsPaging = dealsPaging;
	}
}
