/*
 * Backs a searchable list of banks. The adapter shows only the banks in its filtered list, and a
 * BankFilter pass fills that list with the banks whose names start with the typed text. getCount,
 * getItem and getView all read the filtered list rather than the constructor's full list, so no
 * rows appear until a filter pass has published results.
 */
package com.prinefen.MTAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.prinefen.R;

import java.util.ArrayList;

public class EkoBankAdapter extends ArrayAdapter<EKOBankGeSe> {
    private Context context;
    private final ArrayList<EKOBankGeSe> bankArray;

    private int layoutResource;
    /**
     * Starts empty, so the adapter reports zero items until publishResults first copies matches
     * into it.
     */
    private ArrayList<EKOBankGeSe> filteredBank = new ArrayList<>();

    public EkoBankAdapter(Context context, int LayoutResource,
                              ArrayList<EKOBankGeSe> bank) {
        super(context, LayoutResource, bank);

        this.context = context;
        this.bankArray = bank;
        this.layoutResource = LayoutResource;

    }

    public ArrayList<EKOBankGeSe> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        return filteredBank.size();
    }
    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter over the full bank list, so every pass matches against
        // the constructor's list and never narrows the previous results.
        return new BankFilter(this, bankArray);
    }
    @Override
    public EKOBankGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try{

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(layoutResource, parent, false);
            }

            // The position indexes the filtered list, in step with getCount and getItem.
            EKOBankGeSe department = filteredBank.get(position);
            TextView autoText = (TextView) view.findViewById(R.id.desc);
            autoText.setText(department.getBankName());

        }catch (Exception e){
            // Any failure, such as a layout with no desc view, leaves the row as it was inflated
            // or recycled, and the row is still returned.
            e.printStackTrace();
        }
        return view;
    }

    class BankFilter extends Filter {
        EkoBankAdapter adapter;
        private Object lock;
        ArrayList<EKOBankGeSe> originalList;
        ArrayList<EKOBankGeSe> filteredList;

        public BankFilter(EkoBankAdapter adapter, ArrayList<EKOBankGeSe> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<EKOBankGeSe>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new working list is built on every pass, so results.values is a fresh list object
            // each time.
            ArrayList<EKOBankGeSe> filteredList = new ArrayList<EKOBankGeSe>();
            final FilterResults results = new FilterResults();
            // Null or empty input, such as a cleared search box, yields every bank.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The match is a case-insensitive prefix test. Input " st" becomes "ST", which
                // matches "State Bank" but not "First State". Input of only spaces trims to "",
                // and every name starts with "", so it also yields every bank.
                final String filterPattern = constraint.toString().toUpperCase().trim();
                for (EKOBankGeSe bank : originalList) {
                    if (bank.getBankName().toUpperCase().startsWith(filterPattern)){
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
            // Clearing first means a pass with no matches leaves the list empty instead of keeping
            // old rows. notifyDataSetChanged then redraws the list from the new contents.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<EKOBankGeSe>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }
    private static class ViewHolder {

        TextView autoText;

    }

}
