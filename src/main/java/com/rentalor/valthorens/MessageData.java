/*
 * Holds one message's fields as strings, each starting empty rather than null.
 */
package com.rentalor.valthorens;

public class MessageData {
	
public String id = "";
public String text = "";
public String created = "";
public String unread = "";
public String ofn = "";
public String oln = "";
public String op = "";

}
