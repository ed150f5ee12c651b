/*
 * Holds the four coefficients of one spline segment and evaluates it: eval(0) gives a and eval(1)
 * gives a+b+c+d.
 */
package com.rentalor.valthorens.map.service;

/**
 * One segment of a natural cubic spline, a + b*u + c*u^2 + d*u^3 for u in [0,1], with the
 * coefficients ControlCurve.calcNaturalCubic computes.
 */
public class Cubic {

	float a, b, c, d;

	public Cubic(float a, float b, float c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	/**
	 * Horner form of the polynomial.
	 */
	public float eval(float u) {
		// With a=1, b=2, c=0, d=1 and u=0.5: ((0.5+0)*0.5+2)*0.5+1 = 2.125.
		return (((d * u) + c) * u + b) * u + a;
	}
}
