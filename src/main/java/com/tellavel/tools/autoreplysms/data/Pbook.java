/*
 * Pairs an id with a name, plus a flag for whether it has more than one number; the flag starts
 * false and changes only through setIsMultipleNumber.
 */
package com.tellavel.tools.autoreplysms.data;

public class Pbook {

	private int id;
	private String name;
	
	private boolean isMultipleNumber;
	
	public Pbook(int _id, String _name){
		id = _id;
		name = _name;
		isMultipleNumber = false;
	}
	
	public void setIsMultipleNumber(boolean yes){
		isMultipleNumber = yes;
	}
	
	public boolean isMultipleNumber(){
		return isMultipleNumber;
	}
	
	public int getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
}
