/*
 * Keeps the map's slopes in a HashSet, so a slope whose id equals one already present is not added
 * again, and iteration order is unspecified.
 */
package com.rentalor.valthorens.map;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Slopes {

	private Set<Slope> slopes;

	public Slopes() {
		slopes = new HashSet<Slope>();
	}

	public Set<Slope> getSlopes() {
		return slopes;
	}

	/**
	 * Replaces the set itself, so later adds go into the caller's set.
	 */
	public void setSlopes(Set<Slope> slopes) {
		this.slopes = slopes;
	}

	public int getSlopesSize() {
		return slopes.size();
	}

	public void addSlope(Slope slope) {
		slopes.add(slope);
	}

	public void addAllSlopes(Collection<Slope> c) {
		slopes.addAll(c);
	}

	public Iterator<Slope> getSlopesIterator() {
		return slopes.iterator();
	}

	public void clearSlopes() {
		slopes.clear();
	}


}
