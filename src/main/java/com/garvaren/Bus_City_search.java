/*
 * Lets the user pick a city and returns it to the calling activity. The list starts with the
 * cities flagged as favourites in the local database. Once the search box holds three or more
 * characters, each edit queries matching cities, falling back to favourites with a "Not Available"
 * note when none match. The pick, or an empty name and id 0 on back, is sent as the result with
 * cityType as the result code.
 */
package com.garvaren;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.SearchCityResultsAdapter;

import java.util.ArrayList;

public class Bus_City_search extends AppCompatActivity
{
	EditText searchCity;
	ListView cityList;
	TextView txtPopularCity;
	DatabaseHelper dh;
	/**
	 * 1 (the default when the extra is missing) selects the from-city hint; any other value
	 * selects the to-city hint. It is also used as the result code.
	 */
	int cityType;
	String hint;

	ArrayList<CityGeSe> searchList = new ArrayList<>();
	/**
	 * Replaced on each search and given to each new adapter. The click handler indexes into it, so
	 * a tapped position refers to the list shown last.
	 */
	ArrayList<CityGeSe> city = new ArrayList<>();

	SearchCityResultsAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search);
		
		// Exception Handler
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		cityList = (ListView) findViewById(R.id.searchCitylist);
	    dh = new DatabaseHelper(this);
	    
	    cityType = getIntent().getIntExtra("cityType", 1);

	    if(cityType == 1) {
	    	hint = "Enter From City";
		} else {
			hint = "Enter To City";
		}

		searchCity = (EditText) findViewById(R.id.searchCity);
		txtPopularCity = findViewById(R.id.txtPopularCity);

	    searchCity.setHint(hint);

	    searchCity.addTextChangedListener(new TextWatcher() {
	
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String text = s.toString();
				Log.d("text", "" + text);
				int textlength = text.length();
				if (searchCity != null) {
					// Below three characters nothing is refreshed, so deleting back to two
					// characters leaves the previous results on screen.
					if (textlength >= 3 )
					{
						city = fetchCity(text);
						if (city.size() > 0) {
							txtPopularCity.setText("");
							listAdapter = new SearchCityResultsAdapter(Bus_City_search.this, R.layout.bus_search_list_item_row, city);
							listAdapter.notifyDataSetChanged();
							cityList.setAdapter(listAdapter);
						} else {
							// With no match, the list falls back to favourites and the label marks
							// the search as not available in gray (169, 169, 169).
							txtPopularCity.setText("Not Available");
							txtPopularCity.setTextColor(Color.rgb(169, 169, 169));
							city = defaultCity();
							listAdapter = new SearchCityResultsAdapter(Bus_City_search.this, R.layout.bus_search_list_item_row, city);
							listAdapter.notifyDataSetChanged();
							cityList.setAdapter(listAdapter);
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
	
			}
		});
		
		city = defaultCity();
		listAdapter = new SearchCityResultsAdapter(Bus_City_search.this, R.layout.bus_search_list_item_row, city);
		cityList.setAdapter(listAdapter);

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityGeSe cgse = city.get(position);

				String cityname = cgse.getCityname();
				int cityid = cgse.getCityid();

				Intent intent = new Intent();
				intent.putExtra("CityName", cityname);
				intent.putExtra("CityId", cityid);
				// The result code is cityType rather than RESULT_OK, so the caller tells from and to
				// picks apart by that code.
				setResult(cityType, intent);
				finish();
			}
		});
	} 
	
	protected ArrayList<CityGeSe> fetchCity( String text )
	{
		int cityID;
		String cityName;
		int isfavourite;
		ArrayList<CityGeSe> cityty = new ArrayList<>();

		// getcityList takes the raw search text. Rows are copied from the CityID, CityName and
		// isFavourite columns, and the cursor is closed whether or not it held rows.
		Cursor cur = dh.getcityList(DatabaseHelper.sqtable_ST_City, text);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				cityID = cur.getInt(cur.getColumnIndex("CityID"));
				cityName = cur.getString(cur.getColumnIndex("CityName"));
				isfavourite = cur.getInt(cur.getColumnIndex("isFavourite"));
				CityGeSe cgese = new CityGeSe();

				cgese.setCityid(cityID);
				cgese.setCityname(cityName);
				cgese.setFavourite(isfavourite);
				cityty.add(cgese);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// Empty when the cursor is null or has no rows, which sends the text watcher to its
		// favourites fallback.
		return cityty;
	}
	
	protected ArrayList<CityGeSe> defaultCity()
	{
		int cityID;
		String cityName;
		int isfavourite;
		ArrayList<CityGeSe> cityty = new ArrayList<>();
		
				
		// Reads every row of the city table and keeps only those with isFavourite equal to 1; rows
		// flagged 1, 0, 1 give two cities.
		Cursor cur = dh.getRecordList(DatabaseHelper.sqtable_ST_City);
        if (cur != null && cur.getCount() > 0)
        {
            cur.moveToFirst();
            do
            {
            	cityID = cur.getInt(cur.getColumnIndex("CityID"));
    			cityName = cur.getString(cur.getColumnIndex("CityName"));
    			isfavourite = cur.getInt(cur.getColumnIndex("isFavourite"));
                CityGeSe cgese = new CityGeSe();
         
                if(isfavourite == 1) {
					cgese.setCityid(cityID);
					cgese.setCityname(cityName);
					cgese.setFavourite(isfavourite);
					cityty.add(cgese);
				}
                
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return cityty;
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.putExtra("CityName", "");
		intent.putExtra("CityId", 0);
		// Back still returns a result, with an empty name and id 0, under the cityType code rather
		// than RESULT_CANCELED. A cityType of 0 would equal RESULT_CANCELED, since that constant
		// is 0.
		setResult(cityType, intent);
		finish();
	}
}
