/*
 * Mutable holder for a contact's names and phone, all null until set.
 */
package com.rentalor.valthorens;

public class ContactData {
	public String firstname = null;
	public String lastname = null;
	public String phone = null;
}
