package com.norsarel.conveniencego.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing for the demo pump: decimals rounded to a number of places, cents and
 * thousandths of a gallon.
 */
public class NumberUtils
{
	/**
	 * "3.2994" with 3 places gives 3.299.
	 */
	public double toDecimal(String value, int places)
	{
		// Surrounding spaces are allowed and HALF_UP rounds halves away from zero: "1.0005" with 3
		// places gives 1.001. Any other text throws NumberFormatException.
		return new BigDecimal(value.trim()).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * "2500" gives 25.00.
	 */
	public double parseCents(String cents)
	{
		// Fractions pass through: "2550.5" gives 25.505.
		return Double.parseDouble(cents) / 100.0;
	}

	/**
	 * "7123" gives 7.123.
	 */
	public double parseVolume(String volume3Dec)
	{
		return Double.parseDouble(volume3Dec) / 1000.0;
	}
}
