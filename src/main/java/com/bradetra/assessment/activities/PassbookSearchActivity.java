/*
 * Looks up a card record by an ID made of a prefix passed in the intent plus a typed suffix, shows
 * its details, and collects and saves a delivery outcome for it through CardsDataAccessObject.
 * onClick drives both the lookup and the save. configureViews inflates the form, wires the
 * checkbox listeners that hide sections or rebuild the form, and ends with fillDeliveryDetails
 * restoring any earlier delivery record. A photo needs a location fix first: startCamera asks
 * locationResultCallback for one, then launches the camera, and onActivityResult stores each image
 * through PhotoDataAccessObject and keeps only its ID in deliveryDetails. passbookDetails and
 * deliveryDetails are the shared state; they are null until a lookup succeeds and again after a
 * successful save.
 */
package com.bradetra.assessment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradetra.android.R;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.database.PhotoDataAccessObject;
import com.bradetra.assessment.global.GlobalDataManager;
import com.bradetra.assessment.models.DeliveryDetails;
import com.bradetra.assessment.models.PassbookDetails;
import com.bradetra.assessment.models.PhotoInformation;
import com.bradetra.assessment.service.LocationFetcher;
import com.bradetra.assessment.utils.Utils;
import com.bradetra.assessment.utils.ViewUtils;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class PassbookSearchActivity extends BaseActivity {

    /**
     * Keys for intent extras. ID_PREFIX gives the fixed first part of the card ID, shown beside
     * the suffix box. VILLAGE_ID must be present before onClick will run any lookup.
     */
    public static String ID_PREFIX = "id_prefix";
    public static String SUB_DISTRICT_ID = "SubDistrictId";
    public static String VILLAGE_ID = "VillageId";

    /**
     * Request codes that startCamera passes to startActivityForResult. onActivityResult switches
     * on them to pick the photo tile and the deliveryDetails slot a capture fills, so the four
     * values must stay distinct.
     */
    private static final int PERSON_PHOTO_CODE = 1;
    private static final int PROOF_PHOTO_CODE = 2;
    private static final int PASSBOOK_PHOTO_CODE = 3;
    private static final int PCD_PHOTO_CODE = 4;

    LinearLayout detailsContainer;
    EditText idSuffix;
    private String idPrefix;

    /**
     * passbookDetails is the looked-up card and is only read here. deliveryDetails is the editable
     * outcome that the listeners, photo captures and validateAndSave all write into. Each lookup
     * replaces both, and a successful save sets both to null.
     */
    private PassbookDetails passbookDetails;
    private DeliveryDetails deliveryDetails;
    private PhotoDataAccessObject photoDao;
    private CardsDataAccessObject passbookDataDao;

    /**
     * Handles to the form's fields. Every configureViews call looks them up again in the freshly
     * inflated form, so after a rebuild the listeners and validateAndSave work on the newest
     * views.
     */
    View receiverName;
    View receiverRelationship;
    View receiverPhoneNumber;
    View aadhaarNumber;
    View accNumber;
    View ifscCode;
    CheckBox notAccepting;
    CheckBox isNotWeaver;
    View remarks;
    View personPhoto;
    View idProofPhoto;
    View passbookPhoto;
    View idType;
    View pcdPhoto;
    View idNumber;
    View bankName;
    CheckBox aadhaarNA;
    CheckBox bankAccNA;
    CheckBox bankDetailsNotProviding;

    /**
     * Coordinates of the first successful location fix, kept as strings. Once both are set,
     * startCamera skips the location step, so every later photo in this activity is tagged with
     * that same fix.
     */
    String latitude;
    String longitude;
    /**
     * currImageUri is the media-store URI that startCamera creates for the camera to write into.
     * onActivityResult displays it and deletes it once the image is stored. selectedPhotoCode
     * keeps the requested tile while a location fix is pending.
     */
    private Uri currImageUri;
    private int selectedPhotoCode;

    /**
     * Shared by both bank checkboxes. Each box records its own flag in deliveryDetails and
     * disables the other box while it is checked, so the user cannot tick both.
     */
    CompoundButton.OnCheckedChangeListener bankOptionListener = (buttonView, isChecked) -> {

        if (buttonView.getId() == R.id.bank_acc_na) {
            deliveryDetails.setBankAccNotAvailable(isChecked);
            bankDetailsNotProviding.setEnabled(!isChecked);
        } else if (buttonView.getId() == R.id.bank_details_np) {
            deliveryDetails.setNotWillingToProvideBankAcc(isChecked);
            bankAccNA.setEnabled(!isChecked);
        }

        // Either bank box being checked means no bank data is collected, so the bank fields and
        // the passbook photo are hidden. Unchecking rebuilds the whole form rather than showing
        // the fields one by one, except while the card is refused, whose form keeps them hidden.
        if (isChecked) {

            // Configure views according to checked-ness
            passbookPhoto.setVisibility(View.GONE);
            ViewUtils.hideTextField(bankName);
            ViewUtils.hideTextField(accNumber);
            ViewUtils.hideTextField(ifscCode);
        } else if (!notAccepting.isChecked()) {
            // configureViews re-inflates the form and fillDeliveryDetails refills it from
            // deliveryDetails. The bank flag was written above, so the rebuilt form keeps this
            // box's new state. The other fields show only what deliveryDetails holds.
            configureViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two DAOs created here serve every lookup, photo store and save in this activity. The
        // prefix label is filled only when the intent carries ID_PREFIX.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook_search);
        photoDao = new PhotoDataAccessObject(this);
        passbookDataDao = new CardsDataAccessObject(this);

        detailsContainer = findViewById(R.id.container);
        idSuffix = findViewById(R.id.id_suffix);
        if (getIntent() != null && getIntent().hasExtra(ID_PREFIX)) {
            idPrefix = getIntent().getStringExtra(ID_PREFIX);
            ((TextView)findViewById(R.id.id_prefix)).setText(idPrefix);
        }
        ((Button)findViewById(R.id.save_details_button)).setText(getString(R.string.save));
    }

    /**
     * Dispatches on the clicked view's ID: the lookup button loads a record and builds the form,
     * and the save button validates the form and persists it.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.get_details_btn) {
            // Both records and the form are cleared first so that a failed lookup leaves nothing
            // from the previous search on screen or for validateAndSave() to write.
            passbookDetails = null;
            deliveryDetails = null;
            detailsContainer.removeAllViews();
            findViewById(R.id.save_details_button).setVisibility(View.GONE);
            // The full ID is the prefix followed by the typed suffix; for example, prefix "AB" and
            // suffix "0042" give "AB0042".
            String passbookId = idPrefix + idSuffix.getText().toString();
            // Without a VILLAGE_ID extra no lookup runs, so the screen stays cleared with the save
            // button hidden.
            if (getIntent() != null && getIntent().hasExtra(VILLAGE_ID)) {
                String villageId = getIntent().getStringExtra(VILLAGE_ID);
                // Both the card lookup and the delivery lookup are keyed by the logged-in user
                // name, the village and the full ID.
                passbookDetails = passbookDataDao.getCard(getApp().getUserName(), villageId, passbookId);
                if (passbookDetails != null) {
                    deliveryDetails = passbookDataDao.getDeliveryDetails(getApp().getUserName(), villageId, passbookId);
                    // A card with no earlier delivery record gets an empty DeliveryDetails.
                    // configureViews, the listeners and photo captures can then always write into
                    // a non-null object.
                    if (deliveryDetails == null)
                        deliveryDetails = new DeliveryDetails();
                    configureViews();
                } else {
                    shortToast("No record found for the given ID");
                }
            }
        } else if (v.getId() == R.id.save_details_button) {
            validateAndSave();
        }
    }

    /**
     * Builds a fresh copy of the delivery form each time it is called. Earlier views are removed
     * first, so repeated calls from the checkbox listeners do not stack forms.
     */
    private void configureViews() {

        detailsContainer.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        // The form is inflated without attaching and then added. Later lookups go through the
        // activity's findViewById, which searches the whole window, including this container.
        View view = layoutInflater.inflate(R.layout.weaver_details_container, detailsContainer, false);
        detailsContainer.addView(view);

        prepopulateLabels();

        // This listener is attached before remarks, isNotWeaver and the other fields are looked
        // up. That works because it only runs later: when the user toggles the box, or when
        // fillDeliveryDetails checks it after every field has been found.
        notAccepting = findViewById(R.id.is_not_accepting);
        notAccepting.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Refusing the card hides every detail field and photo tile and leaves only remarks.
            // Unchecking the sub-boxes fires their own listeners; bankOptionListener then skips
            // its rebuild because this box is checked.
            if (isChecked) {
                remarks.setVisibility(View.VISIBLE);
                isNotWeaver.setVisibility(View.GONE);
                isNotWeaver.setChecked(false);
                ViewUtils.hideTextField(receiverName);
                ViewUtils.hideTextField(aadhaarNumber);
                aadhaarNA.setVisibility(View.GONE);
                aadhaarNA.setChecked(false);
                idType.setVisibility(View.GONE);
                ((TextView)idType.findViewById(R.id.value)).setText("");
                bankAccNA.setVisibility(View.GONE);
                bankAccNA.setChecked(false);
                bankDetailsNotProviding.setVisibility(View.GONE);
                bankDetailsNotProviding.setChecked(false);
                receiverRelationship.setVisibility(View.GONE);
                ViewUtils.hideTextField(receiverPhoneNumber);
                personPhoto.setVisibility(View.GONE);
                idProofPhoto.setVisibility(View.GONE);
                passbookPhoto.setVisibility(View.GONE);
                pcdPhoto.setVisibility(View.GONE);
                ViewUtils.hideTextField(bankName);
                ViewUtils.hideTextField(accNumber);
                ViewUtils.hideTextField(ifscCode);
            } else {
                // The refusal is cleared in deliveryDetails before rebuilding. Otherwise the
                // rebuild's fillDeliveryDetails would take its refusal branch and check this box
                // again.
                deliveryDetails.setNotAccepting(false);
                deliveryDetails.setRemarks(null);
                configureViews();
            }
        });

        remarks = findViewById(R.id.remarks);
        ViewUtils.getLayoutLabel(remarks).setText(getString(R.string.remarks));
        ViewUtils.getLayoutEditText(remarks).setHint("Enter Reason");

        isNotWeaver = findViewById(R.id.is_not_weaver);
        // The receiver name and relationship apply only when someone other than the weaver takes
        // the card. Unchecking hides them and blanks the chosen relationship text.
        isNotWeaver.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                receiverName.setVisibility(View.VISIBLE);
                receiverRelationship.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.hideTextField(receiverName);
                receiverRelationship.setVisibility(View.GONE);
                ((TextView)receiverRelationship.findViewById(R.id.value)).setText("");
            }
        });

        receiverName = findViewById(R.id.receiver_name);
        ViewUtils.getLayoutLabel(receiverName).setText(getString(R.string.receiver_name));
        ViewUtils.forceAlphabetUpperCase(
            ViewUtils.getLayoutEditText(receiverName)
        );

        receiverRelationship = findViewById(R.id.receiver_relationship);
        ViewUtils.getLayoutLabel(receiverRelationship).setText(getString(R.string.receiver_relationship));
        ((TextView)receiverRelationship.findViewById(R.id.value)).setHint("Select");
        // The relationship is picked from a list dialog rather than typed, so its value always
        // comes from relationship_values.
        receiverRelationship.findViewById(R.id.value).setOnClickListener(v ->
            showRelationshipPicker(receiverRelationship.findViewById(R.id.value)));

        receiverPhoneNumber = findViewById(R.id.receiver_phone_number);
        ViewUtils.getLayoutLabel(receiverPhoneNumber).setText(getString(R.string.mobile_num_receiver));
        ViewUtils.setMobileNumberValidator(ViewUtils.getLayoutEditText(receiverPhoneNumber));

        personPhoto = findViewById(R.id.person_photo);
        ((TextView)personPhoto.findViewById(R.id.image_name)).
                setText(getString(R.string.person_photo_with_card));
        // Each photo tile starts the camera with its own request code. onActivityResult uses that
        // code to put the image back into the matching tile and deliveryDetails slot.
        personPhoto.setOnClickListener(v -> startCamera(PERSON_PHOTO_CODE));

        idProofPhoto = findViewById(R.id.id_proof);
        ((TextView)idProofPhoto.findViewById(R.id.image_name)).
                setText(getString(R.string.person_id_proof));
        idProofPhoto.setOnClickListener(v -> startCamera(PROOF_PHOTO_CODE));

        passbookPhoto = findViewById(R.id.bank_passbook);
        ((TextView)passbookPhoto.findViewById(R.id.image_name)).
                setText(getString(R.string.bank_passbook_photo));
        passbookPhoto.setOnClickListener(v -> startCamera(PASSBOOK_PHOTO_CODE));

        pcdPhoto = findViewById(R.id.pcd_photo);
        ((TextView)pcdPhoto.findViewById(R.id.image_name)).
                setText(getString(R.string.pehchan_card_pic));
        pcdPhoto.setOnClickListener(v -> startCamera(PCD_PHOTO_CODE));

        aadhaarNumber = findViewById(R.id.aadhaar_number);
        ViewUtils.getLayoutLabel(aadhaarNumber).setText(getString(R.string.aadhaar_number_receiver));
        // Input is capped at 12 characters, the exact length validateAndSave requires for an
        // Aadhaar number.
        ViewUtils.getLayoutEditText(aadhaarNumber).setFilters(Utils.getMaxLengthFilter(12));

        aadhaarNA = findViewById(R.id.is_aadhar_na);
        // Marking Aadhaar unavailable empties and locks the number field and shows the
        // alternate-ID type and number fields. It also resets the type to the first other_proofs
        // entry. Unchecking unlocks the field and hides the alternate fields again.
        aadhaarNA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ViewUtils.getLayoutEditText(aadhaarNumber).getText().clear();
                ViewUtils.getLayoutEditText(aadhaarNumber).setEnabled(false);
                idType.setVisibility(View.VISIBLE);
                ((TextView)idType.findViewById(R.id.value)).
                        setText(getResources().getStringArray(R.array.other_proofs)[0]);
                idNumber.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.getLayoutEditText(aadhaarNumber).setEnabled(true);
                idType.setVisibility(View.GONE);
                ViewUtils.hideTextField(idNumber);

            }
        });

        idType = findViewById(R.id.id_proof_type);
        ViewUtils.getLayoutLabel(idType).setText(getString(R.string.id_proof_type));
        ((TextView)idType.findViewById(R.id.value)).setHint("Select");
        idType.findViewById(R.id.value).setOnClickListener(v ->
                showOtherProofTypes(idType.findViewById(R.id.value)));
        ((TextView)idType.findViewById(R.id.value)).
                setText(getResources().getStringArray(R.array.other_proofs)[0]);

        idNumber = findViewById(R.id.id_number);
        ViewUtils.getLayoutLabel(idNumber).setText(getString(R.string.id_proof_num));
        // Alternate ID numbers are limited to 20 characters and upper-cased as typed.
        // validateAndSave only checks that one is present.
        ViewUtils.getLayoutEditText(idNumber).setFilters(Utils.getMaxLengthFilter(20));
        ViewUtils.forceUpperCase(ViewUtils.getLayoutEditText(idNumber));

        bankAccNA = findViewById(R.id.bank_acc_na);
        // Both bank boxes share one listener, which tells them apart by view ID.
        bankAccNA.setOnCheckedChangeListener(bankOptionListener);

        bankDetailsNotProviding = findViewById(R.id.bank_details_np);
        bankDetailsNotProviding.setOnCheckedChangeListener(bankOptionListener);

        bankName = findViewById(R.id.bank_name);
        ViewUtils.getLayoutLabel(bankName).setText(getString(R.string.bank_name));
        ViewUtils.forceAlphabetUpperCase(
                ViewUtils.getLayoutEditText(bankName)
        );

        accNumber = findViewById(R.id.bank_acc_number);
        ViewUtils.getLayoutLabel(accNumber).setText(getString(R.string.bank_acc_number));
        ViewUtils.getLayoutEditText(accNumber).setFilters(Utils.getMaxLengthFilter(20));

        ifscCode = findViewById(R.id.ifsc_code);
        ViewUtils.getLayoutLabel(ifscCode).setText(getString(R.string.ifsc_code));
        // The IFSC code is capped at 11 characters and upper-cased. validateAndSave only checks
        // that it is present, not its length.
        ViewUtils.getLayoutEditText(ifscCode).setFilters(Utils.getMaxLengthFilter(11));
        ViewUtils.forceUpperCase(ViewUtils.getLayoutEditText(ifscCode));

        // The Aadhaar and bank views are made visible only when the card has a passbook number.
        // validateAndSave checks Aadhaar and bank data only in that same case.
        if (StringUtils.isNotBlank(passbookDetails.getPassbookNo())) {
            aadhaarNA.setVisibility(View.VISIBLE);
            passbookPhoto.setVisibility(View.VISIBLE);
            aadhaarNumber.setVisibility(View.VISIBLE);
            bankAccNA.setVisibility(View.VISIBLE);
            bankDetailsNotProviding.setVisibility(View.VISIBLE);
            bankName.setVisibility(View.VISIBLE);
            accNumber.setVisibility(View.VISIBLE);
            ifscCode.setVisibility(View.VISIBLE);
        }

        // The save button only appears once a record has been loaded. A successful save or a
        // failed lookup hides it again.
        findViewById(R.id.save_details_button).setVisibility(View.VISIBLE);

        // Must run last: its setChecked calls fire the listeners wired above, and those reach into
        // fields that exist only after every lookup in this method has run.
        fillDeliveryDetails();
    }


    /**
     * Fills the read-only summary of the looked-up card. The address parts are joined with ", ";
     * for example, house "12", village "Rampur", subdistrict "X", state "Y" and pin "123456" give
     * "12, Rampur, X, Y, 123456".
     */
    private void prepopulateLabels() {
        ViewUtils.setLabelValue(detailsContainer.findViewById(R.id.name),
                "Name", passbookDetails.getWeaverName());
        ViewUtils.setLabelValue(detailsContainer.findViewById(R.id.address),
                "Address", passbookDetails.getHouseNo() + ", " +
                        passbookDetails.getVillageorTownname() + ", "+
                        passbookDetails.getSubdistrict() + ", " +
                        passbookDetails.getState() +", "+
                        passbookDetails.getPinCode());
        ViewUtils.setLabelValue(detailsContainer.findViewById(R.id.phone_number),
                "Phone Number", passbookDetails.getMobileNo());
        ViewUtils.setLabelValue(detailsContainer.findViewById(R.id.aadhar),
                "Aadhaar Number", passbookDetails.getAadharCardNum());
        ViewUtils.setLabelValue(detailsContainer.findViewById(R.id.passbook_number),
                "Passbook Number", passbookDetails.getPassbookNo());
    }

    /**
     * Restores a saved delivery record into the form. A refused record shows only its remarks;
     * otherwise every detail, checkbox and captured photo is put back.
     */
    private void fillDeliveryDetails() {
        if (deliveryDetails != null) {
            if (deliveryDetails.isNotAccepting()) {
               notAccepting.setChecked(true);
               ViewUtils.setValueToEditText(remarks, deliveryDetails.getRemarks());
            } else {
                // setChecked fires a listener only when the state actually changes, so an
                // unchecked box set to false does nothing here.
                isNotWeaver.setChecked(deliveryDetails.isNotWeaver());
                if (deliveryDetails.isNotWeaver()) {
                    ViewUtils.setValueToEditText(receiverName, deliveryDetails.getReceiverName());
                    ((TextView) receiverRelationship.findViewById(R.id.value)).
                            setText(deliveryDetails.getReceiverRelationship());
                }
                ViewUtils.setValueToEditText(receiverPhoneNumber, deliveryDetails.getReceiverMobileNumber());
                // Prefers the Aadhaar number saved with the delivery and falls back to the card's
                // own number, so a first visit starts with the card's value.
                ViewUtils.setValueToEditText(aadhaarNumber, StringUtils.isNotBlank(deliveryDetails.getAadharNumber())
                        ? deliveryDetails.getAadharNumber() : passbookDetails.getAadharCardNum());
                if (deliveryDetails.isAadhaarNotAvailable()) {
                    // Checking this box runs its listener, which sets the proof type to the
                    // default. The saved type is written right after, so this order must be kept.
                    aadhaarNA.setChecked(true);
                    ((TextView) idType.findViewById(R.id.value)).setText(deliveryDetails.getAlternateIdType());
                    ViewUtils.setValueToEditText(idNumber, deliveryDetails.getIdNumber());
                }
                // Checking either bank box runs bankOptionListener, which writes the same flag
                // back into deliveryDetails and hides the bank fields.
                bankAccNA.setChecked(deliveryDetails.isBankAccNotAvailable());
                bankDetailsNotProviding.setChecked(deliveryDetails.isNotWillingToProvideBankAcc());
                ViewUtils.setValueToEditText(bankName, deliveryDetails.getBankName());
                ViewUtils.setValueToEditText(accNumber, deliveryDetails.getBankAccNumber());
                ViewUtils.setValueToEditText(ifscCode, deliveryDetails.getIfscCode());
                // After capture the photo objects in deliveryDetails hold only IDs, because
                // onActivityResult clears the encoded image once it is stored. Each image is
                // therefore read back from photoDao by user name and ID and shown through
                // setPhoto.
                if (deliveryDetails.getPersonPhoto() != null && deliveryDetails.getPersonPhoto().getPhotoId() != null) {
                    setPhoto((LinearLayout) personPhoto, photoDao.getEvidence(getApp().getUserName(),
                            deliveryDetails.getPersonPhoto().getPhotoId()).getPhoto());
                }

                if (deliveryDetails.getIdProofPhoto() != null && deliveryDetails.getIdProofPhoto().getPhotoId() != null) {
                    setPhoto((LinearLayout) idProofPhoto, photoDao.getEvidence(getApp().getUserName(),
                            deliveryDetails.getIdProofPhoto().getPhotoId()).getPhoto());
                }

                if (deliveryDetails.getBankPassbookPhoto() != null && deliveryDetails.getBankPassbookPhoto().getPhotoId() != null) {
                    setPhoto((LinearLayout) passbookPhoto, photoDao.getEvidence(getApp().getUserName(),
                            deliveryDetails.getBankPassbookPhoto().getPhotoId()).getPhoto());
                }

                if (deliveryDetails.getPcdPhoto() != null && deliveryDetails.getPcdPhoto().getPhotoId() != null) {
                    setPhoto((LinearLayout) pcdPhoto, photoDao.getEvidence(getApp().getUserName(),
                            deliveryDetails.getPcdPhoto().getPhotoId()).getPhoto());
                }
            }
        }
    }

    /**
     * The chosen index looks up the same array resource that supplied the dialog items, so the
     * text set matches the entry the user tapped.
     */
    private void showRelationshipPicker(final TextView targetView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select")
                .setItems(R.array.relationship_values, (dialogInterface, index) -> {
                    targetView.setText(getResources().getStringArray(R.array.relationship_values)[index]);
                });
        builder.show();
    }

    /**
     * Works like showRelationshipPicker but with the other_proofs list, for the alternate ID type.
     */
    private void showOtherProofTypes(final TextView targetView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select")
                .setItems(R.array.other_proofs, (dialogInterface, index) -> {
                    targetView.setText(getResources().getStringArray(R.array.other_proofs)[index]);
                });
        builder.show();
    }

    /**
     * Copies the form into deliveryDetails and collects field errors in errorFound, so several
     * fields can be flagged in one pass. It saves only when no error is found. Missing photos stop
     * the method at once with their own toast, skipping the later checks and the generic message.
     */
    private void validateAndSave() {
        boolean errorFound = false;

        // verify not accepting card or not
        if (notAccepting.isChecked()) {
            // A valid refusal starts from a fresh record. Only the flag and the remarks are saved,
            // and any photo references or details already captured are dropped.
            String remarksText = ViewUtils.getTextFieldValue(remarks);
            // A null from getTextFieldValue is treated as an empty field throughout this method.
            if (remarksText == null) {
                ViewUtils.getLayoutEditText(remarks).setError("Required");
                errorFound = true;
            } else {
                deliveryDetails = new DeliveryDetails();
                deliveryDetails.setNotAccepting(true);
                deliveryDetails.setRemarks(remarksText);
            }
        } else {
            // An accepted card clears any refusal state left in the record.
            deliveryDetails.setNotAccepting(false);
            deliveryDetails.setRemarks(null);
            if (isNotWeaver.isChecked()) {
                deliveryDetails.setNotWeaver(true);
                String receiverNameText = ViewUtils.getTextFieldValue(receiverName);
                if (receiverNameText != null) {
                    deliveryDetails.setReceiverName(receiverNameText);
                } else {
                    ViewUtils.getLayoutEditText(receiverName).setError("Required");
                    errorFound = true;
                }

                // The relationship is a picker-filled TextView, so empty text means nothing was
                // chosen. setError(" ") marks it without a message.
                String relationship = ((TextView) receiverRelationship.findViewById(R.id.value)).getText().toString();
                if (relationship.length() == 0) {
                    ((TextView) receiverRelationship.findViewById(R.id.value)).setError(" ");
                    errorFound = true;
                } else {
                    deliveryDetails.setReceiverRelationship(relationship);
                }
            } else {
                // When the weaver is the receiver, receiver fields loaded earlier are cleared so
                // they are not saved.
                deliveryDetails.setNotWeaver(false);
               deliveryDetails.setReceiverName(null);
                deliveryDetails.setReceiverRelationship(null);
            }

            // The mobile number must be exactly 10 characters; for example, "12345" is flagged as
            // invalid.
            String phoneNo = ViewUtils.getTextFieldValue(receiverPhoneNumber);
            if (phoneNo != null) {
                if (phoneNo.length() == 10) {
                    deliveryDetails.setReceiverMobileNumber(phoneNo);
                } else {
                    ViewUtils.getLayoutEditText(receiverPhoneNumber).setError("Invalid Mobile Number");
                    errorFound = true;
                }
            } else {
                errorFound = true;
            }

            // The person, PCD and ID-proof photos are needed for every accepted card. A slot
            // counts only once it has an ID, and saveEvidence leaves an ID in place only after a
            // successful store.
            if (deliveryDetails.getPersonPhoto() == null || deliveryDetails.getPersonPhoto().getPhotoId() == null
                    || deliveryDetails.getPcdPhoto() == null || deliveryDetails.getPcdPhoto().getPhotoId() == null
                    || deliveryDetails.getIdProofPhoto() == null || deliveryDetails.getIdProofPhoto().getPhotoId() == null) {
                longToast("Please capture all the photos");
                return;
            }

            // These flags are copied from the boxes even when the card has no passbook number.
            deliveryDetails.setAadhaarNotAvailable(aadhaarNA.isChecked());
            deliveryDetails.setBankAccNotAvailable(bankAccNA.isChecked());
            deliveryDetails.setNotWillingToProvideBankAcc(bankDetailsNotProviding.isChecked());

            // Without a passbook number, the Aadhaar, alternate ID and bank values in
            // deliveryDetails are left as they were loaded.
            if (StringUtils.isNotBlank(passbookDetails.getPassbookNo())) {
                if (deliveryDetails.isAadhaarNotAvailable()) {
                    deliveryDetails.setAadharNumber(null);
                    // The alternate ID replaces the Aadhaar number, which is nulled above so that
                    // only one kind of ID is kept.
                    String proofType = ((TextView) idType.findViewById(R.id.value)).getText().toString();
                    if (proofType.length() == 0) {
                        ((TextView) idType.findViewById(R.id.value)).setError(" ");
                        errorFound = true;
                    } else {
                        deliveryDetails.setAlternateIdType(proofType);
                    }

                    String id = ViewUtils.getTextFieldValue(idNumber);
                    if (id != null) {
                        deliveryDetails.setIdNumber(id);
                    } else
                        errorFound = true;
                } else {
                    String aadhaar = ViewUtils.getTextFieldValue(aadhaarNumber);
                    if (aadhaar != null) {
                        // The length must be exactly 12; an 11-digit entry is flagged. The
                        // alternate ID fields are cleared below whatever the outcome.
                        if (aadhaar.length() == 12) {
                            deliveryDetails.setAadharNumber(aadhaar);
                        } else {
                            ViewUtils.getLayoutEditText(aadhaarNumber).setError("Invalid Aadhaar Number");
                            errorFound = true;
                        }
                    } else {
                        errorFound = true;
                    }
                    deliveryDetails.setAlternateIdType(null);
                    deliveryDetails.setIdNumber(null);
                }

                // Either bank box drops the bank fields and the passbook photo reference, so no
                // stale bank data is saved.
                if (deliveryDetails.isBankAccNotAvailable() || deliveryDetails.isNotWillingToProvideBankAcc()) {
                    deliveryDetails.setBankName(null);
                    deliveryDetails.setBankAccNumber(null);
                    deliveryDetails.setIfscCode(null);
                    deliveryDetails.setBankPassbookPhoto(null);
                } else {
                    String bankNameText = ViewUtils.getTextFieldValue(bankName);
                    if (bankNameText != null) {
                        deliveryDetails.setBankName(bankNameText);
                    } else
                        errorFound = true;

                    String accountNumber = ViewUtils.getTextFieldValue(accNumber);
                    if (accountNumber != null) {
                        deliveryDetails.setBankAccNumber(accountNumber);
                    } else
                        errorFound = true;

                    String ifsc = ViewUtils.getTextFieldValue(ifscCode);
                    if (ifsc != null) {
                        deliveryDetails.setIfscCode(ifsc);
                    } else
                        errorFound = true;

                    // The passbook photo is required only when bank details are being given.
                    if (deliveryDetails.getBankPassbookPhoto() == null || deliveryDetails.getBankPassbookPhoto().getPhotoId() == null) {
                        longToast("Please capture all the photos");
                        return;
                    }
                }
            }
        }

        if (errorFound) {
            longToast("Please enter valid data");
        } else {
            // The record is stored under the user name and the card's weaver-or-allied ID.
            boolean success = passbookDataDao.saveOrUpdateDeliveryData(getApp().getUserName(),
                    passbookDetails.getWeaverOrAlliedId(),
                    deliveryDetails,
                    1);
            // Success returns the screen to its initial state, ready for the next ID. Failure
            // keeps the form and both records so the user can press save again.
            if (success) {
                shortToast("Data saved successfully");
                detailsContainer.removeAllViews();
                idSuffix.getText().clear();
                passbookDetails = null;
                deliveryDetails = null;
                findViewById(R.id.save_details_button).setVisibility(View.GONE);
            } else {
                shortToast("Failed to save data, please try again");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture leaves the form and deliveryDetails unchanged.
        if (resultCode == RESULT_OK) {
            // A URI returned by the camera replaces the one made in startCamera; otherwise the URI
            // made there is used.
            if (data != null && data.getData() != null)
            {
                currImageUri = data.getData();
            }
            switch (requestCode) {
                // All four cases follow the same steps and differ only in tile and slot. Each
                // shows the image, encodes it from the ImageView, creates or updates its
                // PhotoInformation with a fresh timestamp and the stored coordinates, stores it,
                // then clears the encoded string and deletes the captured file.
                case PERSON_PHOTO_CODE: {
                    ImageView photoView = personPhoto.findViewById(R.id.image_holder);
                    if (displayImageWithUri(this, photoView, currImageUri, true, latitude, longitude)) {
                        // A first capture creates the PhotoInformation. A retake updates the
                        // existing one, so saveEvidence keeps its ID and overwrites the same row.
                        if (deliveryDetails.getPersonPhoto() == null) {
                            deliveryDetails.setPersonPhoto(new PhotoInformation(
                                    getBitmapString(photoView), getCurrentTimeStamp(), null, latitude, longitude));
                        } else {
                            deliveryDetails.getPersonPhoto().setPhoto(getBitmapString(photoView));
                            deliveryDetails.getPersonPhoto().setTimeStamp(getCurrentTimeStamp());
                            deliveryDetails.getPersonPhoto().setLatitude(latitude);
                            deliveryDetails.getPersonPhoto().setLongitude(longitude);
                        }
                        //saving evidence in database
                        if (saveEvidence(deliveryDetails.getPersonPhoto())) {
                            // Once stored, the image lives only in photoDao and deliveryDetails
                            // keeps just its ID. The media-store file is no longer needed.
                            deliveryDetails.getPersonPhoto().setPhoto(null); //clearing bitmap string of photo
                            photoView.setVisibility(View.VISIBLE);
                            deletePhoto(currImageUri);
                        } else {
                            shortToast("Error occurred while saving the captured photo, please try again");
                        }
                    }
                    break;
                }
                // Same steps as the person photo, for the ID-proof tile and slot.
                case PROOF_PHOTO_CODE: {
                    ImageView proofView = idProofPhoto.findViewById(R.id.image_holder);
                    if (displayImageWithUri(this, proofView, currImageUri, true, latitude, longitude)) {
                        if (deliveryDetails.getIdProofPhoto() == null) {
                            deliveryDetails.setIdProofPhoto(new PhotoInformation(
                                    getBitmapString(proofView), getCurrentTimeStamp(), null, latitude, longitude));
                        } else {
                            deliveryDetails.getIdProofPhoto().setPhoto(getBitmapString(proofView));
                            deliveryDetails.getIdProofPhoto().setTimeStamp(getCurrentTimeStamp());
                            deliveryDetails.getIdProofPhoto().setLatitude(latitude);
                            deliveryDetails.getIdProofPhoto().setLongitude(longitude);
                        }
                        //saving evidence in database
                        if (saveEvidence(deliveryDetails.getIdProofPhoto())) {
                            deliveryDetails.getIdProofPhoto().setPhoto(null); //clearing bitmap string of photo
                            proofView.setVisibility(View.VISIBLE);
                            deletePhoto(currImageUri);
                        } else {
                            shortToast("Error occurred while saving the captured photo, please try again");
                        }
                    }
                    break;
                }
                // Same steps, for the bank passbook tile and slot. This photo is checked by
                // validateAndSave only when bank details are given.
                case PASSBOOK_PHOTO_CODE: {
                    ImageView passbookImageView = passbookPhoto.findViewById(R.id.image_holder);
                    if (displayImageWithUri(this, passbookImageView, currImageUri, true, latitude, longitude)) {
                        if (deliveryDetails.getBankPassbookPhoto() == null) {
                            deliveryDetails.setBankPassbookPhoto(new PhotoInformation(
                                    getBitmapString(passbookImageView), getCurrentTimeStamp(), null, latitude, longitude));
                        } else {
                            deliveryDetails.getBankPassbookPhoto().setPhoto(getBitmapString(passbookImageView));
                            deliveryDetails.getBankPassbookPhoto().setTimeStamp(getCurrentTimeStamp());
                            deliveryDetails.getBankPassbookPhoto().setLatitude(latitude);
                            deliveryDetails.getBankPassbookPhoto().setLongitude(longitude);
                        }

                        //saving evidence in database
                        if (saveEvidence(deliveryDetails.getBankPassbookPhoto())) {
                            deliveryDetails.getBankPassbookPhoto().setPhoto(null); //clearing bitmap string of photo
                            passbookImageView.setVisibility(View.VISIBLE);
                            deletePhoto(currImageUri);
                        } else {
                            shortToast("Error occurred while saving the captured photo, please try again");
                        }
                    }
                    break;
                }

                // Same steps, for the PCD tile and slot. This photo is required for every accepted
                // card.
                case PCD_PHOTO_CODE: {
                    ImageView pcdImageView = pcdPhoto.findViewById(R.id.image_holder);
                    if (displayImageWithUri(this, pcdImageView, currImageUri, true, latitude, longitude)) {
                        if (deliveryDetails.getPcdPhoto() == null) {
                            deliveryDetails.setPcdPhoto(new PhotoInformation(
                                    getBitmapString(pcdImageView), getCurrentTimeStamp(), null, latitude, longitude));
                        } else {
                            deliveryDetails.getPcdPhoto().setPhoto(getBitmapString(pcdImageView));
                            deliveryDetails.getPcdPhoto().setTimeStamp(getCurrentTimeStamp());
                            deliveryDetails.getPcdPhoto().setLatitude(latitude);
                            deliveryDetails.getPcdPhoto().setLongitude(longitude);
                        }

                        //saving evidence in database
                        if (saveEvidence(deliveryDetails.getPcdPhoto())) {
                            deliveryDetails.getPcdPhoto().setPhoto(null); //clearing bitmap string of photo
                            pcdImageView.setVisibility(View.VISIBLE);
                            deletePhoto(currImageUri);
                        } else {
                            shortToast("Error occurred while saving the captured photo, please try again");
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * Returns the DAO's result. onActivityResult uses it to decide whether to drop the encoded
     * image and delete the captured file, or to ask for a retake.
     */
    private boolean saveEvidence(PhotoInformation information) {
        GlobalDataManager dataManager = getApp();
        // An ID is assigned only once, so retakes overwrite the same row. It is the user name
        // followed by the current milliseconds; for example, user "u1" at 123456 gives "u1123456".
        // A first capture that could not be stored gives its ID back, so it still counts as missing.
        boolean isNew = information.getPhotoId() == null;
        if (isNew)
            information.setPhotoId(dataManager.getUserName() + System.currentTimeMillis());
        boolean saved = photoDao.addOrReplaceEvidence(dataManager.getUserName(), information);
        if (!saved && isNew)
            information.setPhotoId(null);
        return saved;
    }

    /**
     * Opens the camera for the given photo slot, but only after a location fix exists.
     */
    private void startCamera(int photoCode) {
        selectedPhotoCode = photoCode;

        // Without coordinates the request is kept in selectedPhotoCode. locationResultCallback
        // calls this method again with it once a fix arrives.
        if (latitude == null || longitude == null) {
            findCurrentLocation();
            return;
        }

        // Create a media store entry for the camera to write into
        String title = UUID.randomUUID().toString() + ".jpg";
        // The random UUID title makes each media-store entry distinct between captures.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, "PCD Photo");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        currImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currImageUri);
        // The photo code doubles as the request code, which is how onActivityResult knows which
        // slot the image belongs to.
        startActivityForResult(intent, photoCode);
    }
    /**
     * With GPS on, this connects a LocationFetcher and shows the loading screen until
     * locationResultCallback answers. With GPS off, a non-cancelable dialog opens the location
     * settings. Nothing resumes the capture after that, so the user must tap the photo tile again.
     */
    private void findCurrentLocation() {
        if (isGpsAvailable()) {
            LocationFetcher fetcher = new LocationFetcher(locationResultCallback);
            fetcher.createAndConnectLocationClient(this);
            shortToast("Finding your location...");
            showLoadingScreen();
        } else {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setPositiveButton(R.string.OK, (dialog, which) -> {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            });
            alert.setTitle("Alert");
            alert.setMessage("Please Enable GPS/Location services");
            alert.setCancelable(false);
            alert.create().show();
        }
    }

    /**
     * Receives the result of a location request from findCurrentLocation. Success stores the
     * coordinates and resumes the pending capture; every failure path ends in
     * showLocationFailedDialog.
     */
    LocationFetcher.LocationResultCallback locationResultCallback = new LocationFetcher.LocationResultCallback() {
        @Override
        public void onLocationObtained(Location location) {
            hideLoadingScreen();
            // A null location, or either coordinate exactly 0, is treated as a failed fix.
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                try {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    // Resumes the capture that was waiting on the fix, using the stored photo
                    // code.
                    startCamera(selectedPhotoCode);
                } catch (Exception e) {
                    Log.e("ReviewAudit", String.valueOf(e));
                    shortToast("Failed to start the camera");
                }
            } else {
                showLocationFailedDialog("Failed to get your location");
            }
        }

        @Override
        public void onConnectionFailure(String message) {
            // Passes the fetcher's own failure message on to the retry dialog.
            showLocationFailedDialog(message);
        }

        @Override
        public void onLocationUpdateFailure() {
            showLocationFailedDialog(getString(R.string.failed_to_get_location));
        }
    };

    /**
     * Hides the loading screen itself, because the failure callbacks do not. "Try Again" restarts
     * the location search, and a later success carries on to the camera with the stored photo
     * code.
     */
    private void showLocationFailedDialog(String msg) {
        hideLoadingScreen();
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(PassbookSearchActivity.this);
        alertBuilder.setNegativeButton("Try Again", (dialog, which) -> {
            dialog.dismiss();
            findCurrentLocation();
        });
        alertBuilder.setMessage(msg);
        alertBuilder.create().show();
    }

    /**
     * Shows a Base64-encoded image in a photo tile's image holder. A null string leaves the tile
     * as it is. FIT_XY stretches the bitmap to the view's bounds.
     */
    public static void setPhoto(LinearLayout photoLayout, String photoStr) {
        if (photoStr == null)
            return;
        ImageView imageView = photoLayout.findViewById(R.id.image_holder);
        byte[] decodedBytes = Base64.decode(photoStr, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.VISIBLE);
    }

}
