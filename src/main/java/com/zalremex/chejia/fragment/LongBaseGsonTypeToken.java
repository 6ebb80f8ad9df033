/*
 * Captures the generic type BaseGsonBean<Long> for Gson, which a plain class literal cannot
 * express.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class LongBaseGsonTypeToken extends TypeToken<BaseGsonBean<Long>>
{
	final TabHomeFragment fragment;

	LongBaseGsonTypeToken(TabHomeFragment homeFragment)
	{
		this.fragment = homeFragment;
	}
}
