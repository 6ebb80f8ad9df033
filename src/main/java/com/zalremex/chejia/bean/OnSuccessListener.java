/*
 * Serializable success callback whose default onSuccess does nothing.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class OnSuccessListener implements Serializable {
	private static final long serialVersionUID = 1195263315963483191L;

	public void onSuccess() {

	}
}
