/*
 * Turns a location result into the city id used for the appraiser request. The city name loses a
 * trailing 市, is looked up in the local city table, and the city and parent province ids are saved
 * to preferences before the city id goes to ChatManager.sendCityCode. Every path ends with a
 * sendCityCode call. It passes 0 when there is no location, no city name, no match, a thrown
 * exception or a failed location request.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.socket.log.Logger;

class CityLocationListener implements LocationHelper.LocationCallback {
    final ChatManager chatManager;

    CityLocationListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onSuccess(LocationBean bean) {
        if (bean != null && bean.city != null) {
            try {
                String name = bean.city;
                //如果最后一个是市，截取
                if (bean.city.endsWith("市")&&bean.city.length()>2) {
                    name = name.substring(0, name.indexOf("市"));
                }
                CityBean city = LocalDbUtils
                        .getCityByCode(name);
                // A null lookup falls through to the city-0 fallback below the try.
                if (city != null) {
                    AppPreferences.currentInstance().setCurCityCode(
                            city.id);

                    CityBean pCity = LocalDbUtils
                            .getCityById(city.parentid);
                    if (pCity != null) {
                        AppPreferences.currentInstance().setCurProvinceCode(
                                pCity.id);
                    }
                    Logger.log("评估师列表:" + name + ";id=" + city.id);
                    chatManager.sendCityCode(city.id);
                    // Returning here skips the fallback, so a resolved city is not followed by a
                    // second request with 0.
                    return;
                }
            } catch (Exception e) {
                // The exception is printed, and control continues to the city-0 fallback.
                e.printStackTrace();
            }
            //无法根据名字转城市ID
            chatManager.sendCityCode(0);
        } else {
            chatManager.sendCityCode(0);
        }
    }

    @Override
    public void onFailure() {
        chatManager.sendCityCode(0);
    }
}
