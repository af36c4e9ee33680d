/*
 * Covers sending completed deliveries from the sync screen and reading the results back in the
 * summary screen. Tests first save deliveries through the search screen or straight through
 * CardsDataAccessObject, then open the sync screen from home. Each row's sync button sends one
 * record, and after idle a successful answer removes it from the completed records and from the
 * evidence store. When no completed record is left the screen shows an alert whose positive button
 * closes it, which closesWith checks.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.PassbookSearchActivity;
import com.bradetra.assessment.activities.SummaryActivity;
import com.bradetra.assessment.activities.SyncActivity;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.models.DeliveryDetails;
import com.bradetra.assessment.models.PassbookDetails;
import com.bradetra.assessment.service.RestHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncTest extends AppTestCase {

    @Test
    public void syncSendsEachCompletedDeliveryAndRemovesIt() {
        // Card 0002 has no passbook number, so three photos complete it; 0001 is then saved as a
        // refusal with no photos.
        PassbookSearchActivity search = openVillage();
        find(search, "0002");
        edit(search, R.id.receiver_phone_number, "9876543210");
        photo(search, R.id.person_photo, Color.RED);
        photo(search, R.id.id_proof, Color.GREEN);
        photo(search, R.id.pcd_photo, Color.YELLOW);
        save(search);
        refuse(search, "0001");

        SyncActivity sync = openFromHome(R.id.sync_records_button, SyncActivity.class);
        RecyclerView records = sync.findViewById(R.id.records_list);
        // The refusal of 0001 is listed first though it was saved second.
        assertEquals(2, records.getChildCount());
        assertEquals("UP090110001", rowValue(records, R.id.weaver_id));
        assertEquals("Lohta", rowValue(records, R.id.village_name));

        // Sending the first row removes that record; the remaining row moves up, and the three
        // photos of 0002 are still stored.
        records.getChildAt(0).findViewById(R.id.sync_button).performClick();
        idle();
        assertEquals("Record submitted successfully", latestToast());
        assertEquals(1, new CardsDataAccessObject(app).getCompletedRecords("FIELD01").size());
        assertEquals("UP090110002", rowValue(records, R.id.weaver_id));
        assertEquals(3, evidence().size());

        // the photos go with the request, then are removed
        records.getChildAt(0).findViewById(R.id.sync_button).performClick();
        idle();
        assertEquals(0, new CardsDataAccessObject(app).getCompletedRecords("FIELD01").size());
        assertEquals(0, evidence().size());
        closesWith(sync, "No new completed records found");
    }

    @Test
    public void nothingToSyncOrARefusedRecord() {
        closesWith(openFromHome(R.id.sync_records_button, SyncActivity.class), "No new completed records found");

        // a delivery of a card that the service does not know
        CardsDataAccessObject cards = new CardsDataAccessObject(app);
        DeliveryDetails refusal = new DeliveryDetails();
        // With no card stored for this id, saving a delivery is refused and returns false.
        assertFalse("no such card is stored", cards.saveOrUpdateDeliveryData("FIELD01", "UP090119999", refusal, 1));
        PassbookDetails unknown = RestHelper.getJsonParser().fromJson(
                "{\"weaverOrAlliedId\":\"UP090119999\",\"villageorTownname\":\"Lohta\"}", PassbookDetails.class);
        // Adding the card data first lets the same delivery save as a completed refusal.
        cards.addOrUpdateCardData("FIELD01", "V090101", unknown);
        refusal.setNotAccepting(true);
        refusal.setRemarks("Not at home");
        cards.saveOrUpdateDeliveryData("FIELD01", "UP090119999", refusal, 1);

        SyncActivity sync = openFromHome(R.id.sync_records_button, SyncActivity.class);
        ((RecyclerView) sync.findViewById(R.id.records_list)).getChildAt(0).findViewById(R.id.sync_button).performClick();
        // The service rejects the id, the toast carries its message, and the record stays for a
        // later try.
        idle();
        assertEquals("Unknown card UP090119999", latestToast());
        assertEquals(1, cards.getCompletedRecords("FIELD01").size());
    }

    @Test
    public void summaryOfTheSyncedDays() {
        PassbookSearchActivity search = openVillage();
        refuse(search, "0001");
        refuse(search, "0002");
        SyncActivity sync = openFromHome(R.id.sync_records_button, SyncActivity.class);
        RecyclerView records = sync.findViewById(R.id.records_list);
        // both rows are sent before either answer arrives
        records.getChildAt(0).findViewById(R.id.sync_button).performClick();
        // The second row is clicked before idle, so both requests are in flight together; both
        // answers still remove their records.
        records.getChildAt(1).findViewById(R.id.sync_button).performClick();
        idle();
        assertEquals(0, new CardsDataAccessObject(app).getCompletedRecords("FIELD01").size());
        closesWith(sync, "No new completed records found");

        SummaryActivity summary = openFromHome(R.id.summary_button, SummaryActivity.class);
        RecyclerView days = summary.findViewById(R.id.records_list);
        idle();
        // Both syncs happened today, so the summary groups them into a single row for today's date
        // with a count of two.
        assertEquals(1, days.getChildCount());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date()),
                ((TextView) days.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("Records Synced - 2", ((TextView) days.getChildAt(0).findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void noSummaryBeforeAnySync() {
        SummaryActivity summary = openFromHome(R.id.summary_button, SummaryActivity.class);
        // With nothing synced the summary shows a toast and finishes at once.
        assertEquals("No records found", latestToast());
        assertTrue(summary.isFinishing());
    }

    /**
     * Saves the card as a refusal with remarks only, the shortest completed delivery.
     */
    private static void refuse(PassbookSearchActivity search, String idSuffix) {
        find(search, idSuffix);
        ((CheckBox) search.findViewById(R.id.is_not_accepting)).setChecked(true);
        edit(search, R.id.remarks, "Not at home");
        save(search);
    }

    /**
     * Reads a labelled value from the first row only; layout names the included field whose value
     * view holds the text.
     */
    private static String rowValue(RecyclerView records, int layout) {
        return ((TextView) records.getChildAt(0).findViewById(layout).findViewById(R.id.value)).getText().toString();
    }

    private static void closesWith(SyncActivity sync, String message) {
        // Asserts the latest alert's message, then checks that its positive button closes the sync
        // screen.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sync.isFinishing());
    }
}
