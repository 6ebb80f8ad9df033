/*
 * Handles a click on a location message. It packs the stored latitude and longitude strings into a
 * new LocationBean and opens the map screen with it under "_EXTRA", using the chat adapter's
 * context.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.MapActivity;
import com.zalremex.chejia.bean.LocationBean;

class MapClickListener implements View.OnClickListener {
    final String latitude;
    final String longitude;
    final ChatAdapter owner;

    MapClickListener(ChatAdapter adapter, String lat, String lng) {
        this.owner = adapter;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.context, MapActivity.class);
        LocationBean loc = new LocationBean();
        loc.lat = latitude;
        loc.lng = longitude;
        i.putExtra("_EXTRA", loc);
        owner.context.startActivity(i);
    }
}
