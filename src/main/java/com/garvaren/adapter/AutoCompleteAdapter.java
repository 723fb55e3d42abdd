/*
 * Supplies suggestions to an auto-complete text view, each suggestion a firm name and a mobile
 * number. fullList is what the adapter shows: getCount, getItem and getView all read it.
 * mOriginalValues is a copy made in the constructor, and filtering draws its results from it. The
 * filter yields nothing for a prefix under three characters and every original item otherwise.
 * publishResults makes that result the new fullList and then notifies the view.
 */
package com.garvaren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.garvaren.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletetextviewGeSe> implements Filterable
{

	/**
	 * Replaced as a whole by publishResults after each filter pass, so it can point to a different
	 * list than the one passed in.
	 */
	private ArrayList<AutocompletetextviewGeSe> fullList = null;
	private ArrayList<AutocompletetextviewGeSe> mOriginalValues = null;
	private ArrayFilter mFilter = null;

	public AutoCompleteAdapter(Context context, int textViewResourceId,ArrayList<AutocompletetextviewGeSe> list)
	{
		
		super(context, textViewResourceId,list);
		this.fullList = list;
		
		// A separate copy, so replacing fullList after filtering leaves the source entries
		// available to later filter passes.
		mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(list);
	}

	/**
	 * Count and items follow fullList, so they change as soon as a filter result is published.
	 */
	@Override public int getCount()
	{
		return fullList.size();
	}

	@Override public AutocompletetextviewGeSe getItem(int position)
	{
		return fullList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		if (v == null)
		{
			// The row layout is fixed here; the textViewResourceId given to the constructor is
			// passed only to the superclass.
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.autocompletetextview_layout, parent, false);
		}

		AutocompletetextviewGeSe l = fullList.get(position);

		// A null item leaves the row's views with whatever text they already had.
		if (l != null)
		{
			TextView firm = (TextView) v.findViewById(R.id.a_firm);
			TextView mob = (TextView) v.findViewById(R.id.a_mobno);
			firm.setText(l.getAfirm());
			mob.setText(l.getAmob()) ;
		}
		return v;
	}

	/**
	 * Created once on first request and reused, so every filter pass shares one ArrayFilter.
	 */
	@Override public Filter getFilter() { 	if (mFilter == null) {
		mFilter = new ArrayFilter();
	}
		return mFilter;
	}

	private class ArrayFilter extends Filter
	{
		private Object lock ;
		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();

			if (mOriginalValues == null)
			{
				synchronized (lock)
				{
					mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
				}
			}

			ArrayList<AutocompletetextviewGeSe> queryResults = null;
			// A null prefix or one under three characters gives an empty result: "ab" yields no
			// suggestions, "abc" yields the full original list.
			if ( prefix == null || prefix.length() < 3 || mOriginalValues == null)
			{
				queryResults = new ArrayList<AutocompletetextviewGeSe>();
			}
			else
			{
				queryResults = autocomplete();
			}
			results.values = queryResults;
			results.count = queryResults.size();
			return results;

		}

		/**
		 * Copies every item of mOriginalValues in order, without looking at the prefix, so "abc"
		 * and "xyz" return the same entries.
		 */
		private ArrayList<AutocompletetextviewGeSe> autocomplete()
		{
			ArrayList<AutocompletetextviewGeSe> queryResults = new ArrayList<AutocompletetextviewGeSe>();


			if ((mOriginalValues != null) && (mOriginalValues.size() >= 1))
			{

				for (AutocompletetextviewGeSe l : mOriginalValues)
				{
					queryResults.add(l);
				}
			}
			return queryResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// results.values is the list built in performFiltering, and it becomes the list the
			// adapter shows.
			if(results.values!=null)
			{
				Log.d("results",""+results.values);
				fullList = (ArrayList<AutocompletetextviewGeSe>)results.values;
				Log.d("fullist",""+fullList.toString());

			}
			else {
				fullList = new ArrayList<AutocompletetextviewGeSe>();
			}
			// An empty result calls notifyDataSetInvalidated and a non-empty one
			// notifyDataSetChanged, so after a short prefix the dropdown has no data to show.
			if (results.count > 0)
			{
				Log.d("result count",""+results.count);
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}

		}



	}
}
