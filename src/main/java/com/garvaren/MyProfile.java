/*
 * Shows the signed-in member's profile as read-only text. onCreate reads each value from the
 * static ResponseString getters into a String field, then copies each one into its TextView, so
 * the screen shows whatever ResponseString holds when the activity is created. The edit button
 * opens EditProfile. Back closes an open drawer or returns to settingList, and the options menu is
 * chosen by member type.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;

public class MyProfile extends BaseActivity {
    /**
     * TextViews bound in onCreate by findViewById; each displays one of the String fields declared
     * below.
     */
    TextView promid, promcode, profirm, proname, probdate, promobile, proemail, proaddress, proparent, procity, prodpattern, probal, procommision;
    /**
     * Filled once in onCreate and not re-read when the activity resumes, so later changes to
     * ResponseString stay hidden until the activity is created again.
     */
    String pro_mid, pro_mcode, pro_firm, pro_bdate, pro_name, pro_mobile, pro_email, pro_firmaddress, pro_parent, pro_city, pro_dpattern, pro_bal, pro_commision;
    Button edit_btn;
  FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        ActionBar actionBar = getSupportActionBar();
        // Colours the action bar with statusBarColor and wraps the mydetails title in a white font
        // tag, which Html.fromHtml turns into styled text.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String actionTitle = getResources().getString(R.string.mydetails);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + actionTitle + "</font>"));

        promid = (TextView) findViewById(R.id.pro_mid);
        promcode = (TextView) findViewById(R.id.pro_mcode);
        profirm = (TextView) findViewById(R.id.pro_firm);
        proname = (TextView) findViewById(R.id.pro_name);
        probdate = (TextView) findViewById(R.id.pro_bdate);
        promobile = (TextView) findViewById(R.id.pro_mobile);
        proemail = (TextView) findViewById(R.id.pro_email);
        proaddress = (TextView) findViewById(R.id.pro_address);
        procity = (TextView) findViewById(R.id.pro_city);
        probal = (TextView) findViewById(R.id.pro_bal);
        procommision = (TextView) findViewById(R.id.pro_commision);
        prodpattern = (TextView) findViewById(R.id.pro_dpattern);
        proparent = (TextView) findViewById(R.id.pro_parent);
        edit_btn = (Button) findViewById(R.id.btn_myprofile);

        // Every value comes from static ResponseString getters, so this screen only displays data
        // already stored there and makes no request of its own.
        pro_mid = ResponseString.getMemberId();
        pro_mcode = ResponseString.getMemberCode();
        pro_firm = ResponseString.getFirm();
        // First and last name are joined with a space, so "A" and "B" display as "A B".
        pro_name = ResponseString.getFirstName() + " " + ResponseString.getLastName();
        pro_bdate = ResponseString.getBirthDate();
        pro_mobile = ResponseString.getMobno();
        pro_email = ResponseString.getFirmEmail();
        pro_firmaddress = ResponseString.getFirmAddress();
        pro_city = ResponseString.getFirmCity();
        pro_bal = ResponseString.getBal();
        pro_dpattern = ResponseString.getPattern();
        pro_commision = ResponseString.getCommision();
        pro_parent = ResponseString.getParentFirm();


        promid.setText(pro_mid);
        promcode.setText(pro_mcode);
        profirm.setText(pro_firm);
        proname.setText(pro_name);
        promobile.setText(pro_mobile);
        proemail.setText(pro_email);
        probal.setText(pro_bal);
        procommision.setText(pro_commision);
        prodpattern.setText(pro_dpattern);
        probdate.setText(pro_bdate);
        proaddress.setText(pro_firmaddress);
        procity.setText(pro_city);
        proparent.setText(pro_parent);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The layout's floating action button is hidden here and given no click handler.
        fab.setVisibility(View.GONE);

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditProfile is started without finishing this activity, so this activity stays
                // on the stack beneath it.
                Intent iEditProfile = new Intent(MyProfile.this, EditProfile.class);
                MyProfile.this.startActivity(iEditProfile);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open navigation drawer; the screen is left only when fullLayout is
        // null or its drawer is closed.
        if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START))) {

            fullLayout.closeDrawer(Gravity.START);

        } else {

            this.finish();
            Intent iHomePage = new Intent(MyProfile.this,
                    settingList.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if settingList is already in the task, the activities
            // above it are removed instead of a second copy being stacked on top.
            iHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyProfile.this.startActivity(iHomePage);
        }

    }

    /**
     * Initiate the contents of the options menu
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Member types at or above rtlevel inflate menu_rt, and lower types inflate menu_signout;
        // a membertype exactly equal to rtlevel counts as RT because the test is >=.
        if (Constants.membertype>=Constants.rtlevel)
        {
            // for RT
            inflater.inflate(R.menu.menu_rt, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    // This method is called once the menu is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the recharge-status and sign-out ids have actions; any other id does nothing but is
        // still reported as handled, because true is returned.
        switch (itemId) {
            case R.id.action_recharge_status:
                lastRechargeStatus(MyProfile.this);
                break;

            case R.id.action_signout:
                logout(MyProfile.this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the base class to close its progress dialog whenever this screen leaves the
        // foreground.
        closeProgressDialog();
    }

}
