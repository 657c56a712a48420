/*
 * Wraps a map view inflated from a layout so a caller can get the device location as latitude and
 * longitude through the BaiduLocation callback. The constructor only inflates the layout and
 * creates a BaiduMapView; start() binds it to the MapView and asks for the current location with
 * mapCallBack. Only the BDLocation address callback is forwarded, as BaiduLatLon; the other
 * callback methods are empty. onDestroy releases both the helper and the map view.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.view.View;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DevicestatusVO;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

/**
 * 百度地图查看地址通用类
 */
public class GetBaiduMapLocation {

    private View view;
    private BaiduLocation baiduLocation;// 回调接口
    private Context mContext;
    private BaiduMapView baiduMap;
    private MapView mapView;

    /**
     * 构造函数
     * @param context 上下文
     * @param baiduLocation  百度地图定位
     */
    public GetBaiduMapLocation(Context context, BaiduLocation baiduLocation){
        // Inflated with no parent, so the map view exists here without being placed in any visible
        // hierarchy.
        view = View.inflate(context, R.layout.activity_look_address, null);
        this.baiduLocation = baiduLocation;
        this.mContext = context;
        baiduMap = new BaiduMapView();
    }

    /**
     * 开启百度地图定位
     */
    public void start(){
        // The MapView is looked up only here, so mapView stays null until start() runs.
        mapView = (MapView)view.findViewById(R.id.bmapView);
        baiduMap.initMap(mContext);
        baiduMap.setBaiduMap(mapView.getMap());
        baiduMap.myLocation(mapCallBack);
    }

    public void onDestroy(){
        baiduMap.onDestroy();
        // The null check covers onDestroy being called without a prior start().
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    /**
     * 百度地图回调接口
     */
    public interface BaiduLocation{
        //获取定位结果
        void BaiduAddress(String address);

        //获取当前位置的经纬度
        void BaiduLatLon(double latitude, double longitude);
    }
    BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
        @Override
        public void address(BDLocation result) throws Exception {
            // Only the coordinates are passed on; BaiduAddress is not called by this callback.
            baiduLocation.BaiduLatLon(result.getLatitude(), result.getLongitude());
        }

        @Override
        public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {
        }

        @Override
        public void allCarInfo(List<DevicestatusVO> carStatus) throws Exception {

        }

        @Override
        public void carInfo(DevicestatusVO carStatus) throws Exception {
        }

        @Override
        public void address(ReverseGeoCodeResult suggestionresult) throws Exception {
        }

        @Override
        public void telephoneLocation(BDLocation result) {
        }

        @Override
        public void interestSearch(PoiResult poiResults, int i) throws Exception {
        }

        @Override
        public void navigationStatus(Boolean status) {
        }
    };

}
