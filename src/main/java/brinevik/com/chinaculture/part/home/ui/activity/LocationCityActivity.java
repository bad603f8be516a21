package brinevik.com.chinaculture.part.home.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.StringHolder;
import brinevik.com.chinaculture.part.home.adapter.LocationHeaderAdapter;
import brinevik.com.chinaculture.part.home.api.CityAdapter;
import brinevik.com.chinaculture.part.home.api.CityEntity;
import brinevik.com.chinaculture.part.home.model.impl.CityProvider;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class LocationCityActivity extends BaseActivity implements IndexableAdapter.OnItemContentClickListener<CityEntity>,
        LocationHeaderAdapter.CityClickListener {

    private IndexableLayout indexableLayout;
    private LocationHeaderAdapter headerSection;
    private LocationClient locationClient;
    private CityProvider cityDataSource = new CityProvider();
    /**
     * Created together with the activity, but only registered on the location client when that
     * client is first built.
     */
    private LocationListener locationListener = new LocationListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_city;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("城市选择", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        CityAdapter adapter = new CityAdapter();

        // Configured before the adapter and data are set, so the list's letter index is computed
        // with the city lexicon loaded.
        Pinyin.init(Pinyin.newConfig()
                .with(CnCityDict.getInstance(this)));
        indexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.mainColor));
        indexableLayout.setCompareMode(0);
        indexableLayout.setAdapter(adapter);
        // A single empty string gives the header section exactly one item, grouped under the index
        // label "#".
        List<String> headerItems = new ArrayList<>();
        headerItems.add("");
        headerSection = new LocationHeaderAdapter("#", null, headerItems);
        indexableLayout.addHeaderAdapter(headerSection);
        List<CityEntity> list = cityDataSource.getCities(this);
        adapter.setDatas(list);
        headerSection.setCityClickListener(this);
        adapter.setOnItemContentClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onCitySelected(String city) {
        EventBus.getDefault().post(new StringHolder(city));
        finish();
    }

    @Override
    public void onRelocate() {
        // initLocationClient builds the client only on the first call, so repeated relocate taps
        // reuse one client and one registered listener.
        initLocationClient();
        MessageUtils.showToast(this, "正在定位...");
        locationClient.start();
    }

    /**
     * Builds and configures the client once; later calls do nothing. The options ask for the
     * address and a location description, with coordinates of type bd09ll.
     */
    private void initLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            //注册监听函数
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            locationClient.setLocOption(option);
        }
    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
        // Posts the value the entity is indexed by, the same kind of plain city string the header
        // and location paths post.
        EventBus.getDefault().post(new StringHolder(entity.getFieldIndexBy()));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("城市定位页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if relocate was used, hence the null check.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Receives the results of the location client started in onRelocate.
     */
    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            location.getAddrStr();
            String cityName = location.getCity();

            // Ignores a null or empty city. Otherwise it posts the city, but unlike a manual pick
            // it does not finish, so the city stays visible in the header.
            if (cityName != null && !TextUtils.isEmpty(cityName)) {
                EventBus.getDefault().post(new StringHolder(cityName));
                headerSection.showCurrentCity(cityName);

            }
        }
    }
}
