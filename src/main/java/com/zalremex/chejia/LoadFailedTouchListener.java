/*
 * Lets a tap on a fragment's load-failed view retry the load. When the finger lifts, the
 * fragment's list is put into its refreshing state and the view is hidden.
 */
package com.zalremex.chejia;

import android.view.MotionEvent;
import android.view.View;

class LoadFailedTouchListener implements View.OnTouchListener {
  final BaseFragment fragment;
  
  


  LoadFailedTouchListener(BaseFragment baseFragment) {
    this.fragment = baseFragment;
  }




  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // If the fragment has no listView, the view stays visible and the tap does nothing.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if(fragment.listView != null) {
        fragment.listView.setRefreshing();
        v.setVisibility(View.GONE);
      }
    }

    // Returning true consumes every touch, so views beneath the placeholder never receive it.
    return true;
  }

}
