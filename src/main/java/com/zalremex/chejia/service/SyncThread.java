/*
 * Worker thread that first prepares local logo and city data, then runs the service's network sync
 * tasks.
 */
package com.zalremex.chejia.service;

class SyncThread extends Thread{
    final SycResourceService service;
    SyncThread(SycResourceService service){
        this.service=service;
    }

    @Override
    public void run() {
        //准备缓存
        service.prepareCache();
        service.runSyncTasks();
    }
}
