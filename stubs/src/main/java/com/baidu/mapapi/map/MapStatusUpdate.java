package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's status change; it carries the new status.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
