/*
 * Holds the four fixed coefficients of one cubic and evaluates it.
 */
package fr.zenberel.modules.common.drawer;

/**
 * One segment of a cubic spline, a + b*u + c*u^2 + d*u^3 for u from 0 to 1.
 */
public class PistesCubic {

    private final float a;
    private final float b;
    private final float c;
    private final float d;

    public PistesCubic(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float eval(float u) {
        // Horner form: with a=1, b=2, c=0, d=1 at u=1, this gives ((1+0)*1+2)*1+1 = 4.
        return ((d * u + c) * u + b) * u + a;
    }
}
