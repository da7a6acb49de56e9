package com.zenledor.mm.resume.entities;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of the asset province.json, read by Gson: its name and its cities, each city with
 * its list of areas (which may be missing).
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The text the city picker shows for this province.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
