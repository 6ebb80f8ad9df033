/*
 * Orders request parameters by name with String.compareTo, so the order is case-sensitive and
 * follows character codes. Values are ignored, and arguments must be NameValuePair instances with
 * non-null names.
 */
package com.zalremex.chejia.net;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class NameValuePairComparator implements Comparator{
	final RequestParams owner;
	NameValuePairComparator(RequestParams owner){
		this.owner=owner;
	}
	
    @Override
    public int compare(Object param1, Object param2) {
        NameValuePair p1 = (NameValuePair) param1;
        NameValuePair p2 = (NameValuePair) param2;
        return compareByName(p1,p2);
    }

	public int compareByName(NameValuePair p1, NameValuePair p2) {
	    return p1.getName().compareTo(p2.getName());
    }
}
