/*
 * Drives the search screen through a whole card delivery: looking a card up by its id suffix,
 * capturing location-tagged photos, checking the form's rules and saving the delivery on the
 * device. Each test opens the village's search screen, types a suffix with find, then works the
 * form through its views. It checks toasts, dialogs, view visibility, the rows returned by
 * evidence() and the completed record read back with CardsDataAccessObject under FIELD01. The
 * first photo tap waits on a location lookup, so giveLocation must come before camera; later taps
 * reuse the location already found.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.PassbookSearchActivity;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.models.DeliveryDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class DeliveryTest extends AppTestCase {

    @Test
    public void findACardOfTheVillage() {
        PassbookSearchActivity search = openVillage();
        // The prefix comes from the opened village and find supplies only the suffix, so suffix
        // 0001 here is card UP090110001.
        assertEquals("UP09011", ((TextView) search.findViewById(R.id.id_prefix)).getText().toString());

        find(search, "0001");
        assertEquals("Ramesh Kumar", value(search, R.id.name));
        assertEquals("11, Lohta, Varanasi Sadar, Uttar Pradesh, 221001", value(search, R.id.address));
        assertEquals("9839000137", value(search, R.id.phone_number));
        assertEquals("452100007919", value(search, R.id.aadhar));
        assertEquals("PB0000311", value(search, R.id.passbook_number));
        // A card with a passbook number shows the Aadhaar and bank sections as well as the save
        // button.
        assertTrue(search.findViewById(R.id.aadhaar_number).isShown());
        assertTrue(search.findViewById(R.id.bank_name).isShown());
        assertTrue(search.findViewById(R.id.save_details_button).isShown());

        // no passbook number: no Aadhaar or bank sections
        find(search, "0002");
        assertEquals("Sunita Devi", value(search, R.id.name));
        // The two not-available checkboxes vanish with their fields, so neither can be toggled for
        // this card.
        for (int id : new int[]{R.id.aadhaar_number, R.id.is_aadhar_na, R.id.bank_passbook, R.id.bank_name, R.id.bank_acc_na}) {
            assertEquals(View.GONE, search.findViewById(id).getVisibility());
        }

        // An unknown suffix clears the previous card's form rather than leaving it on screen, and
        // hides the save button, so nothing stale can be saved.
        find(search, "9999");
        assertEquals("No record found for the given ID", latestToast());
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.container)).getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.save_details_button).getVisibility());
    }

    @Test
    public void aPhotoFindsTheLocationThenTakesThePicture() {
        PassbookSearchActivity search = openVillage();
        find(search, "0001");
        // The first tap on a photo slot starts a location lookup before any camera: a toast
        // appears and a dialog stays up until a location arrives.
        search.findViewById(R.id.person_photo).performClick();
        assertEquals("Finding your location...", latestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once a location arrives the dialog closes and the camera runs; camera returns the Uri of
        // the picture it handed back.
        giveLocation();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Uri picture = camera(search, Color.RED);
        ImageView shown = search.findViewById(R.id.person_photo).findViewById(R.id.image_holder);
        assertTrue(shown.isShown());
        assertNotNull(shown.getDrawable());
        // The camera's picture is deleted through the content resolver after it is shown, and one
        // evidence row is stored for this slot.
        assertTrue(shadowOf(search.getContentResolver()).getDeletedUris().contains(picture));
        List<String[]> stored = evidence();
        assertEquals(1, stored.size());

        // a retake replaces the picture under the same id, the location already known
        search.findViewById(R.id.person_photo).performClick();
        // No giveLocation here: the location found for the first photo is reused, so the tap goes
        // straight to the camera.
        camera(search, Color.BLUE);
        List<String[]> replaced = evidence();
        assertEquals(1, replaced.size());
        // The count stays at one and the first column is kept while the second changes, so a
        // retake overwrites the row rather than adding one.
        assertEquals(stored.get(0)[0], replaced.get(0)[0]);
        assertNotEquals(stored.get(0)[1], replaced.get(0)[1]);
    }

    @Test
    public void noPhotoWithoutLocation() {
        PassbookSearchActivity search = openVillage();
        find(search, "0001");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off no lookup starts; an alert asks to enable location, and its positive button
        // opens the location settings screen for a result.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        search.findViewById(R.id.pcd_photo).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enable GPS/Location services", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivityForResult().intent.getAction());

        // no fix comes: "Try Again" looks once more
        forgetStartedScreens(search);
        // The settings screen queued by the earlier click has just been forgotten, so the
        // assertNull below sees only what the failed lookup starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        search.findViewById(R.id.pcd_photo).performClick();
        // Thirty-one seconds of main-looper time pass with no location, which ends the lookup in a
        // failure alert instead of another trip to settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed to get your location", shadowOf(failed).getMessage().toString());
        assertNull(shadowOf(search).getNextStartedActivityForResult());
        // The negative button starts a fresh lookup, so giveLocation now satisfies it and the
        // camera can run.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        giveLocation();
        camera(search, Color.GREEN);
        assertTrue(search.findViewById(R.id.pcd_photo).findViewById(R.id.image_holder).isShown());
    }

    @Test
    public void aSavedDeliveryIsCompletedAndShowsAgain() {
        PassbookSearchActivity search = openVillage();
        find(search, "0001");
        // Bank details are typed in lower case here; the saved record holds them upper-cased.
        edit(search, R.id.receiver_phone_number, "9876543210");
        edit(search, R.id.bank_name, "state bank");
        edit(search, R.id.bank_acc_number, "12345678901");
        edit(search, R.id.ifsc_code, "sbin0001234");
        // Saving with no photo is refused with a toast and nothing is stored.
        save(search);
        assertEquals("Please capture all the photos", latestToast());

        photo(search, R.id.person_photo, Color.RED);
        photo(search, R.id.id_proof, Color.GREEN);
        photo(search, R.id.pcd_photo, Color.YELLOW);
        save(search);
        assertEquals("the passbook photo goes with bank details", "Please capture all the photos", latestToast());
        photo(search, R.id.bank_passbook, Color.BLUE);
        // With all four slots filled the save goes through.
        save(search);

        // A successful save resets the screen: the form is removed, save is hidden and the suffix
        // field is emptied, ready for the next card.
        assertEquals("Data saved successfully", latestToast());
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.container)).getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.save_details_button).getVisibility());
        assertEquals("", ((EditText) search.findViewById(R.id.id_suffix)).getText().toString());
        // The completed record keeps the card's Aadhaar number from the lookup and upper-cases the
        // typed bank name and IFSC; one evidence row per photo gives four.
        DeliveryDetails saved = new CardsDataAccessObject(app).getCompletedRecords("FIELD01").get(0).getDeliveryDetails();
        assertEquals("452100007919", saved.getAadharNumber());
        assertEquals("STATE BANK", saved.getBankName());
        assertEquals("SBIN0001234", saved.getIfscCode());
        assertEquals(4, evidence().size());

        // Looking up a delivered card again refills the form from the saved delivery, every photo
        // slot included.
        find(search, "0001");
        assertEquals("9876543210", editText(search, R.id.receiver_phone_number).getText().toString());
        assertEquals("12345678901", editText(search, R.id.bank_acc_number).getText().toString());
        for (int slot : new int[]{R.id.person_photo, R.id.id_proof, R.id.bank_passbook, R.id.pcd_photo}) {
            assertTrue(search.findViewById(slot).findViewById(R.id.image_holder).isShown());
        }
    }

    @Test
    public void theFormsRules() {
        PassbookSearchActivity search = openVillage();
        find(search, "0001");
        // Three photos suffice in this test because ticking bank_acc_na below removes the bank
        // passbook slot.
        photo(search, R.id.person_photo, Color.RED);
        photo(search, R.id.id_proof, Color.GREEN);
        photo(search, R.id.pcd_photo, Color.YELLOW);
        ((CheckBox) search.findViewById(R.id.bank_acc_na)).setChecked(true);
        assertEquals(View.GONE, search.findViewById(R.id.bank_name).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.bank_passbook).getVisibility());

        // A five-digit phone number fails: the field shows an error, a toast asks for valid data,
        // and nothing is saved.
        edit(search, R.id.receiver_phone_number, "98765");
        save(search);
        assertEquals("Invalid Mobile Number", editText(search, R.id.receiver_phone_number).getError().toString());
        assertEquals("Please enter valid data", latestToast());

        edit(search, R.id.receiver_phone_number, "9876543210");
        // A five-digit Aadhaar number is likewise rejected with an error on its own field.
        edit(search, R.id.aadhaar_number, "12345");
        save(search);
        assertEquals("Invalid Aadhaar Number", editText(search, R.id.aadhaar_number).getError().toString());

        // no Aadhaar: a proof type, the first preselected, and its number
        ((CheckBox) search.findViewById(R.id.is_aadhar_na)).setChecked(true);
        // Ticking is_aadhar_na empties the Aadhaar field, so the rejected 12345 no longer blocks
        // saving.
        assertEquals("", editText(search, R.id.aadhaar_number).getText().toString());
        assertEquals("Voter ID", value(search, R.id.id_proof_type));
        save(search);
        // The proof number is then required, shown as an error on its field plus the same toast.
        assertEquals("Required", editText(search, R.id.id_number).getError().toString());
        assertEquals("Please enter valid data", latestToast());
        edit(search, R.id.id_number, "abc123");

        // another receiver: a name and a relationship picked from the list
        ((CheckBox) search.findViewById(R.id.is_not_weaver)).setChecked(true);
        // Both fields fail at once: the name gets Required and the relationship view gets an error
        // of its own.
        save(search);
        assertEquals("Required", editText(search, R.id.receiver_name).getError().toString());
        assertNotNull(((TextView) search.findViewById(R.id.receiver_relationship).findViewById(R.id.value)).getError());
        edit(search, R.id.receiver_name, "sita devi");
        search.findViewById(R.id.receiver_relationship).findViewById(R.id.value).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 in the relationship list is Wife; the click goes through the dialog's list
        // view, and idle lets the choice reach the form.
        picker.getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals("Wife", value(search, R.id.receiver_relationship));
        save(search);

        assertEquals("Data saved successfully", latestToast());
        DeliveryDetails saved = new CardsDataAccessObject(app).getCompletedRecords("FIELD01").get(0).getDeliveryDetails();
        // Typed text is saved upper-cased while picked values such as relationship and proof type
        // keep their list spelling; with Aadhaar and bank marked unavailable, those fields stay
        // null.
        assertEquals("SITA DEVI", saved.getReceiverName());
        assertEquals("Wife", saved.getReceiverRelationship());
        assertEquals("Voter ID", saved.getAlternateIdType());
        assertEquals("ABC123", saved.getIdNumber());
        assertNull(saved.getAadharNumber());
        assertTrue(saved.isBankAccNotAvailable());
        assertNull(saved.getBankPassbookPhoto());
    }

    @Test
    public void aRefusalNeedsOnlyRemarks() {
        PassbookSearchActivity search = openVillage();
        find(search, "0001");
        ((CheckBox) search.findViewById(R.id.bank_acc_na)).setChecked(true);
        ((CheckBox) search.findViewById(R.id.is_not_accepting)).setChecked(true);
        // Ticking is_not_accepting hides the photo slots and shows remarks, so no photo is
        // demanded.
        assertTrue(((CheckBox) search.findViewById(R.id.is_not_accepting)).isChecked());
        assertTrue(search.findViewById(R.id.remarks).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.person_photo).getVisibility());
        // Remarks are the one requirement left; left empty, they block the save with an error and
        // the toast.
        save(search);
        assertEquals("Required", editText(search, R.id.remarks).getError().toString());
        assertEquals("Please enter valid data", latestToast());

        edit(search, R.id.remarks, "Moved to another town");
        save(search);
        assertEquals("Data saved successfully", latestToast());
        // The refusal is stored as a completed record with its remarks and no person photo.
        DeliveryDetails saved = new CardsDataAccessObject(app).getCompletedRecords("FIELD01").get(0).getDeliveryDetails();
        assertTrue(saved.isNotAccepting());
        assertEquals("Moved to another town", saved.getRemarks());
        assertNull(saved.getPersonPhoto());
    }
}
