/*
 * Shows the product held by ProductGeSe.getSelectedProduct() with a purchase form, and submits the
 * order through AsyncTaskCommon. The two radio buttons choose who the order is for: the retailer
 * option fills name, mobile, email and address from the ResponseString profile, while the customer
 * option clears them. The buy button runs its checks in a fixed order and stops at the first
 * failure with a toast and focus on that field; when all pass and the device is online it sends
 * "ECOM_ProductBuy" with the form values. The callback reads the outcome from ResponseString, then
 * shows either a confirmation dialog or an error toast. The options menu depends on the member
 * level and offers sign-out, recharge status and up navigation.
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.squareup.picasso.Picasso;

public class ProductBuy extends AppCompatActivity {
    RadioButton retailerRadio, custRadio;
    Button btn_buy;
    ImageView product_img;
    TextView product_name,product_price;
    EditText editCustName,editMobNo,editEmail,editAddress,editShipAddr,editQuantity;
    /**
     * Starts at "1", the customer value, and becomes "2" when the retailer radio is checked; it is
     * sent as the second order argument.
     */
    String  ofor = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tag_bal);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        product_img = (ImageView)findViewById(R.id.image_view);
        product_name = (TextView)findViewById(R.id.sel_prod_name);
        product_price = (TextView)findViewById(R.id.sel_prod_price);

        editCustName = (EditText) findViewById(R.id.cust_name);
        editMobNo = (EditText) findViewById(R.id.cust_mob_no);
        editEmail = (EditText) findViewById(R.id.cust_email);
        editAddress = (EditText) findViewById(R.id.cust_address);
        editShipAddr = (EditText) findViewById(R.id.shipping_address);
        editQuantity = (EditText) findViewById(R.id.quantity);

        custRadio = (RadioButton) findViewById(R.id.custRadio);
        retailerRadio = (RadioButton) findViewById(R.id.retailerRadio);

        btn_buy = (Button) findViewById(R.id.btn_buy);

        // The selected product is read from a static holder and must be set before this activity
        // starts. Picasso scales the thumbnail to 200 by 200 pixels and shows the placeholder
        // while loading and on failure.
        Picasso.get()
                .load(ProductGeSe.getSelectedProduct().getThumbImageFile())
                .resize(200, 200)
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(product_img);

        product_name.setText(ProductGeSe.getSelectedProduct().getProduct_name());
        product_price.setText("Rs. "+ProductGeSe.getSelectedProduct().getProduct_mrp());

        // Starting at "0" means the quantity check rejects the form until the user types a
        // positive number.
        editQuantity.setText("0");

        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unchecked events are ignored here, so this listener never clears the fields.
                if(isChecked){
                    ofor  = "2";

                    // Only the contact fields are filled; shipping address and quantity keep what
                    // the user typed.
                    editCustName.setText(ResponseString.getFirstName()+" "+ResponseString.getLastName());
                    editMobNo.setText(ResponseString.getMobno());
                    editEmail.setText(ResponseString.getFirmEmail());
                    editAddress.setText(ResponseString.getFirmAddress());
                }
            }
        });

        custRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ofor  = "1";

                    // Clears what the retailer option filled, leaving shipping address and
                    // quantity untouched.
                    editCustName.setText("");
                    editMobNo.setText("");
                    editEmail.setText("");
                    editAddress.setText("");
                }

            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns on failure, so only the first problem is reported; email,
                // being optional, is checked last.
                if (editCustName.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Name", R.drawable.error);
                    editCustName.requestFocus();
                    return;
                }

                if (editMobNo.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobNo.requestFocus();
                    return;
                }

                // Only the length is checked, so any ten characters pass here, while "987654321"
                // (nine) is rejected.
                if (editMobNo.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    editMobNo.requestFocus();
                    return;
                }

                if (editAddress.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Address", R.drawable.error);
                    editAddress.requestFocus();
                    return;
                }

                // Addresses need at least ten characters, so "Sector 5" (eight characters) is
                // rejected.
                if (editAddress.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Address", R.drawable.error);
                    editAddress.requestFocus();
                    return;
                }

                if (editShipAddr.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Shipping Address", R.drawable.error);
                    editShipAddr.requestFocus();
                    return;
                }

                if (editShipAddr.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Shipping Address", R.drawable.error);
                    editShipAddr.requestFocus();
                    return;
                }

                // An empty or non-numeric quantity counts as no quantity
                int quantity;
                try {
                    quantity = Integer.parseInt(editQuantity.getText().toString());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                // For example "-3" parses to -3 and is rejected, while "12" passes.
                if (quantity <= 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Quantity", R.drawable.error);
                    editQuantity.requestFocus();
                    return;
                }

                // Email is optional; it is validated only when something was entered.
                if(editEmail.getText().toString().length() > 0) {
                    Boolean result = BasePage.isValidEmail(editEmail.getText().toString());
                    if (!result) {
                        BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                try {
                    // When offline, only the toast below is shown and no request is built.
                    boolean con = BasePage.isInternetConnected(ProductBuy.this);
                    if (con) {
                        callback o = new callback() {
                            @Override
                            public void run(String result) {
                                // The outcome is read from ResponseString rather than from result,
                                // so the request code must store the status code before it calls
                                // run.
                                if (ResponseString.getStcode().equals("0")) {

                                    // Yes closes this screen; No leaves the form open with its
                                    // values.
                                    new AlertDialog.Builder(ProductBuy.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(ResponseString.getStmsg())
                                            .setIcon(R.drawable.success)
                                            .setNegativeButton(android.R.string.no, null)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {

                                                    finish();
                                                }
                                            }).create().show();
                                } else {
                                    BasePage.toastValidationMessage(ProductBuy.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };

                        // Concatenating with "" turns the product id into a String whatever its
                        // type.
                        String product_id = ProductGeSe.getSelectedProduct().getProduct_id()+"";
                        String ofor_p = ofor;
                        String resCustName = editCustName.getText().toString();
                        String resMobno = editMobNo.getText().toString();
                        String resEmail = editEmail.getText().toString();
                        String resAddress = editAddress.getText().toString();
                        String resShipAddr = editShipAddr.getText().toString();
                        // The raw text is sent, not the parsed number, so "007" goes out as "007".
                        String resQuantity = editQuantity.getText().toString();

                        // Arguments are positional, so their order here has to line up with the
                        // constructor's parameters.
                        AsyncTaskCommon atw = new AsyncTaskCommon(ProductBuy.this, o, product_id, ofor_p, resCustName, resMobno, resEmail, resAddress, resShipAddr, resQuantity);
                        // Starts the purchase call named "ECOM_ProductBuy"; o runs when it
                        // answers.
                        atw.onPreExecute("ECOM_ProductBuy");
                    } else {
                        BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                    Crashlytics.logException(e);

                }
            }
        });
    }

    // Creating the menu options.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get our menu inflater and from this make a menu
        MenuInflater menuInflater = getMenuInflater();
        // Levels equal to rtlevel also get the menu_rt menu.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(R.menu.menu_rt, menu);
        else
            menuInflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    // Handling menu options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sign-out is handed to whatever receiver listens for "drawer_menu" on the local broadcast
        // manager, with the logout label as menu_name, then this screen closes.
        if (id == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            finish();
        } else if (id == R.id.action_recharge_status) {
            BasePage BP = new BasePage();
            // A fresh BasePage instance is enough to start the last recharge status lookup from
            // this screen.
            BP.lastRechargeStatus(this);
        } else if (id == android.R.id.home) {
            // The up arrow simply finishes, returning to whatever screen started this one.
            finish();
        }

        // Returning true for every item marks even unmatched ids as handled.
        return true;
    }
}
