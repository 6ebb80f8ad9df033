package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map controller, a renderer. It draws nothing and only holds
 * the status last set.
 */
public class BaiduMap {
    private MapStatus status;

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public MapStatus getMapStatus() {
        return status;
    }
}
