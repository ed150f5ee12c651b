/*
 * Mutable holder for one friend entry; names and phone start as empty strings, not null.
 */
package com.rentalor.valthorens;

public class FriendData {
	public String id = null;
	public String latitude = null;
	public String longitude = null;
	public String firstname = "";
	public String lastname = "";
	public String phone = "";
	public String iuid = null;
	public String cd = null;
	public String kind = null;
}
