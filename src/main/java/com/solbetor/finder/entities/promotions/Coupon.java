package com.solbetor.finder.entities.promotions;

/**
 * A promotion that the user redeems.
 */
public class Coupon extends Deal
{
}
