/*
 * Click handler that starts a car database update, using the owning update task's service as the
 * context and the clicked update's url and version.
 */
package com.zalremex.chejia.service;

import android.view.View;

import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.util.CarDbUpdater;

class UpdateClickListener2 implements android.view.View.OnClickListener {
    final SycResourceService.CarDbUpdateTask task;
    final CarDBUpdate update;

    UpdateClickListener2(SycResourceService.CarDbUpdateTask carDbUpdateTask, CarDBUpdate dBUpdate) {
        this.task = carDbUpdateTask;
        this.update = dBUpdate;
    }

    public void onClick(View v) {
        CarDbUpdater.startUpdate(this.task.service, this.update.url, this.update.version, false);
    }
}
