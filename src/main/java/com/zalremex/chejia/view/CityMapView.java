/*
 * Draws a marker over the Baidu map. setLocation stores the place and invalidates the view, and
 * onDraw, after the map has drawn itself, paints a dot at the exact centre of the view with a
 * label below it. Nothing is drawn over the map until a location is set.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.ScreenUtil;

/**
 * Map of one place. The host centres the map on the place set with setLocation; a pin with the
 * place's street marks the centre of the view.
 */
public class CityMapView extends MapView {
    public BaiduMap baiduMap = getMap();
    private LocationBean location;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CityMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocation(LocationBean location) {
        this.location = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (location == null) {
            return;
        }
        // Sizes scale with ScreenUtil.density but never drop below 1, so at density 0.75 the dot
        // radius stays 8 px, while at 3 it is 24 px.
        float density = Math.max(ScreenUtil.density, 1);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.rgb(0xd9, 0x30, 0x25));
        canvas.drawCircle(x, y, 8 * density, paint);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // When street is null, the label falls back to "lat, lng".
        String text = location.street != null ? location.street : location.lat + ", " + location.lng;
        // The text baseline sits 28 density units below the centre, which is 20 below the dot's
        // lower edge.
        canvas.drawText(text, x, y + 28 * density, paint);
    }
}
