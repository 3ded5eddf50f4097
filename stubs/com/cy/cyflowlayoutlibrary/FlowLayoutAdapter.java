package com.cy.cyflowlayoutlibrary;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for CYFlowLayout's FlowLayoutAdapter: supplies the FlowLayout's children, one per item,
 * inflated from getItemLayoutID and filled by bindDataToView; a tap on a child calls onItemClick.
 */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> list;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    int getCount() {
        return list == null ? 0 : list.size();
    }

    T getItem(int position) {
        return list.get(position);
    }

    /** One item's view, with look-ups by id. */
    public static class ViewHolder {
        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
            return this;
        }
    }
}
