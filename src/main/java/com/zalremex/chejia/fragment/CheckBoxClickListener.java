/*
 * Forwards a checkbox click to the fragment's selectPaiLiang. It passes the box's tag, which must
 * be a Float or the cast throws, and the checked state after the click.
 */
package com.zalremex.chejia.fragment;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final SelectCarFragment.PaiLiangAdapter outer;
    final CheckBox box;

    CheckBoxClickListener(SelectCarFragment.PaiLiangAdapter outer, CheckBox box) {
        this.outer = outer;
        this.box = box;
    }

    @Override
    public void onClick(View arg0) {
        outer.fragment.selectPaiLiang((Float)box.getTag(), box.isChecked());
    }
}
