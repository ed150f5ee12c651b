/*
 * Draws a sub-slope as a smooth curve and lets a caller pick and edit its points. paintCanvas fits
 * a natural cubic spline separately to the divided x and y coordinates, then approximates each
 * spline piece with STEPS straight lines. selectPoint stores the index of a point near a touch in
 * selection, and setPoint and removePoint act on that index, so a selection must come first; with
 * none they do nothing.
 */
package com.rentalor.valthorens.map.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.rentalor.valthorens.map.SubSlope;

import java.util.Iterator;

public class ControlCurve {

	public static final int STEPS = 12;
	public static final int EPSILON = 36;

	public int color = Color.BLACK;
	public boolean selected = false;
	private SubSlope subSlope;
	private int selection = -1;

	public ControlCurve(SubSlope sub) {
		subSlope = sub;
	}

	public void paintCanvas(Canvas canvas, Paint paint,int division) {

		Path path = new Path();
		if (subSlope.getListPoint().size() < 2) return;

		// The first argument is the segment count: 3 points give n = 2 and two cubics per axis.
		Cubic[] X = calcNaturalCubic(subSlope.getListPoint().size()-1, subSlope.getPointsX(division));
		Cubic[] Y = calcNaturalCubic(subSlope.getListPoint().size()-1, subSlope.getPointsY(division));

		// very crude technique - just break each segment up into steps lines
		path.moveTo(Math.round(X[0].eval((float)0)), Math.round(Y[0].eval((float)0)));

		for(int i=0; i<X.length; i++)
			for(int j=0; j<=STEPS; j++) {
				// u runs 0, 1/12, ... up to 1, so each piece is sampled 13 times.
				float u = j / (float) STEPS;
				path.lineTo(Math.round(X[i].eval(u)), Math.round(Y[i].eval(u)));
				path.moveTo(Math.round(X[i].eval(u)), Math.round(Y[i].eval(u)));
			}

		path.close();
		canvas.drawPath(path, paint);

	}

	private static Cubic[] calcNaturalCubic(int n, int[] x) {
		float[] gamma = new float[n+1];
		float[] delta = new float[n+1];

		float[] D = new float[n+1];
		int i;
		/* 
		 We solve the equation [2 1 ] [D[0]]   [3(x[1] - x[0])  ]
		 |1 4 1 | |D[1]|   |3(x[2] - x[0])  | 
		 |  1 4 1 | | .  | = |      .         | 
		 |    ..... | | .  |   |      .         | 
		 |     1 4 1| | .  |   |3(x[n] - x[n-2])| 
		 [       1 2] [D[n]]   [3(x[n] - x[n-1]]

		 by using row operations to convert the matrix to upper triangular
		 and then back sustitution.  The D[i] are the derivatives at the knots.
		 */

		gamma[0] = 1.0f/2.0f;
		// Forward elimination of the tridiagonal system: gamma holds the reciprocal pivots, with 2
		// on the diagonal in the first and last rows and 4 elsewhere.
		for ( i = 1; i < n; i++)
			gamma[i] = 1/(4-gamma[i-1]);
		gamma[n] = 1/(2-gamma[n-1]);

		delta[0] = 3*(x[1]-x[0])*gamma[0];
		for ( i = 1; i < n; i++)
			delta[i] = (3*(x[i+1]-x[i-1])-delta[i-1])*gamma[i];
		delta[n] = (3*(x[n]-x[n-1])-delta[n-1])*gamma[n];

		// Back-substitution yields the knot derivatives from the last knot down to the first.
		D[n] = delta[n];
		for ( i = n-1; i >= 0; i--)
			D[i] = delta[i] - gamma[i]*D[i+1];

		/* now compute the coefficients of the cubics */ 
		Cubic[] cubics = new Cubic[n];
		// Each segment's four coefficients come from its end values x[i], x[i+1] and end
		// derivatives D[i], D[i+1].
		for ( i = 0; i < n; i++)
			cubics[i] = new Cubic((float)x[i], D[i], 3*(x[i+1] - x[i]) - 2*D[i] - D[i+1], 
					2*(x[i] - x[i+1]) + D[i] + D[i+1]);
		return cubics;
	}

	public int selectPoint(Point p) {
		selection = -1;

		for (Point point : subSlope.getListPoint()) {
			// EPSILON bounds the squared distance, so the pick radius is under 6: a point at
			// (10,10) is picked by a touch at (14,14), giving 32, but not at (15,14), giving 41.
			if (sqr(point.x - p.x) + sqr(point.y - p.y) < EPSILON) {
				selection = subSlope.getListPoint().indexOf(point);
				break;
			}
		}

		return selection;
	}

	static int sqr(int x) {
		return x*x;
	}

	public void setPoint(Point p) {
		if (selection >= 0)
			subSlope.setPoint(selection, p);
	}

	public void removePoint() {
		if (selection >= 0)
			subSlope.removePoint(selection);
	}

	public int getSelection() {
		return selection;
	} 	

	public String toString() {
		StringBuffer result = new StringBuffer();
		for(Iterator it = subSlope.getListPoint().iterator(); it.hasNext();) {
			Point p = (Point) it.next();
			result.append(" " + p.x + " " + p.y);
		}
		return result.toString();
	}

}
