/*
 * Shows the logged-in user's sub-districts and villages as two pages of a ViewPager: page 0 holds
 * SubDistrictsListFragment and page 1 VillagesListFragment. The fragments reach this activity
 * through their listener interfaces, reading the shared sub-district list and the selected
 * sub-district, which onSubDistrictSelected sets before moving to page 1. Back on page 1 returns
 * to page 0 instead of leaving.
 */
package com.bradetra.assessment.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetra.android.R;
import com.bradetra.assessment.fragments.SubDistrictsListFragment;
import com.bradetra.assessment.fragments.VillagesListFragment;
import com.bradetra.assessment.models.SubDistrictInfo;

import java.util.List;

/**
 * Class to show the subdistrict and villages lists.
 */
public class PagerActivity extends BaseActivity implements SubDistrictsListFragment.SubDistrictListInteractionListener, VillagesListFragment.VillageListInteractionListener {
    private ViewPager viewPager;
    private SubDistrictInfo selectedSubDistrict;
    private List<SubDistrictInfo> subDistricts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        configureViews();
    }

    private void configureViews() {
        subDistricts = getApp().getLoginDetails().getSubDistricts();

        // Without sub-districts there is nothing to list, so the activity closes before any
        // adapter is set.
        if (subDistricts == null || subDistricts.isEmpty()) {
            finish();
            shortToast("Missing required data");
            return;
        }

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        updateToolbarTitle("Subdistricts");
    }

    @Override
    public void onSubDistrictSelected(SubDistrictInfo subDistrictInfo) {
        // Stored before switching pages so the villages page reads the new selection.
        selectedSubDistrict = subDistrictInfo;
        viewPager.setCurrentItem(1);
        updateToolbarTitle("Villages");
    }

    @Override
    public SubDistrictInfo getSelectedSubDistrict() {
        return selectedSubDistrict;
    }

    @Override
    public List<SubDistrictInfo> getSubDistricts() {
        return subDistricts;
    }

    @Override
    public void updateData() {
        // Delegates to the application object; the fragments reach it through their listener
        // interface.
        getApp().updateDetails();
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return SubDistrictsListFragment.newInstance();
            else
                return VillagesListFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter
            // reports a data change.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
            updateToolbarTitle("Subdistricts");
        } else
            super.onBackPressed();
    }
}
