/*
 * Pairs a string key with a selected flag.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class HandleAutoBean  implements Serializable{
	public String key;
	public boolean value;
	
	public HandleAutoBean(String _key,boolean _value){
		key=_key;
		value=_value;
	}
}
