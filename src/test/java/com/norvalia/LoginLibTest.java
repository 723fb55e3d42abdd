/*
 * Builds the home tiles through LoginLib from a set of rights and a member type, and checks which
 * tile names come out and in what order. tilesFor sets the static state in Constants and
 * ResponseString, then rebuilds Constants.finalArray.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Home tiles built from the login rights (LoginLib.setHashMap / setFunctions). */
@RunWith(RobolectricTestRunner.class)
public class LoginLibTest {

    /**
     * rtlevel is fixed at 4 and only the member type varies. Every tile must also carry a non-zero
     * drawable id.
     */
    private List<String> tilesFor(int memberType, String... rights) {
        new LoginLib(RuntimeEnvironment.getApplication());
        ResponseString.setChatTitle("Chat with us");
        ResponseString.setRights(rights);
        Constants.rtlevel = 4;
        Constants.membertype = memberType;
        Constants.themeDetail = "Default Theme";
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        List<String> names = new ArrayList<>();
        for (HomepageGeSe tile : Constants.finalArray) {
            assertTrue(tile.getDrawableId() != 0);
            names.add(tile.getName());
        }
        return names;
    }

    @Test
    public void retailerSeesOnlyTheTilesOfItsRights() {
        Context context = RuntimeEnvironment.getApplication();
        // Rights 401, 403 and 417 give the prepaid, postpaid and reports tiles, in that order.
        List<String> names = tilesFor(4, "401", "403", "417");
        List<String> expected = new ArrayList<>();
        expected.add(context.getString(R.string.lbl_prepaid));
        expected.add(context.getString(R.string.lbl_postpaid));
        expected.add(context.getString(R.string.txt_reports));
        assertEquals(expected, names);
    }

    @Test
    public void distributorAndSuperDistributorGetTheirOwnMenus() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, tilesFor(3, "301", "401").size());
        // Member type 2 with rights 201 and 401 must put the registration tile first.
        assertEquals(context.getString(R.string.txt_Registration), tilesFor(2, "201", "401").get(0));
    }
}
