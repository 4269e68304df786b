/*
 * Lets the user pick a province, city and district in three linked lists and reports them to the
 * hosting activity. Each level's regions sit in mRegions and its pick in mChosen, both indexed 0
 * to 2 like mLists. show refills one level from a parent id and clears the levels below it. choose
 * either opens the next level or, at the district level, calls back and closes. setAddress must be
 * called before the view is created for the lists to open on a saved selection.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltavio.app.R;
import com.caltavio.app.logic.RegionLogic;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.HgsRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker dialog: provinces, the chosen province's cities and the chosen city's districts
 * (RegionLogic.getRegionsByParentId). Choosing a district reports the three to the hosting
 * activity through addressSureClickListener and closes.
 */
public class AddressPickerFragment extends DialogFragment {

    /**
     * Implemented by the activity that shows the picker.
     */
    public interface addressSureClickListener {
        void OnAddressClick(HgsRegion province, HgsRegion city, HgsRegion area);
    }

    /**
     * The selection the picker opens on.
     */
    private Address mAddress;

    /**
     * Index 0 is province, 1 city, 2 district; the three containers share this index.
     */
    private final ListView[] mLists = new ListView[3];
    private final List<List<HgsRegion>> mRegions = new ArrayList<>();
    private final HgsRegion[] mChosen = new HgsRegion[3];

    public void setAddress(Address address) {
        mAddress = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_picker, container, false);
        int[] ids = {R.id.province, R.id.city, R.id.district};
        for (int i = 0; i < 3; i++) {
            // Copied to a final local so each click listener keeps its own level.
            final int level = i;
            mRegions.add(new ArrayList<HgsRegion>());
            mLists[i] = (ListView) view.findViewById(ids[i]);
            mLists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    choose(level, mRegions.get(level).get(position));
                }
            });
        }
        // Loads the province list from parent id 0 and empties the city and district lists.
        show(0, 0);
        if (mAddress != null) {
            int[] chosen = {mAddress.getProvince(), mAddress.getCity(), mAddress.getDistrict()};
            // Stops at the first level that is 0 or not found, so a saved province with city 0
            // preselects only the province; each found level is checked and the level below is
            // loaded under it.
            for (int i = 0; i < 3 && chosen[i] != 0; i++) {
                HgsRegion region = RegionLogic.getRegionById(chosen[i]);
                if (region == null) {
                    break;
                }
                mChosen[i] = region;
                mLists[i].setItemChecked(mRegions.get(i).indexOf(region), true);
                // The district has no level beneath it, so only levels 0 and 1 load a child list.
                if (i < 2) {
                    show(i + 1, region.getRegion_id());
                }
            }
        }
        return view;
    }

    /** Fills the list of that level with the regions under parentId and empties the levels below. */
    private void show(int level, int parentId) {
        // Clears this level and every level below it first, so choosing a new province drops the
        // city and district picked before.
        for (int i = level; i < 3; i++) {
            mRegions.get(i).clear();
            mChosen[i] = null;
            mLists[i].clearChoices();
        }
        mRegions.get(level).addAll(RegionLogic.getRegionsByParentId(parentId));
        // Rebuilds the adapters from this level down, so the emptied lower lists show no rows.
        for (int i = level; i < 3; i++) {
            List<String> names = new ArrayList<>();
            for (HgsRegion region : mRegions.get(i)) {
                names.add(region.getRegion_name());
            }
            mLists[i].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        }
    }

    private void choose(int level, HgsRegion region) {
        if (level < 2) {
            // A province or city pick only opens the next list; nothing is reported until a
            // district is picked.
            show(level + 1, region.getRegion_id());
            mChosen[level] = region;
            return;
        }
        ((addressSureClickListener) getActivity()).OnAddressClick(mChosen[0], mChosen[1], region);
        dismiss();
    }
}
