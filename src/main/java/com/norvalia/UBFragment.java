/*
 * Fragment for one tab of utility services. onCreate turns the tab position into a service type
 * code, and onCreateView lists the matching operators from the local OperatorList table or shows a
 * not-found text. For listed services it then starts an image download for each one whose jpg is
 * not yet on storage. Tapping a row opens OSerDynamicDetail with the service name and id. onCreate
 * must run before onCreateView because onCreateView reads service_type.
 */
package com.norvalia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AdapterLib.AdapterUtilityServices;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

public class UBFragment extends Fragment{
    private static final String ARG_POSITION = "position";
    AdapterUtilityServices adapterUtility;
    private int service_type;
    File extBaseDir;
    TextView txtServiceNotFound;
    BasePage baseP;
    /**
     * Passed to the image download requests; the same number is also hard-coded as the prefix of
     * the error toast.
     */
    final String TAG = "686";

    ArrayList<OperatorListGeSe> oprArray;

    /**
     * The position is stored in the fragment arguments, which the framework restores when it
     * recreates the fragment.
     */
    public static UBFragment newInstance(int position) {
        UBFragment f = new UBFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getArguments().getInt(ARG_POSITION);
        // Example: position 4 gives type 18, so only rows with ServiceType "18" are listed.
        // Positions 1 and 3 both give 12 and show the same rows. Any other position gives 0.
        switch(position){
            case 0:
                service_type = 14;
                break;
            case 1:
                service_type = 12;
                break;
            case 2:
                service_type = 20;
                break;
            case 3:
                service_type = 12;
                break;
            case 4:
                service_type = 18;
                break;
            case 5:
                service_type = 19;
                break;
            case 6:
                service_type = 17;
                break;
            default:
                service_type = 0;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.utilityservices_fragment, container, false);
        baseP = new BasePage();
        ListView ubserviceList = (ListView)rootView.findViewById(R.id.utilityservice_list);
        txtServiceNotFound = (TextView) rootView.findViewById(R.id.service_not_found);

        oprArray = getUtilityServices(getActivity(), service_type);

        // Downloads start only when rows exist, and only after adapterUtility exists, because
        // getServicesUtility notifies that adapter.
        if (oprArray.size() > 0){
            ubserviceList.setVisibility(View.VISIBLE);
            txtServiceNotFound.setVisibility(View.GONE);
            adapterUtility = new AdapterUtilityServices(getActivity(), R.layout.row_layout, oprArray);
            ubserviceList.setAdapter(adapterUtility);
            adapterUtility.notifyDataSetChanged();
            getServicesUtility();
        }else{
            txtServiceNotFound.setVisibility(View.VISIBLE);
            ubserviceList.setVisibility(View.GONE);
        }

        ubserviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {

                // The clicked position indexes oprArray directly; this works because the adapter
                // was built from this same list.
                OperatorListGeSe temp = oprArray.get(position);
                if (temp != null) {
                    final Intent i = new Intent(getActivity(), OSerDynamicDetail.class);
                    i.putExtra("ServiceName", temp.getServiceName());
                    i.putExtra("ServiceId", temp.getServiceId());
                    startActivityForResult(i, 5002);
                }
            }
        });
        return rootView;
    }

    /**
     * Matches ServiceType against the number converted to a string and builds one OperatorListGeSe
     * per row. A null or empty cursor gives an empty list, not null. The finally block closes the
     * cursor and database even when reading a row throws.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices (Context context,int servicetype) {
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor cursor = null;
        try {
        cursor = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "ServiceType", ""+servicetype);

        ArrayList<OperatorListGeSe> arrayListtemp = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor moves to the first row before the do-while, so that row is read before
            // moveToNext is first called.
            cursor.moveToFirst();
            do {
                String serviceId;
                String servicename;
                String opcode;
                serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                servicename = cursor.getString(cursor.getColumnIndex("ServiceName"));
                opcode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                OperatorListGeSe olgs = new OperatorListGeSe();
                olgs.setServiceId(serviceId);
                olgs.setServiceName(servicename);
                olgs.setSMSCode(opcode);
                olgs.setServicemode(cursor.getString(cursor.getColumnIndex("ServiceMode")));
                olgs.setUBFlag(cursor.getInt(cursor.getColumnIndex("UBServices")));
                arrayListtemp.add(olgs);
            } while (cursor.moveToNext());
        }
        return arrayListtemp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    public void getServicesUtility() {
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

        // When either storage permission is missing, this call only requests permissions and
        // downloads nothing.
        if (!BasePage.hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        } else {

            if(oprArray != null) {
                if (oprArray.size() > 0) {
                    // Uses external storage when BasePage reports it as available, and otherwise
                    // the data directory.
                    if (baseP.checkExternalStorage()) {
                        extBaseDir = Environment.getExternalStorageDirectory();
                    } else {
                        extBaseDir = Environment.getDataDirectory();
                    }
                    for (int i = 0; i < oprArray.size(); i++) {

                        // The cache path is base dir, then app name, then the service id with
                        // ".jpg". Example: id "101" gives <base>/<appName>/101.jpg. A file that
                        // already exists is not downloaded again.
                        File fileNew = new File(extBaseDir.getAbsoluteFile()
                                + "/" + CommonSettingGeSe.getAppName() + "/" + oprArray.get(i).getServiceId() + ".jpg");

                        if (!fileNew.exists()) {
                            try {
                                // Offline, missing images are skipped; nothing in this method
                                // retries them later.
                                if (BasePage.isInternetConnected(getActivity())) {

                                    baseP.requestForImageDownload(getActivity(), oprArray.get(i).getServiceId(), "0", TAG);
                                    // The adapter is refreshed after each download request is
                                    // issued.
                                    adapterUtility.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(getActivity(), "686 - " + getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                }
            }
        }
    }
}
