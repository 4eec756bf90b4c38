/*
 * Does double arithmetic and half-up rounding through BigDecimal built from each value's shortest
 * decimal string, which avoids binary fraction noise.
 */
package com.belroro.utils;

import java.math.BigDecimal;

/** 金额的精确计算 */
public class MyMath {
	public static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double sub(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double mul(double a, double b) {
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	/** 四舍五入保留 scale 位小数 */
	public static double round(double value, int scale) {
		// round(2.345, 2) gives 2.35, because valueOf keeps the decimal 2.345 exactly before
		// rounding half up.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
