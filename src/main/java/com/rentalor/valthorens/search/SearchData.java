/*
 * Holds one search hit: its type code and its XML attributes.
 */
package com.rentalor.valthorens.search;

import org.w3c.dom.NamedNodeMap;

public class SearchData {
	public int typeResult;
	public NamedNodeMap nnm = null;
}
