/*
 * Jumps the brand list to a letter picked on the side bar, using the fragment's letter-to-position
 * map, and shows the letter through the fragment's loading dialog. Letters that are absent from
 * the map are ignored.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SideBar;

class SelectCarSideBarListener implements SideBar.OnLetterChangedListener {
    final SelectCarFragment fragment;

    SelectCarSideBarListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetterChanged(String word, int position) {
        if (word != null && word.length() > 0) {
            Integer pos = fragment.brandLetterIndex.get(word);
            if (pos != null) {
                // setSelection counts header rows, so with one header a map position of 3 selects
                // row 4.
                fragment.brandListView.setSelection(pos.intValue() + fragment.brandListView.getHeaderViewsCount());
                fragment.loadingDialog.showText(word);
            }
        }
    }
}
