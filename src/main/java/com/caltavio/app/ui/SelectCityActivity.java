/*
 * Lists the city regions by name and makes the tapped one the current city. The region list is
 * read once in onCreate and kept, so a tapped position indexes the same entry whose name was
 * shown.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.logic.RegionLogic;
import com.caltavio.app.model.City;
import com.caltavio.app.model.HgsRegion;
import com.caltavio.app.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the regions data; picking one stores it as the current city and posts
 * CityChangedEvent (city button, feed and cart follow).
 */
public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.list)
    private ListView mListView;

    private List<HgsRegion> mCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        mCities = RegionLogic.getCities();
        // Names are added in the order of mCities, so list position n is mCities.get(n).
        List<String> names = new ArrayList<>();
        for (HgsRegion city : mCities) {
            names.add(city.getRegion_name());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = new City(mCities.get(position));
        // The city is stored before the event is posted, so subscribers that read the current city
        // see the new one.
        City.setCurrentCity(city);
        EventBus.getDefault().post(new CityChangedEvent(city));
        finish();
    }
}
