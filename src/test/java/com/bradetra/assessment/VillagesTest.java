/*
 * Robolectric tests of the screen that lists subdistricts and then the villages of the one tapped.
 * They cover the action bar title, the back button and closing the screen when the saved login
 * details have no subdistricts. They also cover a village download that stores its cards and marks
 * the village, a download that is cut short by destroying the screen or refused for the user, and
 * opening the passbook search from a downloaded village only. Most tests start from openPager();
 * the others build the screen themselves.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.HomeActivity;
import com.bradetra.assessment.activities.PagerActivity;
import com.bradetra.assessment.activities.PassbookSearchActivity;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.global.Constants;
import com.bradetra.assessment.models.VillageInfo;
import com.bradetra.assessment.service.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class VillagesTest extends AppTestCase {

    @Test
    public void subdistrictsThenTheirVillages() {
        PagerActivity pager = openPager();
        assertEquals("Subdistricts", pager.getSupportActionBar().getTitle());
        // Page 0 is the subdistrict list, and its rows keep the order of the saved login details.
        assertEquals("Varanasi Sadar", rowText(list(pager, 0), 0));
        assertEquals("Pindra", rowText(list(pager, 0), 1));
        // the pages' views are built again: each list keeps one row an item
        ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().notifyDataSetChanged();
        idle();
        // The villages page already holds two rows before any subdistrict is tapped.
        assertEquals(2, list(pager, 0).getCount());
        assertEquals(2, list(pager, 1).getCount());

        // Tapping row 1 (Pindra) switches the title and refills page 1 with Pindra's villages,
        // Phulpur and then Babatpur.
        tapRow(pager, 0, 1);
        assertEquals("Villages", pager.getSupportActionBar().getTitle());
        assertEquals("Phulpur", rowText(list(pager, 1), 0));
        assertEquals("Babatpur", rowText(list(pager, 1), 1));

        // From the villages page, back returns to the subdistricts instead of finishing the
        // activity.
        pager.onBackPressed();
        assertEquals("Subdistricts", pager.getSupportActionBar().getTitle());
        assertFalse(pager.isFinishing());
    }

    @Test
    public void noSubdistrictsClosesTheScreen() {
        LoginResponse details = new LoginResponse();
        // The user's details are saved with an empty subdistrict list, so the screen has nothing
        // to show when it starts.
        details.setSubDistricts(new ArrayList<>());
        app.saveLoginDetails(details, "FIELD09");
        // setup() runs the screen up to resumed, so the missing data is found, and the screen
        // closed, during start-up.
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class).setup().get();
        assertEquals("Missing required data", latestToast());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void downloadStoresTheCardsAndMarksTheVillage() {
        PagerActivity pager = openPager();
        // Row 0 is Varanasi Sadar; the first row of its villages page is the village the download
        // is started on.
        tapRow(pager, 0, 0);
        View lohta = list(pager, 1).getChildAt(0);
        assertEquals(View.VISIBLE, lohta.findViewById(R.id.download_icon).getVisibility());
        lohta.findViewById(R.id.download_icon).performClick();
        idle();

        // The row is looked up again after idle() so the assertions see it as it stands once the
        // download has finished.
        lohta = list(pager, 1).getChildAt(0);
        assertEquals(View.GONE, lohta.findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, lohta.findViewById(R.id.arrow_icon).getVisibility());
        CardsDataAccessObject cards = new CardsDataAccessObject(app);
        // Cards are stored per user, village and card id: the downloaded ones are under FIELD01
        // and V090101.
        assertEquals("Ramesh Kumar", cards.getCard("FIELD01", "V090101", "UP090110001").getWeaverName());
        assertEquals("Sunita Devi", cards.getCard("FIELD01", "V090101", "UP090110002").getWeaverName());

        // still downloaded after logging in again, whatever the case of the typed id
        pager.finish();
        // The id is typed in lower case, but the details are read back under FIELD01, so the
        // download flag and id prefix must survive the new login.
        next(login("field01", "weave123"), HomeActivity.class);
        VillageInfo village = app.getLoginDetails("FIELD01").getSubDistricts().get(0).getVillages().get(0);
        assertTrue(village.isDownloaded());
        assertEquals("UP09011", village.getIdPrefix());
    }

    @Test
    public void leavingTheScreenDuringADownload() {
        HomeActivity home = next(login("FIELD01", "WEAVE123"), HomeActivity.class);
        home.findViewById(R.id.card_delivery_button).performClick();
        // The screen is opened from the intent that the card delivery button started, so it runs
        // after a real login instead of openPager().
        ActivityController<PagerActivity> screen = Robolectric.buildActivity(PagerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        tapRow(screen.get(), 0, 0);
        list(screen.get(), 1).getChildAt(0).findViewById(R.id.download_icon).performClick();
        // The screen is destroyed before idle() lets the download complete, and the village must
        // then stay not downloaded.
        screen.pause().stop().destroy();
        idle();
        assertFalse(app.getLoginDetails().getSubDistricts().get(0).getVillages().get(0).isDownloaded());
    }

    @Test
    public void aRefusedDownloadLeavesTheVillage() {
        PagerActivity pager = openPager();
        tapRow(pager, 0, 0);
        // a request for a user to whom the village is not assigned
        app.savePreference(Constants.USER_NAME, "FIELD02");
        // Row 1 is village V090102, which the refusal message names.
        list(pager, 1).getChildAt(1).findViewById(R.id.download_icon).performClick();
        idle();

        assertEquals("Village V090102 is not assigned to FIELD02", latestToast());
        assertFalse(app.getLoginDetails().getSubDistricts().get(0).getVillages().get(1).isDownloaded());
        assertEquals(View.VISIBLE, list(pager, 1).getChildAt(1).findViewById(R.id.download_icon).getVisibility());
    }

    @Test
    public void onlyADownloadedVillageOpens() {
        PagerActivity pager = openPager();
        tapRow(pager, 0, 0);
        // Row 1 is not downloaded yet, so the tap only shows a toast and starts no activity.
        tapRow(pager, 1, 1);
        assertEquals("Please download the Village data", latestToast());
        assertNull(shadowOf(pager).getNextStartedActivity());

        list(pager, 1).getChildAt(1).findViewById(R.id.download_icon).performClick();
        idle();
        // The same tap after the download opens the passbook search, passing the subdistrict, the
        // village and the village's id prefix as extras.
        tapRow(pager, 1, 1);
        Intent search = shadowOf(pager).getNextStartedActivity();
        assertEquals(PassbookSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0901", search.getStringExtra(PassbookSearchActivity.SUB_DISTRICT_ID));
        assertEquals("V090102", search.getStringExtra(PassbookSearchActivity.VILLAGE_ID));
        assertEquals("UP09012", search.getStringExtra(PassbookSearchActivity.ID_PREFIX));
    }

    /**
     * getChildAt counts from the first visible row, so the index matches the item position only
     * while the list is scrolled to the top.
     */
    private static String rowText(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.parameter_name)).getText().toString();
    }
}
