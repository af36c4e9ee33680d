/*
 * Lists the current user's completed records stored on the device and lets each one be uploaded on
 * its own. configureViews loads the records from cardDao into passbookRequestList, which both the
 * activity and SyncListAdapter read and change. A row's sync button calls submitRequest, which
 * first loads the record's photo data through populateImages and then sends it with
 * ServiceRequestTask. On a successful reply the record and its photos are deleted locally and the
 * row is removed. When no records are left, an alert is shown whose OK button closes the screen.
 */
package com.bradetra.assessment.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetra.android.R;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.database.PhotoDataAccessObject;
import com.bradetra.assessment.models.DeliveryDetails;
import com.bradetra.assessment.service.DeliveryDetailsRequest;
import com.bradetra.assessment.service.ServiceResponse;
import com.bradetra.assessment.utils.ServiceRequestTask;
import com.bradetra.assessment.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SyncActivity extends BaseActivity {

    /**
     * Created only when there are records to show, so it stays null while the list is empty.
     */
    SyncListAdapter syncListAdapter;
    /**
     * Shared list that backs the adapter. Any change to it must be followed by a matching adapter
     * notification so that row positions stay in step with list indexes.
     */
    List<DeliveryDetailsRequest> passbookRequestList = new ArrayList<>();
    /**
     * Both data access objects are built with this activity as their context.
     */
    CardsDataAccessObject cardDao = new CardsDataAccessObject(this);
    PhotoDataAccessObject photoDao = new PhotoDataAccessObject(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        updateToolbarTitle(getString(R.string.sync));
        configureViews();
    }

    /**
     * Refills the shared list from the database for the logged-in user name. If the list is empty
     * it shows the closing alert instead of attaching an adapter, so the screen never stays open
     * with an empty list.
     */
    private void configureViews() {
        RecyclerView list = findViewById(R.id.records_list);

        // The list is cleared first so that a repeat call does not duplicate rows.
        passbookRequestList.clear();
        passbookRequestList.addAll(cardDao.getCompletedRecords(getApp().getUserName()));

        if (passbookRequestList.isEmpty()) {
            showAlert(null, "No new completed records found");
        } else {
            syncListAdapter = new SyncListAdapter();
            list.setAdapter(syncListAdapter);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.addItemDecoration(new DividerItemDecoration(SyncActivity.this, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * Stops before any network call when populateImages reports a missing photo, so incomplete
     * records are never sent.
     */
    private void submitRequest(DeliveryDetailsRequest request) {
        if (!populateImages(request.getDeliveryDetails())) return;

        // The lambda runs with the task's result. The string passed to execute is the only
        // argument the task gets beyond the request itself.
        new ServiceRequestTask(this,
                request,
                (result, failureReason) -> {
                    // With no network nothing is changed, so the row stays and can be retried.
                    if (failureReason == ServiceRequestTask.RequestFailureReason.NO_NETWORK) {
                        shortToast("Network Not Available");
                    } else {
                        // Anything other than a ServiceResponse is treated as an unknown error
                        ServiceResponse response = (result instanceof ServiceResponse) ? (ServiceResponse) result : null;
                        // Only a status of "1", compared without case, counts as success. Any
                        // other reply leaves the local record in place.
                        if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                            // A failed delete only shows a toast. The photos are still deleted and
                            // the row is still removed from the list.
                            boolean removed = cardDao.deleteRow(request.getUserId(), request.getWeaverOrAlliedId());
                            if (!removed) {
                                shortToast("Failed to remove local record");
                            }
                            // Remove the images from the local db
                            String loggedInUser = request.getUserId();
                            // Each photo slot is deleted only if the record has one, using the
                            // same photo ids that populateImages loaded.
                            if (request.getDeliveryDetails().getPersonPhoto() != null)
                                photoDao.deleteEvidence(loggedInUser, request.getDeliveryDetails().getPersonPhoto().getPhotoId());
                            if (request.getDeliveryDetails().getIdProofPhoto() != null)
                                photoDao.deleteEvidence(loggedInUser, request.getDeliveryDetails().getIdProofPhoto().getPhotoId());
                            if (request.getDeliveryDetails().getBankPassbookPhoto() != null)
                                photoDao.deleteEvidence(loggedInUser, request.getDeliveryDetails().getBankPassbookPhoto().getPhotoId());
                            if (request.getDeliveryDetails().getPcdPhoto() != null)
                                photoDao.deleteEvidence(loggedInUser, request.getDeliveryDetails().getPcdPhoto().getPhotoId());
                            // The record is looked up again, as answers to earlier rows may have
                            // shifted it since its button was clicked; the list and the adapter are
                            // updated together to keep their indexes aligned.
                            int index = passbookRequestList.indexOf(request);
                            // A negative index means the record is no longer in the list, so
                            // neither the list nor the adapter is touched.
                            if (index >= 0) {
                                passbookRequestList.remove(index);
                                syncListAdapter.notifyItemRemoved(index);
                            }
                            // Success
                            shortToast("Record submitted successfully");
                            // After the last row is removed, reloading either shows rows that were
                            // added since, or shows the alert that closes the screen.
                            if (passbookRequestList.isEmpty()) {
                                configureViews();
                            }
                        } else if (response != null && StringUtils.isNotBlank(response.getErrorMessage())) {
                            longToast(response.getErrorMessage());
                        } else {
                            longToast("Unknown error occurred");
                        }
                    }
                }).execute("SubmitDeliveryDetails");
    }

    /**
     * Copies each photo's stored data into the request's photo objects in place, and returns false
     * if any of them comes back null. A slot with no photo object is skipped and does not count as
     * missing. For example, a person photo with data plus an ID proof photo whose data is null
     * sets missingPhotos to true through the second check, so the method returns false. All four
     * slots are still filled before the result is decided.
     */
    private boolean populateImages(DeliveryDetails deliveryDetails) {
        boolean missingPhotos = false;
        if (deliveryDetails.getPersonPhoto() != null) {
            deliveryDetails.getPersonPhoto().setPhoto(photoDao.getEvidence(getApp().getUserName(), deliveryDetails.getPersonPhoto().getPhotoId()).getPhoto());
            // The first check assigns the flag directly. The later checks OR into it, so one
            // missing photo cannot be cleared by a later one that is present.
            missingPhotos = deliveryDetails.getPersonPhoto().getPhoto() == null;
        }
        if (deliveryDetails.getIdProofPhoto() != null) {
            deliveryDetails.getIdProofPhoto().setPhoto(photoDao.getEvidence(getApp().getUserName(), deliveryDetails.getIdProofPhoto().getPhotoId()).getPhoto());
            missingPhotos = missingPhotos || deliveryDetails.getIdProofPhoto().getPhoto() == null;
        }
        if (deliveryDetails.getBankPassbookPhoto() != null) {
            deliveryDetails.getBankPassbookPhoto().setPhoto(photoDao.getEvidence(getApp().getUserName(), deliveryDetails.getBankPassbookPhoto().getPhotoId()).getPhoto());
            missingPhotos = missingPhotos || deliveryDetails.getBankPassbookPhoto().getPhoto() == null;
        }
        if (deliveryDetails.getPcdPhoto() != null) {
            deliveryDetails.getPcdPhoto().setPhoto(photoDao.getEvidence(getApp().getUserName(), deliveryDetails.getPcdPhoto().getPhotoId()).getPhoto());
            missingPhotos = missingPhotos || deliveryDetails.getPcdPhoto().getPhoto() == null;
        }
        if (missingPhotos) {
            longToast("Missing required photos");
            return false;
        }
        return true;
    }

    /**
     * Every alert on this screen closes the activity when OK is pressed. Because the dialog cannot
     * be cancelled, OK is the only way to dismiss it.
     */
    @Override
    protected void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(R.string.OK, (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        if (title != null) {
            alert.setTitle(title);
        }
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.create().show();
    }

    /**
     * Reads passbookRequestList directly instead of keeping its own copy, so it depends on the
     * activity notifying it of removals.
     */
    private class SyncListAdapter extends RecyclerView.Adapter<SyncListAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = SyncActivity.this.getLayoutInflater().inflate(R.layout.sync_row_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewUtils.setValue(holder.weaverId, passbookRequestList.get(position).getWeaverOrAlliedId());
            ViewUtils.setValue(holder.villageName, passbookRequestList.get(position).getPassbookDetails().getVillageorTownname());
            // The position is read when the button is clicked, not when the row is bound, so rows
            // that shifted after earlier removals still submit the right record.
            holder.syncButton.setOnClickListener(view -> submitRequest(passbookRequestList.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return passbookRequestList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View weaverId;
            View villageName;
            View syncButton;

            /**
             * The labels are the same for every row, so they are set once when the holder is
             * created, not on each bind.
             */
            ViewHolder(View view) {
                super(view);
                this.weaverId = view.findViewById(R.id.weaver_id);
                ViewUtils.setLabel(weaverId, "Weaver or Allied ID");
                this.villageName = view.findViewById(R.id.village_name);
                ViewUtils.setLabel(villageName, "Village");
                this.syncButton = view.findViewById(R.id.sync_button);
            }
        }
    }


}
