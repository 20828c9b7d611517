/*
 * Lets the user pick a province, then a city, then a district from one list; each tap narrows the
 * areas string array. The third tap returns the three names with RESULT_OK.
 */
package com.fenrelix.wldc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrelix.wldc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市区：依次选择省、市、区县，返回 province、city、district
 */
public class CitySelectActivity extends BaseActivity {

    private ListView mLvArea;
    /**
     * Each entry is one area string split on single spaces: index 0 is the province, 1 the city, 2
     * the district.
     */
    private List<String[]> mAreas = new ArrayList<>();
    /**
     * Names shown at the current level; a click position indexes straight into it.
     */
    private List<String> mNames = new ArrayList<>();
    private String mProvince;
    private String mCity;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_city_select);
        mLvArea = (ListView) findViewById(R.id.lv_area);
    }

    @Override
    public void getData() {
        for (String area : getResources().getStringArray(R.array.areas)) {
            mAreas.add(area.split(" "));
        }
    }

    @Override
    public void showContent() {
        showNames();
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mNames.get(position);
                // The null fields show which level was tapped; after a province or city is stored,
                // the list is rebuilt for the next level.
                if (mProvince == null) {
                    mProvince = name;
                } else if (mCity == null) {
                    mCity = name;
                } else {
                    Intent data = new Intent();
                    data.putExtra("province", mProvince);
                    data.putExtra("city", mCity);
                    data.putExtra("district", name);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
                showNames();
            }
        });
    }

    /**
     * 未选省时列出省，选了省列出其下的市，选了市列出其下的区县
     */
    private void showNames() {
        // 0 before any choice, 1 after the province, 2 after the city; it is also the array index
        // of the name to list.
        int level = mProvince == null ? 0 : mCity == null ? 1 : 2;
        mNames = new ArrayList<>();
        for (String[] area : mAreas) {
            // Skips areas outside the chosen province and, at level 2, outside the chosen city.
            // Example: with province P and city C, entry "P C D" lists D and "P X D" is skipped.
            if ((level > 0 && !area[0].equals(mProvince)) || (level > 1 && !area[1].equals(mCity))) {
                continue;
            }
            // Many entries share a province or city, so contains keeps one copy of each name, in
            // first-seen order.
            if (!mNames.contains(area[level])) {
                mNames.add(area[level]);
            }
        }
        mLvArea.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames));
    }
}
