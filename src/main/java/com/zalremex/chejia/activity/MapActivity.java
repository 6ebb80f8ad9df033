/*
 * Shows one location on a Baidu map. The LocationBean arrives in the intent as a Serializable
 * "_EXTRA". initData hands it to the CityMapView and centres the camera on its coordinates at zoom
 * 15, while the lifecycle methods pass resume, pause and destroy on to the map view.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.view.CityMapView;

import java.io.Serializable;

public class MapActivity extends BaseActivity
{
    private CityMapView mapView;
    private LocationBean location;

    @Override
    public void initView()
    {
        setContentView(R.layout.map);
    }

    @Override
    public void onIntentData(Intent intent)
    {
        // Cast only when present; the activity expects a LocationBean under this key.
        Serializable serializableExtra = intent.getSerializableExtra("_EXTRA");
        if(serializableExtra != null)
        {
            location = (LocationBean) serializableExtra;
        }
    }

    @Override
    public void initListener()
    {
        mapView = (CityMapView) findViewById(R.id.detail_bmapView);
    }

    @Override
    public void onClickById(int resId)
    {
    }

    @Override
    public void initData()
    {
        mapView.setLocation(location);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Builds a status centred on the bean's latitude and longitude at zoom level 15 and
        // applies it with setMapStatus.
        builder.target(new LatLng(location.getLat(), location.getLng())).zoom(15.0f);
        mapView.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The map view is released before the activity's own teardown in super.onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }
}
