/*
 * newInstance stores the title id in the arguments, and parseArguments reads it back.
 * initFragmentData adds a row for each part of that title, with one CheckBox per damage level
 * tagged with the level's id. onClick keeps checkedIds in step with the boxes, and getDamageIds
 * joins them. Since checkedIds lives on the instance, a rebuilt view ticks its boxes again from
 * it.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.util.LocalDbUtils;

import java.util.LinkedHashSet;

/**
 * One step of the detailed rating: the parts under one damage title, each with its damage levels
 * to tick. getDamageIds gives the ticked ones.
 */
public class RateStepFragment extends BaseFragment {
	private String titleId;
	/**
	 * Keeps the order of ticking and ignores repeats: ticking 5, then 3, then 5 again gives
	 * "5,3,".
	 */
	private final LinkedHashSet<String> checkedIds = new LinkedHashSet<String>();

	public static RateStepFragment newInstance(String damageTitleId) {
		RateStepFragment fragment = new RateStepFragment();
		Bundle args = new Bundle();
		args.putString("id", damageTitleId);
		fragment.setArguments(args);
		return fragment;
	}

	/** The ticked damage ids, each followed by a comma, e.g. "3,5,". */
	public String getDamageIds() {
		StringBuilder ids = new StringBuilder();
		for (String id : checkedIds) {
			ids.append(id).append(',');
		}
		// No ticks give the empty string.
		return ids.toString();
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		// Only a fragment made through newInstance has these arguments.
		titleId = getArguments().getString("id");
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.rate_step);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initFragmentData() {
		ViewGroup list = (ViewGroup) findViewInRoot(R.id.rate_step_list);
		for (CarDamageBean part : LocalDbUtils.getDamageList(titleId)) {
			// The parent supplies layout params only; the row is attached by the addView below.
			View row = inflater.inflate(R.layout.rate_step_item, list, false);
			((TextView) row.findViewById(R.id.rate_step_part)).setText(part.name);
			ViewGroup levels = (ViewGroup) row.findViewById(R.id.rate_step_levels);
			for (CarDamageBean level : LocalDbUtils.getDamageChildList(part.id)) {
				CheckBox box = (CheckBox) inflater.inflate(R.layout.rate_step_level, levels, false);
				box.setText(level.name);
				// onClick reads this tag back as the String id.
				box.setTag(level.id);
				// Ticks the box again when the view is rebuilt with the same instance.
				box.setChecked(checkedIds.contains(level.id));
				box.setOnClickListener(this);
				levels.addView(box);
			}
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		// A CheckBox toggles before its click listener runs, so this is the new state.
		if (((CheckBox) v).isChecked()) {
			checkedIds.add((String) v.getTag());
		} else {
			checkedIds.remove(v.getTag());
		}
	}
}
