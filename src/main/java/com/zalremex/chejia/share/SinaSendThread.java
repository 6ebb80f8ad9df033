/*
 * Uploads the edited text and image to Weibo off the UI thread, using the owner's current token
 * and shared request listener.
 */
package com.zalremex.chejia.share;

class SinaSendThread extends Thread {
	final SinaShare owner;
	SinaSendThread(SinaShare owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.mSinaRequest = new SinaRequest(owner.accessToken);
		owner.mSinaRequest.upload(owner.editText.getText().toString(), SinaShare.loadBitmap(owner.activity, owner.imageUrl), null, null, owner.requestListener);
	}

}
