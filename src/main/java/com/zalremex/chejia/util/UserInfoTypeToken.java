/*
 * Captures the UserInfo type so UserSession can deserialize stored JSON with Gson.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

final class UserInfoTypeToken extends TypeToken<UserInfo> {
}
