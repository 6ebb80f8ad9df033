/*
 * Opens CarSourceInfoActivity for a tapped sub source row and passes the row's SubCarSourceBean as
 * _EXTRA. The row position is one past the adapter index, so tapping position 3 opens item 2.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.activity.CarSourceInfoActivity;
import com.zalremex.chejia.bean.SubCarSourceBean;

class SubSourceItemClickListener implements AdapterView.OnItemClickListener {
    final SubSourceListFragment fragment;

    SubSourceItemClickListener(SubSourceListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a pull-to-refresh header at position 0
        SubCarSourceBean bean = (SubCarSourceBean) this.fragment.listAdapter.getItem(position - 1);
        Intent intent = new Intent(this.fragment.getActivity(), CarSourceInfoActivity.class);
        intent.putExtra("_EXTRA", bean);
        this.fragment.getActivity().startActivity(intent);
    }
}
