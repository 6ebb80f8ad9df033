/*
 * Backs a pinned-section list of car brands that mixes section-title rows and brand rows. Both
 * kinds are BrandListAdapter.BrandItem objects, and the item's type field picks the kind.
 * Selection is single: the selected bean, the holder showing it and its position are kept here,
 * and BrandClickListener, setSelectedPosition or setItems move them. Brand rows reuse inflated
 * views through BrandViewHolder. Section rows are new TextViews, and isItemViewPinned reports them
 * as pinned. A registered OnBrandSelectedListener hears each selection made by a click.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.PinnedSectionListView;

import java.util.ArrayList;

public class CarBrandAdapter extends BaseChejiaAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    /**
     * Bean whose checked flag is currently true, kept so its flag can be cleared when another
     * brand is chosen.
     */
    protected CarBrandBean selectedBrand;
    OnBrandSelectedListener brandListener;
    private LayoutInflater layoutInflater;
    /**
     * Holder last marked by a click, kept so its check mark can be hidden on the next click.
     */
    protected BrandViewHolder selectedHolder;
    /**
     * -1 means no selection; bindBrand also sets it whenever it binds a checked bean.
     */
    int selectedPosition = -1;
    private int sectionPadding;
    private int sectionColor;
    private int activeColor;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CarBrandAdapter(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        activeColor = context.getResources().getColor(R.color.color_5db);
        sectionColor = context.getResources().getColor(R.color.section_color);
        // Base padding in pixels for section rows, 5dp scaled by ScreenUtil.density. At density 2
        // it is 10 px, and the left padding is twice that.
        sectionPadding = (int) (5 * ScreenUtil.density);
    }

    @Override
    public void setItems(ArrayList items, boolean clear) {
        if (clear && selectedBrand != null) {// 如果需要重置,我们把上一次的选择清除
            selectedBrand.checked = false;
        }
        super.setItems(items, clear);
        // After the base adapter takes the list, the first item with a checked bean becomes the
        // selection, so a list that arrives with a preselected brand keeps it. Every item must be
        // a BrandItem or the cast fails; header items may have a null bean.
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                BrandListAdapter.BrandItem item = (BrandListAdapter.BrandItem) items.get(i);
                if (item.bean != null && item.bean.checked) {
                    selectedBrand = item.bean;
                    break;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BrandListAdapter.BrandItem brandItem = (BrandListAdapter.BrandItem) getItem(position);
        // type 1 is a section header, anything else a brand row
        if (brandItem.type != 1) {
            BrandViewHolder holder;
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.car_model_list_item, null);
                holder = new BrandViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (BrandViewHolder) convertView.getTag();
            }
            CarBrandBean brand = brandItem.bean;
            bindBrand(brand, holder, position);
            // The divider under a brand row is hidden when the next row is a section header. The
            // last row keeps its divider.
            if (position + 1 < this.getCount()
                    && getItemViewType(position + 1) == 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Section rows ignore convertView and build a new styled TextView on every call, with
            // the item's title as text.
            view = new TextView(context);
            ((TextView) view).setTextColor(activeColor);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView) view).setPadding(sectionPadding * 2, sectionPadding, sectionPadding,
                    sectionPadding);
            ((TextView) view).setBackgroundColor(sectionColor);
            ((TextView) view).setText(brandItem.title);

        }
        return view;
    }

    private void bindBrand(CarBrandBean brand, BrandViewHolder holder, int position) {
        holder.nameText.setText(brand.name);
        // Price is a string: exactly "0" shows the no-price text, and anything else is shown
        // followed by 万.
        if ("0".equals(brand.price)) {
            holder.priceText.setText("新车价：暂无");
        } else {
            holder.priceText.setText("新车价：" + brand.price + "万");
        }

        applyTextColor(brand.checked, holder);
        setChecked(holder, brand.checked);
        if (brand.checked) {
            selectedPosition = position;
        }
        // A new listener is set on every bind so that it carries this row's current bean, holder
        // and position.
        holder.clickArea.setOnClickListener(new BrandClickListener(this, holder, brand, position));
    }

    public void setChecked(BrandViewHolder holder, boolean checked) {
        if (checked) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }
        applyTextColor(checked, holder);
    }

    /**
     * Checked rows use the highlight colour for both texts; unchecked rows use separate colours
     * for the name and the price.
     */
    private void applyTextColor(boolean checked, BrandViewHolder holder) {
        if (checked) {
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text_h));
            holder.priceText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text_h));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text));
            holder.priceText.setTextColor(context.getResources().getColor(
                    R.color.color_7f));
        }
    }

    public void setBrandListener(OnBrandSelectedListener listener) {
        brandListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for brand rows and 1 for section headers, which must match the values
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BrandListAdapter.BrandItem brandItem = (BrandListAdapter.BrandItem) getItem(position);
        return brandItem != null ? brandItem.type : 0;
    }

    @Override
    public boolean isItemViewPinned(int viewType) {
        // Only section headers, type 1, stay pinned while scrolling.
        if (viewType == 1) {
            return true;
        } else {
            return false;
        }
    }

    public interface OnBrandSelectedListener {
        public void onBrandSelected(CarBrandBean brand);
    }

    public class BrandViewHolder {
        public View rootView, clickArea, divider, checkedIcon;
        public TextView nameText;
        private TextView priceText;

        public BrandViewHolder(View root) {
            rootView = root;
            nameText = (TextView) root.findViewById(R.id.car_select_item_text);
            clickArea = root.findViewById(R.id.car_brand_item_click);
            divider = root.findViewById(R.id.car_select_item_line);
            checkedIcon = root.findViewById(R.id.car_select_item_checked);
            priceText = (TextView) root.findViewById(R.id.car_select_item_price_text);
        }
    }

    public void setSelectedPosition(int selectedRight) {
        // Clears the old bean's flag first. A negative index stops there and leaves selectedBrand,
        // selectedPosition and the screen unchanged. A valid index marks that item's bean and
        // refreshes the list so bindBrand redraws the marks.
        if (selectedBrand != null) {
            selectedBrand.checked = false;
        }
        if (selectedRight >= 0) {
            selectedBrand = ((BrandListAdapter.BrandItem) this.items.get(selectedRight)).bean;
            selectedBrand.checked = true;
            this.selectedPosition = selectedRight;
            notifyDataSetChanged();
        }
    }
}
