package com.tellavel.tools.autoreplysms.data;

/**
 * One row of the phone-book picker: a contact and whether it is selected.
 */
public class PbList {

	private Pbook pbook;
	private boolean isSelected;
	
	public PbList(Pbook _pbook, boolean _isSelected){
		pbook = _pbook;
		isSelected = _isSelected;
	}
	
	public Pbook getPbook(){
		return pbook;
	}
	
}
