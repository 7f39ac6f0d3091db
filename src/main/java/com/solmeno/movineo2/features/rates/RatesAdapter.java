/*
 * List adapter that shows a list of Rate items, one row each, with the label and rate in two text
 * views. The rows come from whatever list setRates last stored.
 */
package com.solmeno.movineo2.features.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeno.movineo2.R;

import java.util.ArrayList;

/**
 * Rates listview adapter custom implementation
 */

public final class RatesAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<Rate> rates;

	public RatesAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}
	
	public final void setRates(final ArrayList<Rate> rates)
	{
		// Stores the caller's list reference; the adapter does not call notifyDataSetChanged
		// itself.
		this.rates = rates;
	}

	@Override
	public final int getCount()
	{
		// Before setRates is called the list is null, so the adapter reports zero rows instead of
		// failing.
		return (rates != null) ? rates.size() : 0;
	}

	@Override
	public final Object getItem(final int position)
	{
		return rates.get(position);
	}

	@Override
	public final long getItemId(final int position)
	{
		// Every item reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View row;
		TextView country;
		TextView rate;

		// Each call inflates a new row from rates_list_row, then fills its two text views from the
		// rate at this position.
		row = mInflater.inflate(R.layout.rates_list_row, null);
		country = (TextView) row.findViewById(R.id.rate_row_country);
		rate = (TextView) row.findViewById(R.id.rate_row_rate);

		country.setText(rates.get(position).getCountry());
		rate.setText(rates.get(position).getRate());

		return row;
	}
}
