/*
 * Handles a click on a car row's delete button by passing the row position captured at bind time
 * to the adapter's delete listener; nothing happens if no listener is set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class DeleteCarClickListener implements View.OnClickListener {
    final int position;
    final MyCarsAdapter adapter;

    DeleteCarClickListener(MyCarsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onDeleteClick(position);
        }

    }
}
