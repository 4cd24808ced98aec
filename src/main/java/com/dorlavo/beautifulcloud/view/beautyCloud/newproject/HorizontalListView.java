/*
 * Lays out all of an adapter's views side by side in one horizontal LinearLayout inside the scroll
 * view, with no recycling. setAdapter registers an observer whose change and invalidation
 * callbacks both rebuild the row through fill.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One scrolling row holding every view of the adapter side by side; rebuilt when the adapter's
 * data changes. The item views handle their own clicks.
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout container;
	private ListAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes a single direct child, so every item goes into this
		// container instead.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaching the observer from the previous adapter stops that adapter's later changes from
		// refilling the row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each view is built fresh with a null convertView, since fill has already removed the
			// old ones.
			container.addView(adapter.getView(i, null, container));
		}
	}
}
