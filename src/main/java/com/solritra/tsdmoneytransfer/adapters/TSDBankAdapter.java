/*
 * Feeds a bank list to a filterable list view and shows only the banks whose names start with the
 * typed text. Rows and counts come from filteredBank, which stays empty until a BankFilter run
 * publishes results. Each filter searches the full bankArray and, on publish, replaces the
 * contents of filteredBank.
 */
package com.solritra.tsdmoneytransfer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.solritra.tsdmoneytransfer.Beans.TSDBankGeSe;
import com.solritra.tsdmoneytransfer.R;

import java.util.ArrayList;

public class TSDBankAdapter extends ArrayAdapter<TSDBankGeSe> {

    private ArrayList<TSDBankGeSe> filteredBank = new ArrayList<>();
    private final ArrayList<TSDBankGeSe> bankArray;
    private int layoutResource;
    private Context context;

    public TSDBankAdapter(Context context, int LayoutResource, ArrayList<TSDBankGeSe> Bank) {
        super(context, LayoutResource, Bank);
        // assign the values to the fields of our adapter
        this.context = context;
        this.bankArray = Bank;
        this.layoutResource = LayoutResource;
    }

    /**
     * Returns the live list rather than a copy, so a caller holding it sees later filter results.
     */
    public ArrayList<TSDBankGeSe> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        // Counts filtered rows instead of the list given to the superclass, so the positions used
        // by getView and getItem index filteredBank.
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call, always over the complete bankArray, so successive searches
        // never narrow an earlier result.
        return new BankFilter(this, bankArray);
    }

    @Override
    public TSDBankGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            // Reuses a recycled row when one is given; only the description text is rebound.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(layoutResource, parent, false);
            } else {
                view = convertView;
            }

            TSDBankGeSe department = filteredBank.get(position);

            TextView autoText = (TextView) view.findViewById(R.id.description);

            autoText.setText(department.getBankName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Our Custom Filter Class.
     */
    class BankFilter extends Filter {

        TSDBankAdapter adapter;
        ArrayList<TSDBankGeSe> originalList;
        ArrayList<TSDBankGeSe> filteredList;
        private Object lock;

        public BankFilter(TSDBankAdapter adapter, ArrayList<TSDBankGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            final ArrayList<TSDBankGeSe> filteredList = new ArrayList<>();


            final FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Case-insensitive prefix match: typing "ax" gives "AX", which matches "Axis Bank"
                // but not "Bank Axis". Trimming comes after the empty check, so input of only
                // spaces becomes "" and matches every bank.
                String filterPattern = constraint.toString().toUpperCase().trim();

                for (TSDBankGeSe bank : originalList) {

                    if (bank.getBankName().toUpperCase().startsWith(filterPattern)) {
                        filteredList.add(bank);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Cleared first, so a filter with no matches leaves an empty list and the view shows
            // no rows.
            adapter.filteredBank.clear();

            if (results != null && results.count > 0) {
                // addAll copies the entries, so the adapter list does not share the filtering
                // run's list.
                adapter.filteredBank.addAll((ArrayList<TSDBankGeSe>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView autoText;
    }
}
