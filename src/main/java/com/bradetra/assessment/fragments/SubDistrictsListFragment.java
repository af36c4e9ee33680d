/*
 * Shows the host activity's sub-districts as a list and reports a tapped row back to that
 * activity. The host must implement the nested listener: onAttach casts it, onCreateView copies
 * its list into the fragment's own list, and the inner adapter reads that same list to count and
 * draw rows. onDetach drops the host reference, so the list fill and the row clicks only work
 * while the fragment is attached.
 */
package com.bradetra.assessment.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetra.android.R;
import com.bradetra.assessment.models.SubDistrictInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubDistrictsListFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; both the data fetch and the row
     * clicks go through it.
     */
    private SubDistrictsListFragment.SubDistrictListInteractionListener mCallback;
    private SubDistrictsListAdapter listAdapter;
    /**
     * Backing list shared with the adapter; it is refilled in place (clear, then addAll) so the
     * adapter keeps reading the same object.
     */
    private List<SubDistrictInfo> subDistrictInfos = new ArrayList<>();

    public SubDistrictsListFragment() {
        // Required empty public constructor
    }

    public static SubDistrictsListFragment newInstance() {
        return new SubDistrictsListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parameters_list, container, false);
        // Any failure while copying the host's list, such as a null list making addAll throw,
        // leaves the list empty and shows a short toast instead of stopping the view from being
        // built.
        try{
            subDistrictInfos.clear();
            subDistrictInfos.addAll(mCallback.getSubDistricts());
        }
        catch (Exception e){
            Toast.makeText(getActivity(),"Sampling data not available", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        configureViews(view,inflater);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host does not implement the listener; the rethrown exception
            // names the host so the missing contract is plain.
            mCallback = (SubDistrictsListFragment.SubDistrictListInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SubDistrictListInteractionListener");
        }


    }

    private void configureViews(View view, LayoutInflater inflater) {
        ListView parametersList = view.findViewById(R.id.params_list);
        // With no rows the list view is hidden, but the adapter and click listener below are still
        // set on it.
        if(subDistrictInfos.size() == 0) {
            parametersList.setVisibility(View.GONE);
        }
        listAdapter = new SubDistrictsListAdapter(inflater);
        parametersList.setAdapter(listAdapter);
        // The click position indexes subDistrictInfos directly, which matches the rows because
        // getCount returns that list's size.
        parametersList.setOnItemClickListener((parent, row, position, id) -> mCallback.onSubDistrictSelected(subDistrictInfos.get(position)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        mCallback = null;
    }


    /**
     * Contract for the host: supply the sub-districts when the view is created and receive the one
     * the user taps.
     */
    public interface SubDistrictListInteractionListener {
        void onSubDistrictSelected(SubDistrictInfo subDistrictInfo);
        List<SubDistrictInfo> getSubDistricts();
    }


    /**
     * Subdistricts List Adapter
     */
    public class SubDistrictsListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        SubDistrictsListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return subDistrictInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return subDistrictInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParameterHolder parameterHolder;
            // First use of a row inflates it and looks up its child views once, storing them in
            // the view's tag; recycled rows read them back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.parameter_list_row_item, parent, false);
                parameterHolder = new ParameterHolder();
                parameterHolder.downloadIcon = convertView.findViewById(R.id.download_icon);
                parameterHolder.arrowIcon = convertView.findViewById(R.id.arrow_icon);
                parameterHolder.parameterName = convertView.findViewById(R.id.parameter_name);
                parameterHolder.parameterStatus = convertView.findViewById(R.id.parameter_status);
                convertView.setTag(parameterHolder);
            } else {
                parameterHolder = (ParameterHolder) convertView.getTag();
            }
            // The "%s" format turns a null sub-district name into the text "null" instead of
            // throwing.
            parameterHolder.parameterName.setText(String.format(Locale.ENGLISH, "%s", subDistrictInfos.get(position).getSubDistrictName()));


            // Every non-null entry hides the download icon and shows the arrow icon.
            if(subDistrictInfos.get(position) != null){
                parameterHolder.downloadIcon.setVisibility(View.GONE);
                parameterHolder.arrowIcon.setVisibility(View.VISIBLE);

            }
            return convertView;
        }

        /**
         * Child views of one row, found once per inflated view and reused when the row is
         * recycled.
         */
        class ParameterHolder {
            ImageView downloadIcon;
            ImageView arrowIcon;
            TextView parameterName;
            TextView parameterStatus;
        }
    }
}
