/*
 * Shows a grid of bus seats and lets the user pick up to six of them before moving on to passenger
 * details. The seat records come from the list held in AsynctaskSTBusSeatlayout.seatArray. A tap
 * on a seat replaces its record with one carrying a new status through seatSelected or
 * seatDeselcted, which also move the shared counter selectSeatcount and redraw the fare. The click
 * handler keeps sbSelectSeat, a comma separated list of seat numbers, in step with those calls,
 * and the Done button hands that text and the count to BusPassengerInfo.
 */
package com.garvaren;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.TelbeVik.BusAsyncLib.AsynctaskSTBusSeatlayout;
import com.TelbeVik.BusBeans.STBusSeatGeSe;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.BusSeatGridViewAdapter;

import java.util.ArrayList;

public class STBusSeatLayout extends AppCompatActivity {

    GridView seatGrid;
    /**
     * Assigned in onCreate to the same list object as AsynctaskSTBusSeatlayout.seatArray, so the
     * set calls in seatSelected and seatDeselcted change that shared list as well.
     */
    ArrayList<STBusSeatGeSe> seatList = new ArrayList<STBusSeatGeSe>();
    STBusSeatGeSe seatgese;
    Button btnDone;
    TextView seatSelectedList,totalFare;
    /**
     * Seat numbers in the order they were picked, joined by commas with no spaces, for example
     * 12,15; its text is what the selected seat TextView shows.
     */
    StringBuilder sbSelectSeat;
    /**
     * Number of seats currently picked; seatSelected raises it and seatDeselcted lowers it, and it
     * drives both the total fare and whether a leading comma is written.
     */
    int selectSeatcount = 0;
    /**
     * Cap on picked seats; the toast text in the click handler repeats the number 6, so the two
     * have to change together.
     */
    int maxSeatSelection = 6;
    /**
     * Plain BaseActivity instance that is used here only to reach lastRechargeStatus and logout
     * from the options menu.
     */
    BaseActivity ba = new BaseActivity();
    BusSeatGridViewAdapter customGridAdapter;
    String strSelectedSeat;
    /**
     * Fare for one seat, taken from the starting Intent; the total shown is this value times
     * selectSeatcount.
     */
    Double fare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stbus_seat_layout);

        // The crash handler is installed only when the default handler is not already an
        // ExceptionHandler, so an existing one is left in place rather than replaced on each
        // launch.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(STBusSeatLayout.this));
        }
        Intent i = getIntent();
        // A missing extra gives 0.0, and every total shown then reads 0.0.
        fare = i.getDoubleExtra(Constants.intenttag_fare, 0.0);
        seatgese = new STBusSeatGeSe();
        seatSelectedList = (TextView) findViewById(R.id.selectedSeat);
        totalFare = (TextView) findViewById(R.id.selectedfare);
        seatGrid = (GridView) findViewById(R.id.gridView1);
        btnDone = (Button) findViewById(R.id.doneButton);

        // The column count comes from a static on STBusSeatGeSe, and the grid lays seatList out
        // row by row in that many columns.
        seatGrid.setNumColumns(STBusSeatGeSe.getTotalColumns());
        seatList = AsynctaskSTBusSeatlayout.seatArray;

        // The adapter is built on seatList itself, so a grid position is also an index into
        // seatList, which the click handler relies on.
        customGridAdapter = new BusSeatGridViewAdapter(this, R.layout.seat_grid_row, seatList);
        seatGrid.setAdapter(customGridAdapter);
        sbSelectSeat = new StringBuilder();

        seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                STBusSeatGeSe se = seatList.get(position);
                String status = se.getSeatStatus();

                // Statuses are compared ignoring case; a status that matches none of the branches
                // makes the tap do nothing.
                if (status.equalsIgnoreCase("AVAILABLE")) {
                    //Seat is Available
                    //Select seat if limit is not over
                    if (selectSeatcount < maxSeatSelection) {
                        // The new record keeps row, column, type and quota and stores AVAILABLE as
                        // its previous status, which a later tap restores. seatSelected raises
                        // selectSeatcount before the check below, so the first seat is written
                        // without a leading comma.
                        seatSelected(position, se.getSeatNo(), "Selected",se.getSeatRows(),se.getSeatColumns(),se.getSeattype(),se.getSeatQuota(),"AVAILABLE");
                        // Example: picking seat 12 and then seat 15 gives count 1 and text 12,
                        // then count 2 and text 12,15.
                        if (selectSeatcount == 1)
                            sbSelectSeat.append(se.getSeatNo()+"");
                        else
                            sbSelectSeat.append("," + se.getSeatNo());

                        seatSelectedList.setText(sbSelectSeat.toString());

                    } else {
                        // Reached when six seats are already picked; nothing changes.
                        Toast.makeText(STBusSeatLayout.this, "Maximum 6 Seat Allow", Toast.LENGTH_LONG).show();
                    }
                } else if (status.equalsIgnoreCase("LADIES")) {
                    //Ladies seat is Available
                    //Select seat if limit is not over
                    if (selectSeatcount < maxSeatSelection) {
                        // Same as the available branch, but the seat is marked LadiesSelected and
                        // LADIES is stored as its previous status.
                        seatSelected(position, se.getSeatNo(), "LadiesSelected",se.getSeatRows(),se.getSeatColumns(),se.getSeattype(),se.getSeatQuota(),"LADIES");
                        if (selectSeatcount == 1)
                            sbSelectSeat.append(se.getSeatNo()+"");
                        else
                            sbSelectSeat.append("," + se.getSeatNo());

                        seatSelectedList.setText(sbSelectSeat.toString());
                    } else {
                        Toast.makeText(STBusSeatLayout.this, "Maximum 6 Seat Allow", Toast.LENGTH_LONG).show();
                    }

                } else if (status.equalsIgnoreCase("BOOKED")) {
                    // Booked seats can be neither picked nor released from this screen.
                    Toast.makeText(STBusSeatLayout.this, "Already Booked", Toast.LENGTH_LONG).show();
                } else if (status.equalsIgnoreCase("Selected") || status.equalsIgnoreCase("LadiesSelected")) {
                    // The restored status is the one the seat record held before it was selected
                    // (LADIES for a ladies seat).
                    seatDeselcted(position, se.getSeatNo(), se.getSeatPreviousStatus(),se.getSeatRows(),se.getSeatColumns(),se.getSeattype(),se.getSeatQuota(),"LADIES");
                    // Rebuild the selected seat list without the deselected seat
                    String temp[] = sbSelectSeat.toString().split(",");
                    // Counts the entries kept so far, so that only the first kept entry goes in
                    // without a comma. Example: with 12,15,18 and seat 15 released, the split
                    // gives 12, 15 and 18, then 15 is skipped and the text becomes 12,18.
                    int jCnt = 0;
                    // The builder is emptied before the rebuild; temp already holds the old
                    // entries.
                    sbSelectSeat.delete(0, sbSelectSeat.length());
                    for (int iCnt = 0; iCnt < temp.length; iCnt++) {
                        // Every entry whose trimmed text equals the released seat number is
                        // dropped.
                        if (!temp[iCnt].trim().equalsIgnoreCase(se.getSeatNo()+""))
                        {
                            if (jCnt == 0)
                                sbSelectSeat.append(temp[iCnt].toString());
                            else
                                sbSelectSeat.append("," + temp[iCnt].toString());

                            jCnt++;
                        }
                    }
                    seatSelectedList.setText(sbSelectSeat.toString());
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done needs at least one picked seat; with none, only the validation message is
                // shown.
                if (selectSeatcount < 1) {
                    BasePage.toastValidationMessage(STBusSeatLayout.this, "Please select a seat.", R.drawable.error);
                } else {
                    Log.d("selected busseatlayout date", BasePage.convertDatetoString(Constants.finalDate));
                    try {
                        Intent i = new Intent(STBusSeatLayout.this, BusPassengerInfo.class);
                        // The seat list is taken from the TextView, which is set from sbSelectSeat
                        // after every change.
                        i.putExtra(Constants.intenttag_seatselctList, seatSelectedList.getText().toString());
                        i.putExtra(Constants.intenttag_seatCount, selectSeatcount);
                        startActivity(i);
                        // Finishing removes this screen, so it is not left under BusPassengerInfo
                        // in the back stack.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces the record at pos with a new one built from the given values rather than changing
     * it in place, redraws the grid, then counts the seat and shows the new total. Example: with a
     * one-seat fare of 250.0, picking a third seat shows 750.0.
     */
    public void seatSelected(int pos, int seatno, String status,int srows,int scols,String stype,String quota,String prevstatus) {
        seatList.set(pos, new STBusSeatGeSe(seatno, status,srows,scols,stype,quota,prevstatus));
        customGridAdapter.notifyDataSetChanged();
        seatGrid.invalidateViews();
        selectSeatcount++;
        totalFare.setText(fare * selectSeatcount+"");
    }

    /**
     * Mirror of seatSelected: it writes the restored record at pos, redraws, lowers the count and
     * shows the smaller total, so 750.0 falls to 500.0 for a 250.0 fare.
     */
    public void seatDeselcted(int pos, int seatno, String status,int srows,int scols,String stype,String quota,String prevstatus) {
        seatList.set(pos, new STBusSeatGeSe(seatno, status,srows,scols,stype,quota,prevstatus));
        customGridAdapter.notifyDataSetChanged();
        seatGrid.invalidateViews();
        selectSeatcount--;
        totalFare.setText(fare * selectSeatcount +"");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The adapter is cleared, then STBusList is started explicitly and this screen is
        // finished.
        customGridAdapter.clear();

        Intent intent = new Intent(STBusSeatLayout.this, STBusList.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Members at or above rtlevel get menu_rt and everyone else gets the sign-out menu; returning
     * true shows the menu in either case, even after a NumberFormatException has been logged to
     * Crashlytics.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        try {

            MenuInflater inflater = getMenuInflater();

            //check membership level
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException nfe)
        {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the recharge status and sign-out items do anything, and every item, known or not,
        // is reported as handled by returning true.
        switch (item.getItemId()) {
            case R.id.action_recharge_status: {
                ba.lastRechargeStatus(this);
                break;
            }
            case R.id.action_signout: {
                ba.logout(this);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog BasePage has open when the screen leaves the foreground.
        BasePage.closeProgressDialog();
    }
}
