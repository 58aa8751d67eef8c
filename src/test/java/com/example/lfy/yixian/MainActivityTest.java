/*
 * Robolectric tests of MainActivity that run against the server and cleared statics that ShopTest
 * sets up before each test. The first test launches the activity and pumps the main looper through
 * waitFor until the home RecyclerView has its adapter. It then checks the loaded stores, the saved
 * store name, the two header views and the goods list. The second test checks that a signed-out
 * cart click raises a dialog whose positive button starts Login.
 */
package com.example.lfy.yixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.example.lfy.yixian.collocate.UserInfo;
import com.example.lfy.yixian.fragment_home.Adapter_more;
import com.example.lfy.yixian.user_login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ShopTest {

    /** The launcher loads the stores, then the home page fills from the four requests. */
    @Test
    public void startLoadsStoresAndFillsHome() throws Exception {
        // setup() drives create, start and resume; the server's replies come back on other
        // threads, so nothing below can be checked until waitFor sees them.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both parts of the condition are needed: the RecyclerView may exist before its adapter is
        // set.
        waitFor(() -> main.findViewById(R.id.recyclerview) != null && ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter() != null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // ShopTest sets Variables.point to null before each test, so these two stores come from
        // this launch alone.
        assertEquals(2, Variables.point.size());
        assertEquals("一号店", new UserInfo(main).getStringInfo("PARTNAME"));
        Adapter_more adapter = (Adapter_more) list.getAdapter();
        // Header 0 holds the slider and the four tiles, header 1 the four activity photos; the
        // loops below check only that listeners are attached, not where they lead.
        assertEquals(2, adapter.getHeaderView().size());
        assertEquals(5, adapter.getmList().size());
        assertEquals("纯牛奶", adapter.getmList().get(0).getName());
        View header = adapter.getHeaderView().get(0);
        assertTrue(((SliderLayout) header.findViewById(R.id.slider)).getCurrentSlider().getUrl().contains("/images/index/"));
        for (int tile : new int[]{R.id.Image_one, R.id.Image_two, R.id.Image_three, R.id.Image_four}) {
            assertTrue(header.findViewById(tile).hasOnClickListeners());
        }
        for (int photo : new int[]{R.id.conduct_one, R.id.conduct_two, R.id.conduct_three, R.id.conduct_four}) {
            assertTrue(adapter.getHeaderView().get(1).findViewById(photo).hasOnClickListeners());
        }
    }

    /** Signed out, the cart button asks to sign in and opens Login. */
    @Test
    public void cartAsksToSignInFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_car).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so that next can find the started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // next fails the test unless the latest started intent targets Login, then builds that
        // activity from it.
        next(main, Login.class);
    }
}
