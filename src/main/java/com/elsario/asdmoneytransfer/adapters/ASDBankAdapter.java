/*
 * Shows banks in a dropdown list and narrows them by name prefix. The adapter takes its size and
 * items from filteredBank, which starts empty. Nothing appears until BankFilter has run and
 * publishResults has filled that list. bankArray stays the full, unfiltered source for every
 * filter pass.
 */
package com.elsario.asdmoneytransfer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elsario.asdmoneytransfer.Beans.ASDBankGeSe;
import com.elsario.asdmoneytransfer.R;

import java.util.ArrayList;

public class ASDBankAdapter extends ArrayAdapter<ASDBankGeSe> {

    private final ArrayList<ASDBankGeSe> bankArray;
    private Context context;
    /**
     * Holds what is displayed. getCount, getItem and getView all index this list, not bankArray.
     */
    private ArrayList<ASDBankGeSe> filteredBank = new ArrayList<>();
    private int layoutResource;

    public ASDBankAdapter(Context context, int LayoutResource, ArrayList<ASDBankGeSe> bank) {
        super(context, LayoutResource, bank);
        this.context = context;
        this.bankArray = bank;
        this.layoutResource = LayoutResource;
    }

    public ArrayList<ASDBankGeSe> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A new BankFilter is made on each call and always filters from bankArray. An earlier
        // filter result therefore never limits a later one.
        return new BankFilter(this, bankArray);
    }

    @Override
    public ASDBankGeSe getItem(int position) {
        return filteredBank.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(layoutResource, parent, false);
            } else {
                view = convertView;
            }

            ASDBankGeSe department = filteredBank.get(position);
            TextView autoText = (TextView) view.findViewById(R.id.description);
            autoText.setText(department.getBankName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView autoText;
    }

    class BankFilter extends Filter {
        ASDBankAdapter adapter;
        ArrayList<ASDBankGeSe> originalList, filteredList;
        private Object lock;

        public BankFilter(ASDBankAdapter adapter, ArrayList<ASDBankGeSe> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // A new list is built on every pass and handed to publishResults. publishResults
            // copies it, so the next pass cannot change what is shown.
            final ArrayList<ASDBankGeSe> filteredList = new ArrayList<>();
            final Filter.FilterResults results = new Filter.FilterResults();
            // A null or empty constraint returns every bank.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching ignores case and the spaces around the typed text. For example, "  sta"
                // becomes "STA", which matches "State Bank" but not "Bank of State".
                final String filterPattern = constraint.toString().toUpperCase().trim();
                for (ASDBankGeSe bank : originalList) {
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first means an empty result empties the dropdown. Items are added only for
            // a non-zero count, then notifyDataSetChanged redraws the list.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<ASDBankGeSe>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
