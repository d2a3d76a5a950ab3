package com.tormevik.mgovdatacollect;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 *          Utility class for adding a header to spinner
 */
public class HeaderSpinnerAdapter implements ListAdapter, SpinnerAdapter
{
	protected Context context;
	protected SpinnerAdapter wrappedAdapter;
	protected LayoutInflater layoutInflater;
	protected int headerLayoutId;
	protected int dropDownHeaderLayoutId;

	/**
	 * 
	 * @param wrappedAdapter
	 *            original spinner adapter of list
	 * @param headerLayoutId
	 *            view id for spinner header
	 * @param dropDownHeaderLayoutId
	 *            view id for drop down header
	 * @param context
	 *            current context
	 */
	public HeaderSpinnerAdapter(SpinnerAdapter wrappedAdapter,
			int headerLayoutId, int dropDownHeaderLayoutId, Context context) {
		this.wrappedAdapter = wrappedAdapter;
		this.context = context;
		this.headerLayoutId = headerLayoutId;
		this.dropDownHeaderLayoutId = dropDownHeaderLayoutId;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * @param adapter
	 *            original spinner adapter of list
	 * @param headerLayoutId
	 *            view id for spinner header
	 * @param context
	 *            current context
	 */
	public HeaderSpinnerAdapter(SpinnerAdapter adapter, int headerLayoutId,
			Context context) {
		this(adapter, headerLayoutId, -1, context);
	}

	protected View inflateDropDownHeader(ViewGroup parent) {
		return layoutInflater.inflate(dropDownHeaderLayoutId, parent, false);
	}

	protected View inflateHeader(ViewGroup parent) {
		return layoutInflater.inflate(headerLayoutId, parent, false);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		int count = wrappedAdapter.getCount();
		// The header takes position 0 and items shift by one, so 3 wrapped items give 4. An empty
		// adapter gives 0, so no header shows.
		return (count == 0) ? 0 : count + 1;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View result;

		// Without a drop-down header layout (-1), the header row is a blank view that still
		// occupies position 0.
		if (position == 0) {
			/*
			 * if no headerDropDownId is defined, return an empty view (to
			 * disable header row)
			 */
			result = (dropDownHeaderLayoutId == -1) ? new View(context)
					: inflateDropDownHeader(parent);
		} else {
			// convertView is not passed on, so the wrapped adapter builds a fresh view every time.
			result = wrappedAdapter.getDropDownView(position - 1, null, parent);
		}

		return result;
	}

	@Override
	public Object getItem(int position) {
		// The header has no item, so position 0 yields null.
		return (position == 0) ? null : wrappedAdapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// The header gets the last view type; with the single type a Spinner allows, that is the
		// type of the items too.
		return (position == 0) ? getViewTypeCount() - 1 : wrappedAdapter
				.getItemViewType(position - 1);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return (position == 0) ? inflateHeader(parent) : wrappedAdapter
				.getView(position - 1, null, parent);
	}

	@Override
	public int getViewTypeCount() {
		// A Spinner refuses adapters with more than one view type (from target SDK 21 on). Views
		// are never recycled here (getView passes no convertView), so the header shares the type.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be chosen, and areAllItemsEnabled returns false to match.
		return (position != 0);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are registered on the wrapped adapter, so its data changes refresh the
		// spinner.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}
}
