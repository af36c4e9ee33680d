/*
 * Fetches the current user's sync summary from the service and lists it, one row per entry, each
 * with its synced date and record count. The "GetSummaryByUserId" call uses a PassbooksRequest
 * holding the user name and a null second argument. Only a status "1" reply with a non-empty
 * summary reaches showSummary; an empty summary closes the screen.
 */
package com.bradetra.assessment.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetra.android.R;
import com.bradetra.assessment.models.SummaryDetails;
import com.bradetra.assessment.service.PassbooksRequest;
import com.bradetra.assessment.service.SummaryResponse;
import com.bradetra.assessment.utils.ServiceRequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class SummaryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        updateToolbarTitle(getString(R.string.summary));
        getSummary();
    }

    private void getSummary() {
        PassbooksRequest request = new PassbooksRequest(getApp().getUserName(), null);
        new ServiceRequestTask(SummaryActivity.this, request, (result, reason) -> {
            // With no network only a toast is shown, and the screen stays open with no list bound.
            if (reason == ServiceRequestTask.RequestFailureReason.NO_NETWORK) {
                shortToast("Network Not Available");
            } else {
                SummaryResponse response = null;
                if (result instanceof SummaryResponse) {
                    response = (SummaryResponse) result;
                }
                // Status is compared ignoring case; a null result or one of another type falls to
                // the generic error.
                if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                    if (response.getSummary() != null && !response.getSummary().isEmpty()) {
                        showSummary(response.getSummary());
                    } else {
                        longToast("No records found");
                        finish();
                    }
                } else if (response != null && StringUtils.isNotBlank(response.getErrorMessage())) {
                    longToast(response.getErrorMessage());
                } else {
                    longToast("Unknown error occurred");
                }
            }
        }).execute("GetSummaryByUserId");
    }

    /**
     * getSummary runs only from onCreate, so this binds the list and adds the divider decoration a
     * single time.
     */
    private void showSummary(List<SummaryDetails> details) {
        RecyclerView recyclerView = findViewById(R.id.records_list);
        recyclerView.setAdapter(new SummaryListAdapter(details));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private class SummaryListAdapter extends RecyclerView.Adapter<SummaryListAdapter.ViewHolder> {
        private List<SummaryDetails> details;
        /**
         * Pattern the synced date strings are parsed with; parsed dates are reformatted as "MMM
         * dd, yyyy" in onBindViewHolder.
         */
        private SimpleDateFormat format =  new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aaa", Locale.ENGLISH);

        SummaryListAdapter(List<SummaryDetails> details) {
            this.details = details;
        }

        @Override
        public SummaryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.summary_row_item, parent, false);
            return new SummaryListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SummaryListAdapter.ViewHolder holder, int position) {
            // A null or unparseable synced date leaves the date view empty.
            holder.date.setText("");
            if (details.get(position).getSyncedDate() != null) {
                try {
                    // Formats with English month abbreviations; a ParseException is only logged,
                    // keeping the cleared text.
                    holder.date.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(format.parse(details.get(position).getSyncedDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The count is inserted as-is through %s, so a count of 12 becomes "Records Synced -
            // 12".
            if (details.get(position).getSynchedCount() != null) {
                holder.count.setText(String.format("Records Synced - %s", details.get(position).getSynchedCount()));
            }
        }

        @Override
        public int getItemCount() {
            // showSummary is reached only with a non-empty list, so this is never zero here.
            return details.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row views are looked up once per inflated row and reused on each bind.
             */
            TextView date, count;

            ViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.date);
                count = view.findViewById(R.id.count);
            }
        }
    }
}
