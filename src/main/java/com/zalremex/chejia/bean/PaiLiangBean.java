/*
 * Pairs a float displacement key with a selected flag.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class PaiLiangBean implements Serializable{
	public float key;
	public boolean value;
	
	public PaiLiangBean(float _key,boolean _value){
		key=_key;
		value=_value;
		
	}
}
