/*
 * Reads the country strings once, in the constructor, and serves them by position. Each row shows
 * the full string and keeps it as the view's tag. getItem returns the raw string, which
 * RegistrationActivity casts and parses for the dialing code.
 */
package com.solmeno.movineo2.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeno.movineo2.R;

/**
 * Country dropdown adapter over the "Country (+code)" items of R.array.countries.
 */
public class RegistrationSpinnerAdapter extends BaseAdapter
    {
    protected final Context context;
    protected final String[] items;

    public RegistrationSpinnerAdapter(final Context context)
	    {
		this.context = context;
		this.items = context.getResources().getStringArray(R.array.countries);
	    }

	@Override
	public final int getCount()
	    {
		return items.length;
	    }

	@Override
	public final Object getItem(final int position)
	    {
		return items[position];
	    }

	@Override
	public final long getItemId(final int position)
	    {
		// The position doubles as the id, so ids stay stable only as long as the array order does.
		return position;
	    }

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	    {
		return createItemView(position, convertView);
	    }

	/** Shows the whole item, for example "Poland (+48)". */
	protected View createItemView(final int position, final View convertView)
	    {
		View view = convertView;
		// Reuses a recycled row when one is given. Otherwise it inflates with no parent, so the
		// row layout's own layout params are not applied against the spinner.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.registration_spinner_item, null);
		((TextView) view.findViewById(R.id.label)).setText(items[position]);
		bindItem(view, items[position]);
		return view;
	    }

	/** Keeps the whole item on its view. */
	protected final void bindItem(final View view, final String item)
	    {
		view.setTag(item);
	    }
    }
