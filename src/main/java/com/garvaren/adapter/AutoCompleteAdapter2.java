/*
 * Drives an auto-complete list whose rows come only from filteredMembers, which starts empty, so
 * the dropdown shows nothing until a filter pass has published results. Each pass goes through a
 * new MemberFilter. An empty query copies back the list given to the constructor. Any other query
 * is handed to ba.GetList, and whatever it returns becomes the match list. publishResults refills
 * filteredMembers in place and notifies the view, so getCount, getItem and getView all index that
 * one list.
 */
package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.garvaren.BaseActivity;
import com.garvaren.R;

import java.util.ArrayList;

/**
 * Adapter for an auto-complete field. Its visible rows come only from filteredMembers, not from the
 * list handed to ArrayAdapter.
 */
public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {

    /**
     * List given to the constructor; it becomes the filter's original list and is restored in full
     * when the query is empty.
     */
    private final ArrayList<AutocompletetextviewGeSe> memberArray;
    private Context context;
    private int layoutResource;
    /**
     * Starts empty, so getCount is 0 before the first publishResults call.
     */
    private ArrayList<AutocompletetextviewGeSe> filteredMembers = new ArrayList<AutocompletetextviewGeSe>();


    /**
     * Supplies the matches for every non-empty query in performFiltering.
     */
    BaseActivity ba;

    public AutoCompleteAdapter2(Context c, int LayoutResource, ArrayList<AutocompletetextviewGeSe> member) {
        super(c, LayoutResource, member);
        context = c;
        memberArray = member;
        this.layoutResource = LayoutResource;
        ba = new BaseActivity();
    }

    /**
     * Returns the live list, which each later filter pass clears and refills.
     */
    public ArrayList<AutocompletetextviewGeSe> getFilteredMembers() {
        return filteredMembers;
    }

    @Override
    public int getCount() {
        return filteredMembers.size();
    }

    @Override
    public Filter getFilter() {
        // Builds a new filter on every call, each seeded with memberArray as its original list.
        return new MemberFilter(this, memberArray);
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return filteredMembers.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        try {


            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflation happens only when no recycled row is offered; the holder then caches
                // the three TextViews on the row's tag.
                convertView = inflater.inflate(layoutResource, parent, false);


                holder = new ViewHolder();

                holder.firm = (TextView) convertView.findViewById(R.id.a_firm);
                holder.mob = (TextView) convertView.findViewById(R.id.a_mobno);
                holder.mcode = (TextView) convertView.findViewById(R.id.a_mcode);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position indexes filteredMembers, the same list getCount sizes, so the two must not
            // drift apart between a publish and a redraw.
            AutocompletetextviewGeSe member = filteredMembers.get(position);
            if (member != null) {
                holder.firm.setText(member.getAfirm());
                holder.mob.setText(member.getAmob());
                holder.mcode.setText(member.getAmcode());
            }
        } catch (Exception e) {
            // Any failure while binding is only logged, and convertView is returned as it stands.
            e.printStackTrace();
        }
        return convertView;

    }


    static class ViewHolder {
        TextView firm, mob, mcode;
    }


    class MemberFilter extends Filter {

        AutoCompleteAdapter2 adapter;
        ArrayList<AutocompletetextviewGeSe> originalList;
        ArrayList<AutocompletetextviewGeSe> filteredList;
        private Object lock;

        public MemberFilter(AutoCompleteAdapter2 adapter, ArrayList<AutocompletetextviewGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<AutocompletetextviewGeSe>(originalList);
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A fresh list per pass keeps the list handed to an earlier publishResults from being
            // changed.
            filteredList = new ArrayList<AutocompletetextviewGeSe>();
            final FilterResults results = new FilterResults();


            // For example, "" or null yields a copy of every original member, while "ab" yields
            // exactly what GetList returns for "ab".
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                filteredList = ba.GetList(context, constraint.toString());

            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;

        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first means a zero count or null results leaves the dropdown empty.
            adapter.filteredMembers.clear();
            if (results != null && results.count > 0) {
                adapter.filteredMembers.addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
            }
            // Makes the view call getCount and getView again against the refilled list.
            adapter.notifyDataSetChanged();
        }

    }
}
