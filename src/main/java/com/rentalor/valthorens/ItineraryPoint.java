/*
 * Holds one XML element's attribute map by reference.
 */
package com.rentalor.valthorens;

import org.w3c.dom.NamedNodeMap;

public class ItineraryPoint {
	public NamedNodeMap nnm = null;
	
	public ItineraryPoint (NamedNodeMap attributes) {
		nnm = attributes;
	}
}
