/*
 * Lists the villages of a sub-district and lets the user either download a village's passbook
 * records or, once downloaded, open a passbook search for it. The host activity implements the
 * nested listener and supplies the sub-districts, the currently selected one, and a hook called
 * after a village changes. The list first shows the villages of the first sub-district, then is
 * refilled from the selected sub-district whenever the fragment becomes visible. Tapping a row's
 * download icon sends a GetPassbooks request. On success each returned record is stored through
 * CardsDataAccessObject, the village is marked downloaded, and its row switches to the arrow icon.
 */
package com.bradetra.assessment.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.bradetra.assessment.activities.PassbookSearchActivity;
import com.bradetra.assessment.database.CardsDataAccessObject;
import com.bradetra.assessment.global.GlobalDataManager;
import com.bradetra.assessment.models.PassbookDetails;
import com.bradetra.assessment.models.SubDistrictInfo;
import com.bradetra.assessment.models.VillageInfo;
import com.bradetra.assessment.service.PassbooksRequest;
import com.bradetra.assessment.service.PassbooksResponse;
import com.bradetra.assessment.utils.ServiceRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VillagesListFragment extends Fragment {

    /**
     * Host activity from onAttach; null after onDetach.
     */
    private VillageListInteractionListener mCallback;
    private VillagesListAdapter listAdapter;
    /**
     * Backing list shared with the adapter and refilled in place, so the adapter always reads the
     * same object.
     */
    private List<VillageInfo> villageInfos = new ArrayList<>();

    public VillagesListFragment() {
        // Required empty public constructor
    }

    public static VillagesListFragment newInstance() {
        return new VillagesListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parameters_list, container, false);

        configureViews(view,inflater);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when the page is shown and a sub-district is selected is the list replaced by that
        // sub-district's villages; otherwise the previous rows stay.
        if(isVisibleToUser && mCallback.getSelectedSubDistrict()!=null) {
            villageInfos.clear();
            villageInfos.addAll(mCallback.getSelectedSubDistrict().getVillages());
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (VillageListInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement VillageListInteractionListener");
        }


    }

    private void configureViews(View view, LayoutInflater inflater) {
        ListView parametersList = view.findViewById(R.id.params_list);
        try{
            villageInfos.clear();
            // Initial rows come from the first sub-district. An empty sub-district list (get(0)
            // throws) or a null villages list (addAll throws) lands in the catch, leaving the list
            // empty with a toast.
            villageInfos.addAll(mCallback.getSubDistricts().get(0).getVillages());
        }
        catch (Exception e){
            Toast.makeText(getActivity(),"Sampling data not available", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        if(villageInfos.size() == 0) {
            parametersList.setVisibility(View.GONE);
        }
        listAdapter = new VillagesListAdapter(inflater);
        parametersList.setAdapter(listAdapter);
        parametersList.setOnItemClickListener((parent, row, position, id) -> {
            // Without a selected sub-district a tap does nothing, since the search screen is given
            // that sub-district's code.
            if(mCallback.getSelectedSubDistrict() == null)
                return;

            // Downloaded villages open the search screen with the sub-district code, village code
            // and ID prefix as extras; any other village only gets a toast asking for a download.
            if(villageInfos.get(position).isDownloaded()) {
                Intent intent = new Intent(getContext(), PassbookSearchActivity.class);
                intent.putExtra(PassbookSearchActivity.SUB_DISTRICT_ID, mCallback.getSelectedSubDistrict().getSubDistrictCode());
                intent.putExtra(PassbookSearchActivity.VILLAGE_ID, villageInfos.get(position).getVillageCode());
                // The prefix is whatever downloadVillageData stored; if picking it failed there,
                // the village was still marked downloaded without one.
                intent.putExtra(PassbookSearchActivity.ID_PREFIX,villageInfos.get(position).getIdPrefix());
                startActivity(intent);
            } else
                Toast.makeText(getContext(),"Please download the Village data", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }



    public interface VillageListInteractionListener {
        SubDistrictInfo getSelectedSubDistrict();
        List<SubDistrictInfo> getSubDistricts();
        /**
         * Called after a village is marked downloaded.
         */
        void updateData();
    }


    /**
     * Villages List Adapter
     */
    public class VillagesListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        VillagesListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return villageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return villageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParameterHolder parameterHolder;
            // Same holder pattern as the sub-district list: child views are looked up once per
            // inflated row and kept in its tag.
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
            parameterHolder.parameterName.setText(villageInfos.get(position).getVillageName());
            
            // Both branches set both icons because a recycled row still carries the previous
            // village's icon state.
            if(villageInfos.get(position).isDownloaded()){
                parameterHolder.downloadIcon.setVisibility(View.GONE);
                parameterHolder.arrowIcon.setVisibility(View.VISIBLE);

            }
            else {
                // The listener captures this row's position; it is replaced each time the row is
                // bound to a village that is not yet downloaded.
                parameterHolder.downloadIcon.setOnClickListener(v -> downloadVillageData(villageInfos.get(position)));
                parameterHolder.downloadIcon.setVisibility(View.VISIBLE);
                parameterHolder.arrowIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ParameterHolder {
            ImageView downloadIcon;
            ImageView arrowIcon;
            TextView parameterName;
            TextView parameterStatus;
        }
    }

    /**
     * Builds a request from the stored user name and the village code and runs it as the
     * "GetPassbooks" call; everything after that happens in the callback.
     */
    private void downloadVillageData( final VillageInfo villageInfo){
        PassbooksRequest request = new PassbooksRequest(((GlobalDataManager)getActivity().getApplication()).getUserName(),villageInfo.getVillageCode());
        ServiceRequestTask requestTask = new ServiceRequestTask(getContext(), request, (result, reason) -> {
            // An answer that arrives after the screen was left is dropped; the village stays to download.
            if (!isAdded())
                return;
            // A result of any other type, or null, leaves this null and falls through to the
            // generic "Unknown error occurred" toast.
            PassbooksResponse passbooksResponse = null;
            if(result instanceof  PassbooksResponse){
                passbooksResponse = (PassbooksResponse)result;
            }
            // Status "1", compared case-insensitively, is success. A success with a null passbook
            // list shows nothing and changes nothing.
            if(passbooksResponse!=null && passbooksResponse.getStatus().equalsIgnoreCase("1")){
                CardsDataAccessObject cardsDataAccessObject = new CardsDataAccessObject(getActivity());
                if(passbooksResponse.getPassbooks()!=null) {
                    boolean status = true;
                    // Every record is saved even after one fails; status only records whether any
                    // save failed, and any failure keeps the village marked as not downloaded.
                    for (PassbookDetails detail : passbooksResponse.getPassbooks()) {
                        if (!cardsDataAccessObject.addOrUpdateCardData(request.getUserId(), request.getVillageCode(), detail)) {
                            status = false;
                        }
                    }

                    if (!status)
                        showToast("Error occurred while saving passbook/pehchan card data");
                    else {
                        try {
                            // The prefix is the first 7 characters of the first record's id, e.g.
                            // "ABCDEFG123" gives "ABCDEFG". An empty list, a null id or an id
                            // shorter than 7 characters throws; the error is logged and the
                            // village is still marked downloaded.
                            villageInfo.setIdPrefix(passbooksResponse.getPassbooks().get(0).getWeaverOrAlliedId().substring(0,7));
                        }
                        catch (Exception e) {
                            Log.e("","Error while picking ID prefix");
                            e.printStackTrace();
                        }
                        villageInfo.setDownloaded(true);
                        mCallback.updateData();
                    }
                    // Redraws after both outcomes so the row icons match the villages' current
                    // downloaded flags.
                    listAdapter.notifyDataSetChanged();
                }
            } else if (passbooksResponse != null && StringUtils.isNotBlank(passbooksResponse.getErrorMessage())) {
                // A failed response with a non-blank server message shows that message; anything
                // else gets the generic toast below.
                showToast(passbooksResponse.getErrorMessage());
            }
            else {
                showToast("Unknown error occurred");
            }
        });
        requestTask.execute("GetPassbooks");
    }

    private void showToast(String message){
        // Long toast on the fragment's current context.
        Toast.makeText(getContext(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
