/*
 * Robolectric tests that drive the shop and the order status report through their screens. Each
 * test logs in as retailer1 with TestApp, taps a home grid tile or a reports row found by its
 * shown text, and follows each started activity with TestApp.next. setUp and tearDown start and
 * stop TestApp's service around every test. Helpers type into form fields, press buttons and read
 * the message of the dialog that follows from TestApp.shownMessage. Waits poll with
 * TestApp.idleUntil; loaded, pickDate and pressButton also let a fixed amount of app time pass.
 */
package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.garvaren.HomePage;
import com.garvaren.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** E-commerce from the home grid's tile and ReportList: browsing by category, ordering, order status. */
@RunWith(RobolectricTestRunner.class)
public class EcommerceTest {
    @Before
    public void setUp() throws Exception {
        // Paired with stopService in tearDown, so each test runs with a service it started itself.
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void eachCategoryTabListsItsProductsWithTheirThumbnails() throws Exception {
        EcommHomePage shop = openShop();
        TabLayout tabs = (TabLayout) shop.findViewById(R.id.viewpagertab);
        // Three category tabs, the second titled Accessories; page 0 lists the phones in adapter
        // order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Accessories", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Feature Phone F1", "Smartphone S5"), products(shop, 0));

        ((ViewPager) shop.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 is read only after it is selected. products returns an empty list while the
        // page's adapter is null, so this condition stays false until both accessories have
        // arrived.
        TestApp.idleUntil(() -> products(shop, 1).size() == 2);
        assertEquals(Arrays.asList("Fast Charger 18W", "Wired Earphones"), products(shop, 1));
        ListView list = list(shop, 1);
        // Thumbnails arrive later than the list rows, so the check polls while advancing the main
        // looper rather than asserting at once.
        assertTrue(shownInTime(() -> thumbnailsShown(list)));
        // Only the visible child rows are checked, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            ProductGeSe product = (ProductGeSe) list.getItemAtPosition(i);
            // Each thumbnail file is named exactly by the product's thumbnail image name.
            assertEquals(product.getThumbImageName(), product.getThumbImageFile().getName());
        }
    }

    @Test
    public void theShopStillListsProductsAfterTheScreenIsRecreated() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tapTile(home, R.string.ecommerce);
        // The activity is built from the intent that the tile started, so that the controller can
        // call recreate on it.
        ActivityController<EcommHomePage> controller =
                Robolectric.buildActivity(EcommHomePage.class, shadowOf(home).getNextStartedActivity()).setup();
        // The first load must finish before recreate, so the test checks a reload rather than a
        // load still in progress.
        loaded(controller.get());
        controller.recreate();
        // controller.get() now returns the recreated instance, and later lookups go to its views.
        EcommHomePage shop = loaded(controller.get());
        ((ViewPager) shop.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestApp.idleUntil(() -> products(shop, 1).size() == 2);
        assertEquals(Arrays.asList("Fast Charger 18W", "Wired Earphones"), products(shop, 1));
    }

    @Test
    public void anOrderDebitsTheBalanceAndIsKept() throws Exception {
        ProductBuy buy = openProduct(openShop(), 0);
        assertEquals("Rs. 1299.00", text(buy, R.id.sel_prod_price));
        ImageView picture = (ImageView) buy.findViewById(R.id.image_view);
        assertTrue(shownInTime(() -> shows(picture, ProductGeSe.getSelectedProduct().getThumbImageFile())));
        fill(buy, "Meena Joshi", "9812345678", "22 Gandhi Nagar, Jaipur", "22 Gandhi Nagar, Jaipur", "2");
        // Two units debit Rs. 2380.00, which is 1190.00 each, although the form shows Rs. 1299.00.
        // 2620.00 + 2380.00 gives a balance of 5000.00 before the order.
        assertEquals("Order 5003 placed: 2 x Feature Phone F1, Rs. 2380.00 debited. Balance Rs. 2620.00", press(buy, R.id.btn_buy));
        // button2 is the dialog's negative button; here it closes the message and leaves the form
        // open for a second order.
        pressButton(android.R.id.button2);

        buy.findViewById(R.id.retailerRadio).performClick();
        // Choosing the retailer option fills the customer mobile field with 9876500002.
        assertEquals("9876500002", text(buy, R.id.cust_mob_no));
        type(buy, R.id.quantity, "3");
        // Three units at 1190.00 need 3570.00, more than the 2620.00 left, so the order is refused
        // with no debit.
        assertEquals("Insufficient balance: the order needs Rs. 3570.00", press(buy, R.id.btn_buy));
    }

    @Test
    public void anOrderFormWithAMistakeIsNotSent() throws Exception {
        ProductBuy buy = openProduct(openShop(), 1);
        fill(buy, "Meena Joshi", "98123", "22 Gandhi Nagar, Jaipur", "22 Gandhi Nagar, Jaipur", "1");
        // A 5-digit mobile number fails the digit check before any other field is checked.
        assertEquals(buy.getString(R.string.plsenterdigitmobno), press(buy, R.id.btn_buy));
        pressButton(android.R.id.button1);
        fill(buy, "Meena Joshi", "9812345678", "22 Gandhi Nagar, Jaipur", "", "1");
        assertEquals("Please Enter Shipping Address", press(buy, R.id.btn_buy));
        pressButton(android.R.id.button1);
        // A quantity of 0 is treated like a missing quantity.
        fill(buy, "Meena Joshi", "9812345678", "22 Gandhi Nagar, Jaipur", "22 Gandhi Nagar, Jaipur", "0");
        assertEquals("Please Enter Quantity", press(buy, R.id.btn_buy));
    }

    @Test
    public void orderStatusIsFoundByOrderIdAndByDate() throws Exception {
        ProductBuy buy = openProduct(openShop(), 0);
        fill(buy, "Meena Joshi", "9812345678", "22 Gandhi Nagar, Jaipur", "22 Gandhi Nagar, Jaipur", "1");
        press(buy, R.id.btn_buy);
        pressButton(android.R.id.button1);
        // Confirming the success message with the positive button closes the order form.
        assertTrue(buy.isFinishing());

        EcommReportInput input = openReportInput();
        type(input, R.id.order_id, "5003");
        EcommReport report = submit(input);
        // Order 5003 is the one just placed: 1 x 1190.00, still PENDING, and its status is drawn
        // in blue.
        assertEquals(Arrays.asList("5003 Feature Phone F1 1 1190.00 PENDING"), orders(report));
        assertEquals(Color.BLUE, ((TextView) row(report, 0).findViewById(R.id.prodStatus)).getCurrentTextColor());

        // The id must be cleared first, or the screen refuses the search as having both an id and
        // a date.
        type(input, R.id.order_id, "");
        // The month is zero-based, so (2024, 0, 2) is 2 January 2024; orders 5001 and 5002 fall on
        // that day.
        pickDate(input, 2024, 0, 2);
        assertEquals(Arrays.asList("5001 Fast Charger 18W 2 820.00 Success", "5002 LED Bulb 9W 10 1100.00 Failed"),
                orders(submit(input)));
    }

    @Test
    public void orderStatusNeedsExactlyOneOfIdAndDate() throws Exception {
        EcommReportInput input = openReportInput();
        assertEquals("Please Enter Any One from OrderId or Order Date", press(input, R.id.btnSubmit));
        pressButton(android.R.id.button1);
        pickDate(input, 2024, 0, 3);
        type(input, R.id.order_id, "5001");
        assertEquals("Please Enter Only One from OrderId or Order Date", press(input, R.id.btnSubmit));
        pressButton(android.R.id.button1);
        type(input, R.id.order_id, "");
        // The date only is sent; 3 January 2024 is shown as 03/01/2024 and has no orders.
        assertEquals("No order found for date 03/01/2024", press(input, R.id.btnSubmit));
    }

    /** Logs in as the retailer and taps the home grid's e-commerce tile; the shop once its first page is loaded. */
    private static EcommHomePage openShop() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tapTile(home, R.string.ecommerce);
        return loaded((EcommHomePage) TestApp.next(home));
    }

    /** The shop once its tabs are there and its first page is loaded. */
    private static EcommHomePage loaded(EcommHomePage shop) throws Exception {
        // A tab count above zero shows the pager is set up, but not that page 0's list is filled.
        TestApp.idleUntil(() -> ((TabLayout) shop.findViewById(R.id.viewpagertab)).getTabCount() > 0);
        // The extra 3500 ms of app time gives page 0 time to fill its list before callers read it.
        TestApp.idle(3500);
        return shop;
    }

    /** Taps the row of the product at the position on the first tab; the order form it opens. */
    private static ProductBuy openProduct(EcommHomePage shop, int position) throws Exception {
        ListView list = list(shop, 0);
        // getChildAt needs the position to be a visible row; the position is also passed as the
        // row id.
        list.performItemClick(list.getChildAt(position), position, position);
        return (ProductBuy) TestApp.next(shop);
    }

    /** Reports tile, then ReportList's product order status row. */
    private static EcommReportInput openReportInput() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tapTile(home, R.string.txt_reports);
        Activity reports = TestApp.next(home);
        ListView list = (ListView) reports.findViewById(R.id.list_report);
        String title = reports.getString(R.string.prod_ord_status);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A new row view is built from the adapter for each position, so no layout pass of the
            // list is needed before matching titles.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                list.performItemClick(row, i, i);
                return (EcommReportInput) TestApp.next(reports);
            }
        }
        // Fails the test when the reports list has no order status row.
        throw new AssertionError("no row " + title);
    }

    private static void tapTile(HomePage home, int label) {
        GridView grid = (GridView) home.findViewById(com.garvaren.R.id.gridView1);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            // Tiles are built fresh from the grid's adapter and matched by their label text, not
            // by their position.
            View tile = tiles.getView(i, null, grid);
            if (home.getString(label).equals(((TextView) tile.findViewById(com.garvaren.R.id.item_text)).getText().toString())) {
                tile.performClick();
                return;
            }
        }
        // Fails the test when no tile carries the label.
        throw new AssertionError("no tile " + home.getString(label));
    }

    private static ListView list(EcommHomePage shop, int page) {
        // The page's fragment must already have its view, or getView returns null and the lookup
        // fails.
        return (ListView) shop.getFragment(page).getView().findViewById(R.id.product_listview);
    }

    private static List<String> products(EcommHomePage shop, int page) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list(shop, page).getAdapter();
        // The adapter is null until the page's data has loaded; the list is then empty rather than
        // an error.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((ProductGeSe) adapter.getItem(i)).getProduct_name());
        }
        return names;
    }

    /** Runs the app's clock, which brings Picasso's batched deliveries, until the picture condition holds; whether it does. */
    private static boolean shownInTime(TestApp.Condition shown) throws InterruptedException {
        TestApp.idleUntil(() -> {
            // Each poll advances the main looper by 50 ms, which lets Picasso's batched image
            // deliveries reach the views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shown.holds();
        });
        // The condition is read again after idleUntil returns, so the result reflects the state at
        // that moment.
        return shown.holds();
    }

    /** Whether each row shows its product's own picture, not the "image not available" placeholder. */
    private static boolean thumbnailsShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            File file = ((ProductGeSe) list.getItemAtPosition(i)).getThumbImageFile();
            // A row whose product has no thumbnail file fails the check at once.
            if (file == null || !shows((ImageView) list.getChildAt(i).findViewById(R.id.product_img), file)) return false;
        }
        // A list with no visible rows counts as not shown, so an empty page can't pass.
        return list.getChildCount() > 0;
    }

    /** Whether the image view shows the picture file: the middle of what it shows, before scaling, has the file's colour. */
    private static boolean shows(ImageView view, File file) {
        // Until a picture is delivered the view may hold no BitmapDrawable, and that counts as not
        // showing the file.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // When Robolectric records that the shown bitmap was made from another, for example by
        // scaling, the source is compared instead, so the sizes agree with the decoded file.
        if (shadowOf(shown).getCreatedFromBitmap() != null) shown = shadowOf(shown).getCreatedFromBitmap();
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        // Only the centre pixel is compared; for a 100x80 bitmap that is (50, 40).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)
                == picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static void fill(ProductBuy buy, String name, String mobile, String address, String shipping, String quantity) {
        // The fields are set in form order; an empty string clears a field, which is how the tests
        // leave shipping blank.
        type(buy, R.id.cust_name, name);
        type(buy, R.id.cust_mob_no, mobile);
        type(buy, R.id.cust_address, address);
        type(buy, R.id.shipping_address, shipping);
        type(buy, R.id.quantity, quantity);
    }

    private static void pickDate(EcommReportInput input, int year, int month, int day) throws Exception {
        // Clicking the date view opens the DatePickerDialog that getLatestDialog then returns.
        input.findViewById(R.id.order_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Confirming with the positive button passes the date to the screen; the 100 ms idle lets
        // it update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }

    /** Presses Submit; the report screen it opens. */
    private static EcommReport submit(EcommReportInput input) throws Exception {
        input.findViewById(R.id.btnSubmit).performClick();
        // Submit either starts the report screen or shows a message, so either one ends the wait.
        TestApp.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null || TestApp.shownMessage() != null);
        return (EcommReport) TestApp.next(input);
    }

    private static View row(EcommReport report, int position) {
        ListView list = (ListView) report.findViewById(R.id.ecomm_report_list);
        // Builds a new view for the row, so rows that aren't laid out can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    /** Each row as "id product quantity total status". */
    private static List<String> orders(EcommReport report) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) report.findViewById(R.id.ecomm_report_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(report, i);
            // Five texts joined by single spaces, for example "5003 Feature Phone F1 1 1190.00
            // PENDING".
            rows.add(text(row, R.id.orderID) + " " + text(row, R.id.productName) + " " + text(row, R.id.productQuantity)
                    + " " + text(row, R.id.totalAmount) + " " + text(row, R.id.prodStatus));
        }
        return rows;
    }

    private static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /** Presses the button and returns the message of the dialog that follows. */
    private static String press(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Waits until TestApp reports a shown message, since the dialog may come only after the
        // service call returns.
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    /** Presses the button of the dialog on screen. */
    private static void pressButton(int button) throws Exception {
        // Android's button1 is the positive button and button2 the negative one.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The 100 ms idle lets the dialog close and its handlers run before the next step.
        TestApp.idle(100);
    }
}
