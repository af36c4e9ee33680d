/*
 * Home screen whose three buttons each start another screen: PagerActivity for card delivery,
 * SyncActivity and SummaryActivity. Home does not finish itself, so back returns to it;
 * AppTestCase.openFromHome taps these buttons.
 */
package com.bradetra.assessment.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bradetra.android.R;

/**
 * Home screen opened after login: card delivery, sync and summary.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.card_delivery_button).setOnClickListener(v -> startActivity(new Intent(this, PagerActivity.class)));
        findViewById(R.id.sync_records_button).setOnClickListener(v -> startActivity(new Intent(this, SyncActivity.class)));
        findViewById(R.id.summary_button).setOnClickListener(v -> startActivity(new Intent(this, SummaryActivity.class)));
    }
}
