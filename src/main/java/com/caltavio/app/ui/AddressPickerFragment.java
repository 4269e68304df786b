package com.caltavio.app.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavio.app.R;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.HgsRegion;

/**
 * Shell of the region picker dialog (province, city, district): its title only. Later work fills
 * it and reports the choice to the hosting activity through addressSureClickListener.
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

    public void setAddress(Address address) {
        mAddress = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shell_address_picker_fragment, container, false);
    }
}
