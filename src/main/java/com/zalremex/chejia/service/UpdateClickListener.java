/*
 * OK-button handler for SycHandler's car-database dialog; starts CarDbUpdater with the held
 * update's url and version and false, using the handler's service as context.
 */
package com.zalremex.chejia.service;

import android.view.View;

import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.util.CarDbUpdater;

class UpdateClickListener implements View.OnClickListener {
    final SycHandler handler;
    final CarDBUpdate update;

    UpdateClickListener(SycHandler handler, CarDBUpdate update) {
        this.handler = handler;
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        CarDbUpdater.startUpdate(handler.service, update.url, update.version, false);
    }
}
