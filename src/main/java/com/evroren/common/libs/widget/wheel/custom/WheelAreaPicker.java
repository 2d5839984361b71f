/*
 * Two linked wheels for choosing a province and then one of its cities, fed from a city.json
 * asset. Data is loaded lazily by setSelected, which fills the province names and positions both
 * wheels. Picking a province rebuilds the city list from that province's children and resets the
 * city wheel to its first entry; a pick in either wheel reports both names to the
 * AreaSelectCallback, with an empty city name when cities is null. An optional hint becomes a
 * first province entry that carries only a name.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.AssetUtils;
import com.evroren.common.libs.widget.wheel.WheelPicker;
import com.evroren.common.libs.widget.wheel.model.City;

import java.util.ArrayList;
import java.util.List;

import listener.AreaSelectCallback;

public class WheelAreaPicker extends LinearLayout {

    private List<City> provinces;
    private List<City> cities;
    private List<String> provinceNames;
    private List<String> cityNames;
    private WheelPicker provincePicker;
    private WheelPicker cityPicker;
    private AreaSelectCallback callback;
    private String hint;

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutResId = R.layout.sy_view_wheel_area_picker;
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.WheelAreaPicker);
            // A custom layout replaces the default one but must still contain the two wheel ids
            // that findViews looks up.
            layoutResId = ta.getResourceId(R.styleable.WheelAreaPicker_layout, layoutResId);
            hint = ta.getString(R.styleable.WheelAreaPicker_android_hint);
        } catch (Exception ignored) {

        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        LayoutInflater.from(context).inflate(layoutResId, this);
        findViews();
        setupListeners();
    }

    private void setupListeners() {
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // City names are rebuilt before the city wheel is reset, so the wheel gets the
                // list for the province just picked.
                setCityData(position);
                cityPicker.setData(cityNames, 0);
                if (callback != null) {
                    City city = getCity();
                    callback.onSelected(getProvince().getName(), city == null ? "" : city.getName());
                }
            }
        });
        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (callback != null) {
                    City city = getCity();
                    callback.onSelected(getProvince().getName(), city == null ? "" : city.getName());
                }
            }
        });
    }

    private void findViews() {
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        provincePicker = (WheelPicker) findViewById(R.id.wheel_date_picker_province);
        cityPicker = (WheelPicker) findViewById(R.id.wheel_date_picker_city);
    }

    private List<City> getJsonDataFromAssets() {
        try {
            // Any failure while reading or parsing the asset surfaces as a RuntimeException.
            JSONArray array = AssetUtils.parseJsonArrayAsset(getContext(), "city.json");
            List<City> list = new ArrayList<>();
            // The hint entry goes first, so it takes index 0 in both provinces and provinceNames.
            if (!TextUtils.isEmpty(hint)) {
                City city = new City();
                city.setName(hint);
                list.add(city);
            }
            for (int i = 0; i < array.size(); i++) {
                City city = new City();
                city.parse(array.getJSONObject(i));
                list.add(city);
            }
            return list;
        } catch (Exception e) {
            throw new RuntimeException("Parse Wheel Area Picker Json Data in error.");
        }
    }

    private void setCityData(int index) {
        // When getChildren returns null, cities becomes null and cityNames stays empty, so getCity
        // returns null.
        cities = provinces.get(index).getChildren();
        cityNames.clear();
        if (cities != null && cities.size() > 0) {
            for (City city : cities) {
                cityNames.add(city.getName());
            }
        }
    }

    public City getCity() {
        return cities == null ? null : cities.get(cityPicker.getCurrentItemPosition());
    }

    public City getProvince() {
        return provinces.get(provincePicker.getCurrentItemPosition());
    }

    public void setCallback(AreaSelectCallback callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSelected(String province, String city) {
        // Provinces load only once, so a hint set after the first load does not change the list.
        if (provinces == null || provinces.size() <= 0) {
            provinces = getJsonDataFromAssets();
        }
        int temp = 0;
        // Once names exist, indexOf is used and gives -1 for an unknown province; the first-time
        // loop instead builds the names and keeps the last matching index, leaving 0 when none
        // match.
        if (provinceNames != null && provinceNames.size() > 0) {
            temp = provinceNames.indexOf(province);
        } else {
            for (int i = 0; i < provinces.size(); i++) {
                City item = provinces.get(i);
                if (item.getName().equals(province)) {
                    temp = i;
                }
                provinceNames.add(item.getName());
            }
        }
        // A -1 from indexOf falls back to the first province.
        if (temp <= -1) {
            temp = 0;
        }
        provincePicker.setData(provinceNames, temp);
        setCityData(temp);
        // indexOf gives -1 when the city is absent, and that value reaches the city wheel
        // unchanged.
        cityPicker.setData(cityNames, cityNames.indexOf(city));
    }
}
