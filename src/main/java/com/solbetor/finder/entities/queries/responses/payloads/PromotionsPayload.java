package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;

import java.util.List;

/**
 * Promotions: the deals, each read by the Deal deserializer (a coupon among them as a Coupon), and
 * the coupons.
 */
public class PromotionsPayload extends BasePayload
{
	/**
	 * Deals may hold Coupon objects, as the class comment says, so test with instanceof before
	 * treating one as a Coupon.
	 */
	private List<Deal> deals;
	private List<Coupon> coupons;

	public List<Deal> getDeals()
	{
		return deals;
	}

	public List<Coupon> getCoupons()
	{
		return coupons;
	}
}
