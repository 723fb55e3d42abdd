/*
 * Shows the passengers of one booked bus ticket and lets the user pick which seats to cancel.
 * onCreate reads the static AsyncTaskTicketDetails.detailArray, so that list must already hold the
 * header row and one row per passenger. It fills the header and up to six passenger panels, and
 * each checkbox listener adds or removes its row's seat and auto-number in two parallel
 * comma-separated builders. The cancel button checks that at least one box is ticked, then hands
 * the booking id and both builder strings to AsynctaskCancelTicket. Its callback shows
 * CustomDialogCancelTicket when the status code is "0" and a toast with the server message
 * otherwise.
 */
package com.garvaren;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsyncTaskTicketDetails;
import com.TelbeVik.BusAsyncLib.AsynctaskCancelTicket;
import com.TelbeVik.BusBeans.TicketCancelDetail;
import com.TelbeVik.BusBeans.TicketDetailGeSe;
import com.TelbeVik.BusInterfaces.tcktcancel;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class BusCancelTicketDetail extends BaseActivity {

    /**
     * One panel per passenger row. All start hidden, and the switch on total_seat shows the first
     * total_seat of them.
     */
    LinearLayout person1,person2,person3,person4,person5,person6;

    TextView bkid,tkid,fcity,tcity,jdate,seatno,ps1_name,ps2_name,ps3_name,ps4_name,ps5_name,ps6_name;
    TextView ps1_gender,ps2_gender,ps3_gender,ps4_gender,ps5_gender,ps6_gender,ps1_age,ps2_age,ps3_age,ps4_age,ps5_age,ps6_age;
    TextView ps1_seat,ps2_seat,ps3_seat,ps4_seat,ps5_seat,ps6_seat,ps1_auto_no,ps2_auto_no,ps3_auto_no,ps4_auto_no,ps5_auto_no,ps6_auto_no;

    /**
     * One checkbox per passenger. Toggling it edits sbSeat, sbAutono and count through that box's
     * listener.
     */
    CheckBox ps1_chk,ps2_chk,ps3_chk,ps4_chk,ps5_chk,ps6_chk;

    /**
     * The initial empty list is replaced in onCreate by a reference to
     * AsyncTaskTicketDetails.detailArray, so both names point to the same list object, not a copy.
     */
    ArrayList<TicketDetailGeSe> ticketdetailList =  new ArrayList<TicketDetailGeSe>();
    /**
     * Scratch reference reassigned by onCreate and by every setpassengerNDetail call, so after the
     * switch it holds the last passenger row filled, not the header row.
     */
    TicketDetailGeSe gese;

    /**
     * Parallel lists in matching order: the n-th seat in sbSeat belongs with the n-th auto-number
     * in sbAutono, and removeStringToStringBuilder relies on that alignment.
     */
    StringBuilder sbSeat,sbAutono;

    String ps1_status,ps2_status,ps3_status,ps4_status,ps5_status,ps6_status;
    String cancelSeat,cancelAutono;

    Button btncancelTicket;

    ListView lv;

    /**
     * Number of boxes currently ticked. The listeners use count > 0 to decide whether a leading
     * comma is needed, so it must go up and down exactly once per toggle.
     */
    int count=0;
    /**
     * Passenger count parsed from the header row. It drives which panels are shown and which boxes
     * doValidation inspects.
     */
    int total_seat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buscanceldetail);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.bus_seat_detail)+"</font>"));

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so recreating this activity does not replace one handler with another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        bkid = (TextView) findViewById(R.id.cancel_bkid);
        tkid = (TextView) findViewById(R.id.cancel_tkid);
        fcity = (TextView) findViewById(R.id.cancel_source);
        tcity = (TextView) findViewById(R.id.cancel_dest);
        jdate = (TextView) findViewById(R.id.cancel_date);
        seatno = (TextView) findViewById(R.id.cancel_seat);

        person1 = (LinearLayout)findViewById(R.id.ps1);
        person2 = (LinearLayout)findViewById(R.id.ps2);
        person3 = (LinearLayout)findViewById(R.id.ps3);
        person4 = (LinearLayout)findViewById(R.id.ps4);
        person5 = (LinearLayout)findViewById(R.id.ps5);
        person6 = (LinearLayout)findViewById(R.id.ps6);

        ps1_auto_no = (TextView) findViewById(R.id.ps1_auto_no);
        ps1_name = (TextView) findViewById(R.id.ps1_name);
        ps1_seat = (TextView) findViewById(R.id.ps1_cancel_seat_no);
        ps1_chk = (CheckBox) findViewById(R.id.ps1_chkCancel);
        ps1_age = (TextView) findViewById(R.id.ps1_age);
        ps1_gender = (TextView) findViewById(R.id.ps1_gender);

        ps2_auto_no = (TextView) findViewById(R.id.ps2_auto_no);
        ps2_name = (TextView) findViewById(R.id.ps2_name);
        ps2_seat = (TextView) findViewById(R.id.ps2_cancel_seat_no);
        ps2_chk = (CheckBox) findViewById(R.id.ps2_chkCancel);
        ps2_age = (TextView) findViewById(R.id.ps2_age);
        ps2_gender = (TextView) findViewById(R.id.ps2_gender);

        ps3_auto_no = (TextView) findViewById(R.id.ps3_auto_no);
        ps3_name = (TextView) findViewById(R.id.ps3_name);
        ps3_seat = (TextView) findViewById(R.id.ps3_cancel_seat_no);
        ps3_chk = (CheckBox) findViewById(R.id.ps3_chkCancel);
        ps3_age = (TextView) findViewById(R.id.ps3_age);
        ps3_gender = (TextView) findViewById(R.id.ps3_gender);

        ps4_auto_no = (TextView) findViewById(R.id.ps4_auto_no);
        ps4_name = (TextView) findViewById(R.id.ps4_name);
        ps4_seat = (TextView) findViewById(R.id.ps4_cancel_seat_no);
        ps4_chk = (CheckBox) findViewById(R.id.ps4_chkCancel);
        ps4_age = (TextView) findViewById(R.id.ps4_age);
        ps4_gender = (TextView) findViewById(R.id.ps4_gender);

        ps5_auto_no = (TextView) findViewById(R.id.ps5_auto_no);
        ps5_name = (TextView) findViewById(R.id.ps5_name);
        ps5_seat = (TextView) findViewById(R.id.ps5_cancel_seat_no);
        ps5_chk = (CheckBox) findViewById(R.id.ps5_chkCancel);
        ps5_age = (TextView) findViewById(R.id.ps5_age);
        ps5_gender = (TextView) findViewById(R.id.ps5_gender);

        ps6_auto_no = (TextView) findViewById(R.id.ps6_auto_no);
        ps6_name = (TextView) findViewById(R.id.ps6_name);
        ps6_seat = (TextView) findViewById(R.id.ps6_cancel_seat_no);
        ps6_chk = (CheckBox) findViewById(R.id.ps6_chkCancel);
        ps6_age = (TextView) findViewById(R.id.ps6_age);
        ps6_gender = (TextView) findViewById(R.id.ps6_gender);

        btncancelTicket = (Button) findViewById(R.id.btncancelTicket);

        // Created once per activity instance and shared by all six checkbox listeners and by
        // removeStringToStringBuilder.
        sbSeat = new StringBuilder();
        sbAutono = new StringBuilder();

        // Hide every panel first so that only the ones chosen by the switch below become visible.
        person1.setVisibility(View.GONE);
        person2.setVisibility(View.GONE);
        person3.setVisibility(View.GONE);
        person4.setVisibility(View.GONE);
        person5.setVisibility(View.GONE);
        person6.setVisibility(View.GONE);

        // Reads the static list directly. If it is empty, get(0) below throws
        // IndexOutOfBoundsException.
        ticketdetailList = AsyncTaskTicketDetails.detailArray;

        // Row 0 supplies the booking-level header fields. setpassenger1Detail reads the same row
        // for passenger one.
        gese = ticketdetailList.get(0);
        bkid.setText(gese.getBookId());
        tkid.setText(gese.getTicketId());
        fcity.setText(gese.getFromCity());
        tcity.setText(gese.getToCity());
        jdate.setText(gese.getJourneyDate());
        seatno.setText(gese.getSeatNO());

        // Integer.parseInt throws NumberFormatException if the total is not a plain integer
        // string.
        total_seat = Integer.parseInt(gese.getTotalSeat());

        Log.d("temp length", ""+total_seat);

        // Each case shows panels 1..total_seat and fills them from list rows 0..total_seat-1, so
        // the list needs at least that many rows. A total outside 1..6 matches no case and leaves
        // every panel hidden.
        switch(total_seat) {
            case 1:
                person1.setVisibility(View.VISIBLE);
                setpassenger1Detail();
                break;
            case 2:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                setpassenger1Detail();
                setpassenger2Detail();
                break;
            case 3:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                setpassenger1Detail();
                setpassenger2Detail();
                setpassenger3Detail();
                break;
            case 4:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                setpassenger1Detail();
                setpassenger2Detail();
                setpassenger3Detail();
                setpassenger4Detail();
                break;
            case 5:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                person5.setVisibility(View.VISIBLE);
                setpassenger1Detail();
                setpassenger2Detail();
                setpassenger3Detail();
                setpassenger4Detail();
                setpassenger5Detail();
                break;
            // Passenger six is filled first here. The panels still get their own rows because each
            // setter reads a fixed index.
            case 6:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                person5.setVisibility(View.VISIBLE);
                person6.setVisibility(View.VISIBLE);
                setpassenger6Detail();
                setpassenger1Detail();
                setpassenger2Detail();
                setpassenger3Detail();
                setpassenger4Detail();
                setpassenger5Detail();
                break;
        }

        // Ticking a box appends its seat and auto-number, with a comma only when something is
        // already ticked. For example, ticking seat 12 (auto A1) and then seat 15 (auto A3) gives
        // sbSeat "12,15" and sbAutono "A1,A3". Unticking rebuilds both builders without that row.
        ps1_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps1_seat.getText().toString());
                        sbAutono.append(","+ps1_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps1_seat.getText().toString());
                        sbAutono.append(ps1_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    // count is lowered before the rebuild. The rebuild does not read count; it
                    // restarts its own comma logic with jCnt.
                    count--;
                    removeStringToStringBuilder(ps1_seat.getText().toString(),ps1_auto_no.getText().toString());
                }
            }
        });

        // Boxes two to six repeat the first listener with their own row's seat and auto-number
        // views, sharing the same count and builders.
        ps2_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps2_seat.getText().toString());
                        sbAutono.append(","+ps2_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps2_seat.getText().toString());
                        sbAutono.append(ps2_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    count--;
                    removeStringToStringBuilder(ps2_seat.getText().toString(),ps2_auto_no.getText().toString());
                }
            }
        });

        ps3_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps3_seat.getText().toString());
                        sbAutono.append(","+ps3_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps3_seat.getText().toString());
                        sbAutono.append(ps3_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    count--;
                    removeStringToStringBuilder(ps3_seat.getText().toString(),ps3_auto_no.getText().toString());
                }
            }
        });

        ps4_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps4_seat.getText().toString());
                        sbAutono.append(","+ps4_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps4_seat.getText().toString());
                        sbAutono.append(ps4_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    count--;
                    removeStringToStringBuilder(ps4_seat.getText().toString(),ps4_auto_no.getText().toString());
                }
            }
        });

        ps5_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps5_seat.getText().toString());
                        sbAutono.append(","+ps5_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps5_seat.getText().toString());
                        sbAutono.append(ps5_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    count--;
                    removeStringToStringBuilder(ps5_seat.getText().toString(),ps5_auto_no.getText().toString());
                }
            }
        });

        ps6_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    if(count > 0) {
                        sbSeat.append(","+ps6_seat.getText().toString());
                        sbAutono.append(","+ps6_auto_no.getText().toString());
                    }
                    else {
                        sbSeat.append(ps6_seat.getText().toString());
                        sbAutono.append(ps6_auto_no.getText().toString());
                    }
                    count++;
                }
                else {
                    count--;
                    removeStringToStringBuilder(ps6_seat.getText().toString(),ps6_auto_no.getText().toString());
                }
            }
        });

        // Builds the cancel request from whatever the builders hold when the button is pressed, so
        // their contents must already match the ticked boxes.
        btncancelTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation reads the checkboxes' checked state, not count or the builders.
                boolean checking = doValidation();
                if (!checking) {
                    BasePage.toastValidationMessage(BusCancelTicketDetail.this, "Please select at least one ticket", R.drawable.error);
                } else {
                    // Passes the booking id shown in the header and the comma-joined seat and
                    // auto-number lists. The anonymous tcktcancel receives the parsed cancel
                    // details.
                    AsynctaskCancelTicket act = new AsynctaskCancelTicket(BusCancelTicketDetail.this, new tcktcancel() {

                        @Override
                        public void run(ArrayList<TicketCancelDetail> result) {

                            // The status code and message come from the static ResponseString, not
                            // from the result list, so they reflect the latest response stored
                            // there.
                            if(ResponseString.getStcode().equals("0")) {
                                FragmentManager fm = getFragmentManager();
                                CustomDialogCancelTicket cdcancelTicket = new CustomDialogCancelTicket();
                                Bundle args = new Bundle();
                                // The result list is passed whole as a Serializable argument under
                                // "cancelArray" for the dialog to read.
                                args.putSerializable("cancelArray",result);
                                cdcancelTicket.setArguments(args);
                                // The dialog cannot be dismissed by back or an outside tap, so the
                                // user must close it through its own controls.
                                cdcancelTicket.setCancelable(false);
                                cdcancelTicket.show(fm,"dialog");
                            } else {
                                BasePage.toastValidationMessage(BusCancelTicketDetail.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, bkid.getText().toString(), sbSeat.toString(), sbAutono.toString());
                    // Passes the service method name string to the task's onPreExecute, which is
                    // what starts the request here.
                    act.onPreExecute("HRTC_GetTicketCancelDetails");
                }
            }
        });
    }

    // Rebuilds the comma-separated seat and auto-number lists without the given passenger
    protected void removeStringToStringBuilder (String seatno,String autono) {

        // The builders are split back into arrays. For sbSeat "12,15" and sbAutono "A1,A3",
        // removing seat 12 with auto A1 leaves only index 1, so the builders become "15" and "A3".
        // An empty builder splits to one empty element.
        String temp[] = sbSeat.toString().split(",");
        String temp1[] = sbAutono.toString().split(",");

        // jCnt counts entries kept so far, so the first kept entry is written without a leading
        // comma.
        int jCnt = 0;
        // Both builders are cleared in place rather than replaced, because the listeners hold
        // these same objects.
        sbSeat.delete(0,sbSeat.length());
        sbAutono.delete(0,sbAutono.length());

        for (int iCnt = 0; iCnt < temp.length; iCnt++) {

            // An entry is kept only when neither its seat nor its auto-number matches, ignoring
            // case and surrounding spaces. A row whose seat or auto-number alone matches is
            // dropped too.
            if ((!temp[iCnt].trim().equalsIgnoreCase( ""+seatno )) && (!temp1[iCnt].trim().equalsIgnoreCase(""+autono)) ) {
                if(jCnt==0) {
                    sbSeat.append(temp[iCnt].toString());
                    sbAutono.append(temp1[iCnt].toString());
                }
                else {
                    sbSeat.append( ","+temp[iCnt].toString() );
                    sbAutono.append(","+temp1[iCnt].toString());
                }
                jCnt++;
            }
        }


    }

    /**
     * Returns false only when the first total_seat boxes are all unticked. A total_seat outside
     * 1..6 reaches no branch and returns true.
     */
    protected boolean doValidation() {
        boolean result = true;

        // Each branch checks exactly the boxes that the switch in onCreate made visible for that
        // total.
        if(total_seat==1) {
            if(!ps1_chk.isChecked()) {
                result = false;
            }
        } else if(total_seat==2) {
            if(!ps1_chk.isChecked() && !ps2_chk.isChecked()) {
                result = false;
            }
        } else if(total_seat==3) {
            if(!ps1_chk.isChecked() && !ps2_chk.isChecked() && !ps3_chk.isChecked()) {
                result = false;
            }
        } else if(total_seat==4) {
            if(!ps1_chk.isChecked() && !ps2_chk.isChecked() && !ps3_chk.isChecked() && !ps4_chk.isChecked()) {
                result = false;
            }
        } else if(total_seat==5) {
            if(!ps1_chk.isChecked() && !ps2_chk.isChecked() && !ps3_chk.isChecked() && !ps4_chk.isChecked() && !ps5_chk.isChecked()) {
                result = false;
            }
        } else if (total_seat==6) {
            if(!ps1_chk.isChecked() && !ps2_chk.isChecked() && !ps3_chk.isChecked() && !ps4_chk.isChecked() && !ps5_chk.isChecked() && !ps6_chk.isChecked()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Each setpassengerNDetail copies list row N-1 into panel N's views. Rows 0 to 5 must exist
     * for the passengers being shown.
     */
    protected void setpassenger1Detail() {

        gese = ticketdetailList.get(0);
        ps1_auto_no.setText(gese.getPAutoNo());
        ps1_name.setText(gese.getPName());
        ps1_seat.setText(gese.getPSeatNo());
        ps1_age.setText(gese.getPAge());
        ps1_gender.setText(gese.getPGender());
        // A passenger whose status equals "9" gets its checkbox hidden, so that row cannot be
        // ticked or sent for cancellation. The comparison ignores case.
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps1_chk.setVisibility(View.GONE);
        }
    }

    protected void setpassenger2Detail() {

        gese = ticketdetailList.get(1);
        ps2_auto_no.setText(gese.getPAutoNo());
        ps2_name.setText(gese.getPName());
        ps2_seat.setText(gese.getPSeatNo());
        ps2_age.setText(gese.getPAge());
        ps2_gender.setText(gese.getPGender());
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps2_chk.setVisibility(View.GONE);
        }
    }

    protected void setpassenger3Detail() {

        gese = ticketdetailList.get(2);
        ps3_auto_no.setText(gese.getPAutoNo());
        ps3_name.setText(gese.getPName());
        ps3_seat.setText(gese.getPSeatNo());
        ps3_age.setText(gese.getPAge());
        ps3_gender.setText(gese.getPGender());
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps3_chk.setVisibility(View.GONE);
        }
    }

    protected void setpassenger4Detail() {

        gese = ticketdetailList.get(3);
        ps4_auto_no.setText(gese.getPAutoNo());
        ps4_name.setText(gese.getPName());
        ps4_seat.setText(gese.getPSeatNo());
        ps4_age.setText(gese.getPAge());
        ps4_gender.setText(gese.getPGender());
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps4_chk.setVisibility(View.GONE);
        }
    }

    protected void setpassenger5Detail() {

        gese = ticketdetailList.get(4);
        ps5_auto_no.setText(gese.getPAutoNo());
        ps5_name.setText(gese.getPName());
        ps5_seat.setText(gese.getPSeatNo());
        ps5_age.setText(gese.getPAge());
        ps5_gender.setText(gese.getPGender());
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps5_chk.setVisibility(View.GONE);
        }
    }

    /**
     * Reads row 5, so the list needs six rows whenever total_seat is 6.
     */
    protected void setpassenger6Detail() {

        gese = ticketdetailList.get(5);
        ps6_auto_no.setText(gese.getPAutoNo());
        ps6_name.setText(gese.getPName());
        ps6_seat.setText(gese.getPSeatNo());
        ps6_age.setText(gese.getPAge());
        ps6_gender.setText(gese.getPGender());
        if(gese.getPStatus().equalsIgnoreCase("9")) {
            ps6_chk.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the shared menu. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The signout and recharge-status actions are inherited helpers. Signout also finishes
        // this screen.
        switch (item.getItemId()) {

            case R.id.action_signout:
                logout(BusCancelTicketDetail.this);
                finish();
                break;

            case R.id.action_recharge_status:
                lastRechargeStatus(BusCancelTicketDetail.this);
                break;

            default:
                break;

        }

        // Returns true for every item, including unmatched ones, so the selection is never passed
        // on to default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // If the inherited drawer is open, back only closes it. Otherwise this screen closes and
        // the bus home page starts.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
            fullLayout.closeDrawer(Gravity.START);
        else {
            finish();
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing home page instance
            // in the task rather than stacking a new copy on top of them.
            Intent intent= new Intent(BusCancelTicketDetail.this, ST_Bus_HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
