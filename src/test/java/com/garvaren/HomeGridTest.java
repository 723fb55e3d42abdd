/*
 * Robolectric tests of the home page grid, checking that a member's type decides which tiles
 * appear and in what order. Each test logs in against the local service, which is started before
 * it and stopped after it. The labels helper turns string resource ids into expected titles, with
 * 0 marking the chat tile. The tiles helper reads the title of every grid item in adapter order,
 * and the two lists are compared with assertEquals, so both order and count must match.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.norvalia.BeansLib.HomepageGeSe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home grid: the tiles that the member's type and rights give. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void retailerSeesTheRetailerTilesInMenuOrder() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // The 0 in the list is the chat tile, which sits between transaction status and top-up
        // request.
        assertEquals(labels(home, R.string.lbl_prepaid, R.string.lbl_dth, R.string.lbl_postpaid, R.string.dth_activation,
                R.string.offlineservices, R.string.txt_complaint, R.string.txt_complaint_status, R.string.trnstatus, 0,
                R.string.topuprequest, R.string.redeem, R.string.mtransfer, R.string.bus_private, R.string.bus_st,
                R.string.hotelbooking, R.string.flightbooking, R.string.irctc_booking, R.string.movie_booking,
                R.string.ecommerce, R.string.setting, R.string.txt_reports, R.string.kyc_upload), tiles(home));
    }

    @Test
    public void afterARetailerLogsOutADistributorSeesTheDistributorTiles() throws Exception {
        HomePage retailerHome = TestApp.login("retailer1", "ret123");
        // Sign-out is reached through the options menu here, not through the drawer.
        shadowOf(retailerHome).clickMenuItem(R.id.action_signout);
        TestApp.idleUntil(() -> retailerHome.isFinishing());
        // The retailer's home page must hand over to the login tabs before the distributor logs
        // in.
        assertEquals(LoginEnquiryTab.class.getName(), shadowOf(retailerHome).getNextStartedActivity().getComponent().getClassName());
        // The distributor logs in within the same test after the retailer, so these tiles also
        // show that nothing of the retailer's grid is carried over.
        HomePage home = TestApp.login("distributor1", "dist123");
        assertEquals(labels(home, R.string.txt_Registration, R.string.txt_topup, R.string.txt_mdebit, R.string.txt_voucher,
                R.string.txt_vouchersummary, R.string.txt_complaint, R.string.txt_complaint_status, R.string.trnstatus, 0,
                R.string.topuprequest, R.string.topuprequestlist, R.string.redeem, R.string.setting, R.string.txt_reports,
                R.string.kyc_upload), tiles(home));
    }

    /** The labels of the given string resources; 0 stands for the chat tile, titled by the login's CWT. */
    private static List<String> labels(HomePage home, int... ids) {
        List<String> labels = new ArrayList<>();
        for (int id : ids) {
            // Resource ids are never 0, so 0 can mark the chat tile, whose title is a literal
            // rather than a resource.
            labels.add(id == 0 ? "Chat With Us" : home.getString(id));
        }
        return labels;
    }

    private static List<String> tiles(HomePage home) {
        ListAdapter grid = ((GridView) home.findViewById(R.id.gridView1)).getAdapter();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item must be a HomepageGeSe, and its getName is the title shown on the
            // tile.
            tiles.add(((HomepageGeSe) grid.getItem(i)).getName());
        }
        return tiles;
    }
}
