/*
 * Lists city search results, each with a star that shows and toggles the city's favourite flag.
 * getView reuses rows through a ViewHolder and draws the star from the CityGeSe value. The star's
 * click listener flips the flag both in the in-memory object and in the city table through
 * DatabaseHelper, so the list and the database stay in step without a reload.
 */
package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.garvaren.R;

import java.util.ArrayList;

public class SearchCityResultsAdapter extends BaseAdapter {
    private ArrayList<CityGeSe> cityList = new ArrayList<>();
    /**
     * Taken once from the list size in the constructor; later changes to cityList do not change
     * what getCount reports.
     */
    int count;
    Context context;
    int layoutId;
    private LayoutInflater layoutInflater;
    private DatabaseHelper dh;
    /**
     * Flag values written to the isFavourite column: 1 for a favourite, 0 otherwise.
     */
    int yesFavourite = 1;
    int noFavourite = 0;

    public SearchCityResultsAdapter(Context context, int layoutResId,ArrayList<CityGeSe> cityList) {

        layoutInflater = LayoutInflater.from(context);
        this.cityList = cityList;
        count = cityList.size();
        this.context = context;
        this.layoutId = layoutResId;
        dh = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return cityList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        CityGeSe city = cityList.get(position);

        if (convertView == null ) {
            convertView = layoutInflater.inflate(layoutId,parent,false );
            holder = new ViewHolder();

            holder.cityName = convertView.findViewById( R.id.cityName );
            holder.favourite = convertView.findViewById( R.id.city_image );
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cityName.setText( city.getCityname() );

        // Any value other than 1 draws the plain star.
        if(city.getFavourite() == yesFavourite){
            holder.favourite.setImageResource(R.drawable.selected_star);
        }else{
            holder.favourite.setImageResource(R.drawable.normal_star);
        }


        // A final copy lets the listener reach this row's star view.
        final ViewHolder holder1 = holder;
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time by the bound position; since the listener is replaced on
                // every bind, it matches the row currently shown.
                CityGeSe selectCity = cityList.get(position);
                // Only exactly 0 switches on; any other value is reset to 0. For example, flag 0
                // becomes 1 with the filled star, and flag 1 becomes 0 with the plain star.
                if(selectCity.getFavourite() == noFavourite){
                    holder1.favourite.setImageResource(R.drawable.selected_star);
                    selectCity.setFavourite(yesFavourite);
                    // Writes the new value to the isFavourite column of this city's row, keyed by
                    // city id.
                    dh.updateCity(DatabaseHelper.sqtable_ST_City,"isFavourite",selectCity.getCityid(),yesFavourite);
                }else{
                    holder1.favourite.setImageResource(R.drawable.normal_star);
                    selectCity.setFavourite(noFavourite);
                    dh.updateCity(DatabaseHelper.sqtable_ST_City,"isFavourite",selectCity.getCityid(),noFavourite);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView cityName;
        ImageView favourite;
    }
}
