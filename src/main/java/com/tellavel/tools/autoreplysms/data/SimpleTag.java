/*
 * Wraps a single int position, set once and read through getPosition.
 */
package com.tellavel.tools.autoreplysms.data;

public class SimpleTag {

	int position;
	
	public SimpleTag(int _position){
		position = _position;
	}
	
	public int getPosition(){
		return position;
	}
	
}
