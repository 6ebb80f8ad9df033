/*
 * Gson type token for the BaseGsonBean<UploadImage> reply parsed in ChatFileUploader.uploadSound;
 * the owner is only stored.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.google.gson.reflect.TypeToken;

class UploadResultToken extends TypeToken<BaseGsonBean<UploadImage>> {
	final ChatFileUploader owner;

	UploadResultToken(ChatFileUploader owner) {
		this.owner = owner;
	}
}
