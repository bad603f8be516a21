/*
 * Builds CityEntity objects from the R.array.city_array string resource on the first request and
 * caches them, so later calls get the same list and ignore their context argument.
 */
package brinevik.com.chinaculture.part.home.model.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.home.api.CityEntity;

public class CityProvider {
    private List<CityEntity> cities;

    public List<CityEntity> getCities(Context context) {
        if (this.cities == null) {
            this.cities = new ArrayList();
            for (String city : context.getResources().getStringArray(R.array.city_array)) {
                this.cities.add(new CityEntity(city));
            }
        }
        return this.cities;
    }
}
