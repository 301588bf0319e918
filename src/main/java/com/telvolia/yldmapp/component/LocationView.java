/*
 * Wraps the AMap 2D MapView so a screen can show the device position together with its own markers
 * and a text label. setUpMap sets up the map and registers this view as its location source, and
 * the map then calls activate and deactivate to start and stop a client that sends a fix about
 * every 2000 ms to onLocationChanged. Each valid fix either feeds the map's location layer or
 * redraws a standalone marker, depending on the realtime flag, and is then passed to an optional
 * Converter. The marker and camera methods fetch the map lazily, and markers added with an id are
 * kept in a table so they can be removed later.
 */
package com.telvolia.yldmapp.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.utils.ScreenUtils;
import com.telvolia.yldmapp.R;

/**
 * Implements LocationSource so the map drives starting and stopping, and AMapLocationListener so
 * the client's fixes come back to this view.
 */
public class LocationView extends MapView implements LocationSource, AMapLocationListener {
    /**
     * Built together with the client by activate or reLocation, and never changed afterwards.
     */
    private AMapLocationClientOption mLocationOption;// 选项
    /**
     * Null until activate or reLocation builds it; deactivate destroys it and sets it back to
     * null, so the next activate builds a new one.
     */
    private AMapLocationClient mlocationClient;// 定位
    /**
     * Fetched by setUpMap or lazily by the marker and camera methods; the listener setters use it
     * without a null check.
     */
    private AMap aMap;
    // 是否实时显示定位点
    private boolean IsRealtimeShowlocation = true;
    /**
     * Raw Converter that gets every fix with error code 0, after the map has been updated; its
     * return value is ignored.
     */
    private Converter locationChangedListener;
    /**
     * Callback from the map, stored by activate; fixes are dropped while it is null, and
     * deactivate does not clear it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Maps a caller-chosen id to its marker and is created on the first id-based addMarker;
     * markers added by the other overloads are not tracked, so removeMarker and removeAllmarkers
     * cannot remove them.
     */
    private SparseArray<Marker> markers;
    /**
     * Standalone position marker used when realtime display is off; it is replaced on every fix,
     * so only one is on the map at a time.
     */
    private Marker realtimeMarker;

    /**
     * Shared by setRemark and setTopRemark: whichever runs first creates the label and fixes its
     * placement, and later calls to either one only change its text.
     */
    private TextView tv_remark;
    // 是否第一次定位
    private int locationcount = 0;

    /**
     * Counts activate calls. From the second call on, realtime display is switched back on: after
     * setRealtimeShowlocation(false), the first activate (count 1) keeps it off, but the second
     * (count 2) turns it on.
     */
    private int locationbuttonclick = 0;

    /**
     * None of the three constructors sets up the map or location; that happens in setUpMap.
     */
    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this from the host's onCreate with its saved state, because MapView.onCreate is
     * forwarded here on every call.
     */
    public void setUpMap(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        // Map setup runs only while aMap is still null, so if a marker or camera method already
        // fetched the map, the style, location source, button and zoom below are skipped.
        if (aMap == null) {
            aMap = getMap();
            // Custom location icon with a transparent accuracy circle; setLocationStyle applies
            // the same style.
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
            // 设置圆形的边框颜色
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            // 设置圆形的填充颜色
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(1);
            aMap.setMyLocationStyle(myLocationStyle);
            // 设置定位监听
            aMap.setLocationSource(this);
            // 设置默认定位按钮是否显示
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            // 设置为true表示显示定位层并可触发定位
            aMap.setMyLocationEnabled(true);
            // 地图缩放到定位点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    // 开始定位
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Resetting the count makes the first good fix after each activation zoom again.
        locationcount = 0;
        ++locationbuttonclick;
        if (locationbuttonclick > 1) {
            IsRealtimeShowlocation = true;
        }
        // Stored even when a client already exists; in that case the running client is not rebuilt
        // or restarted.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            // These options give a continuous high-accuracy fix every 2000 ms with an address, no
            // mock locations and no cache; reLocation builds the same set.
            mLocationOption = new AMapLocationClientOption();
            // 位置改变监听
            mlocationClient.setLocationListener(this);
            // 设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            if (mLocationOption.isOnceLocationLatest()) {
                mLocationOption.setOnceLocationLatest(true);
            }
            // 设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // 设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // 关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // 给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }
    public void setOnLocationChangedListener(Converter<Void, AMapLocation> locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
    }
    // 位置变化
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Fixes that are null or have a non-zero error code are dropped without touching the
        // markers, the counter or the converter.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationcount++;
                // In realtime mode the map's own location layer draws the fix and any leftover
                // standalone marker is removed; otherwise the layer gets nothing and a new
                // standalone marker is drawn at the fix.
                if (IsRealtimeShowlocation) {
                    if (realtimeMarker != null) {
                        realtimeMarker.remove();
                    }
                    mListener.onLocationChanged(aMapLocation);
                } else {
                    if (realtimeMarker != null) {
                        realtimeMarker.remove();
                    }
                    // Anchor 0.5, 0.5 centres the icon on the coordinates; every marker in this
                    // view uses it.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(
                                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));

                    // Kept so the next fix can remove it before drawing a new one.
                    realtimeMarker = aMap.addMarker(markerOptions);
                }
                if (locationChangedListener != null)
                    locationChangedListener.convert(aMapLocation);
                // Only the first good fix after activate zooms: count 1 passes and count 2 fails.
                // zoomTo changes only the zoom level, not the centre.
                if(locationcount<2)
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }
    }

    // 停止定位
    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the field so the next activate builds a new
        // one with the same options.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    // onDestroy时调用
    public void Destroy() {
        // Forwards to MapView.onDestroy first, then destroys any location client.
        onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Fits every point added to the builder with 20 px padding, and does nothing before the map
     * has been fetched.
     */
    public void animateCamera(LatLngBounds.Builder builder) {
        if (aMap == null) return;
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    /**
     * mark is passed as the hue of the default pin. The marker is not tracked by id, and the
     * camera jumps to it at zoom 15.
     */
    public void addMarker(double lat, double lng, float mark) {
        if (aMap == null) {
            aMap = getMap();
        }
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng))
                .zIndex(1)
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(
                        mark == 0.0F ? 0.0F : mark));

        aMap.addMarker(markerOption);
        aMap.moveCamera((CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15)));
    }

    /**
     * Bitmap marker whose title and snippet feed the info window; it is not tracked and the camera
     * does not move.
     */
    public void addMarker(double lat, double lng, Bitmap bm, String title, String detail) {
        if (aMap == null) {
            aMap = getMap();
        }
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng))
                .title(title)
                .draggable(true)
                .snippet(detail)
                .zIndex(1)
                .icon(BitmapDescriptorFactory.fromBitmap(bm));

        aMap.addMarker(markerOption);
    }

    /**
     * Hue-coloured marker with title and snippet for the info window; it is not tracked and the
     * camera stays where it is.
     */
    public void addMarker(double lat, double lng, float mark, String title, String detail) {
        if (aMap == null) {
            aMap = getMap();
        }
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng))
                .title(title)
                .draggable(true)
                .snippet(detail)
                .zIndex(1)
                .icon(BitmapDescriptorFactory.defaultMarker(
                        mark == 0.0F ? 0.0F : mark));

        aMap.addMarker(markerOption);

    }

    /**
     * aMap must already be set by setUpMap or a marker or camera method, because it is used here
     * without a null check.
     */
    public void setInfoWindowClickListener(AMap.OnInfoWindowClickListener listener, AMap.InfoWindowAdapter infoAdapter) {
        aMap.setOnInfoWindowClickListener(listener);
        aMap.setInfoWindowAdapter(infoAdapter);
    }

    /**
     * Jumps to the point at zoom 15 without animation, fetching the map first if needed.
     */
    public void moveCamera(double lat, double lng) {
        if (aMap == null) {
            aMap = getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
    }

    /**
     * Applies the same location style as setUpMap without touching the location source, the button
     * or the zoom.
     */
    public void setLocationStyle() {
        if (aMap == null) {
            aMap = getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Only the first call creates the label. If setTopRemark ran first, this text goes into that
     * top-aligned label.
     */
    public void setRemark(Context context, String remark) {
        if (tv_remark == null) {
            addRemark(context);
        }
        tv_remark.setText(remark);
    }

    /**
     * Adds a full-size RelativeLayout over the map whose gravity pins the label to the bottom
     * centre, 20 px above the bottom edge, on a yellow background with alpha 150 of 255.
     */
    private void addRemark(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv_remark = new TextView(context);
        tv_remark.setTextColor(Color.RED);
        tv_remark.setBackgroundResource(R.color.yellow);
        tv_remark.getBackground().setAlpha(150);
        tv_remark.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtils.dpToPx(context, 5.0F);
        tv_remark.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 20);
        root.addView(tv_remark, params);
        addView(root);
    }

    /**
     * Uses the parent's size for AT_MOST or EXACTLY and 0 for UNSPECIFIED; inside a vertical
     * ScrollView, for example, the height spec is UNSPECIFIED, so the height becomes 0.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY ? size : 0;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY ? size : 0;
    }

    /**
     * MapView measures first, then the added children such as the label overlay are measured
     * against the same specs. Finally the result is replaced with the parent's size, so under
     * AT_MOST the view takes all the space offered instead of wrapping.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Mirrors setRemark; only the first call creates the label, and a label already made by
     * setRemark stays at the bottom.
     */
    public void setTopRemark(Context context, String remark) {
        if (tv_remark == null) {
            addTopRemark(context);
        }
        tv_remark.setText(remark);
    }

    /**
     * Same overlay as addRemark, except that gravity pins the label to the top centre.
     */
    private void addTopRemark(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tv_remark = new TextView(context);
        tv_remark.setTextColor(Color.RED);
        tv_remark.setBackgroundResource(R.color.yellow);
        tv_remark.getBackground().setAlpha(150);
        tv_remark.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtils.dpToPx(context, 5.0F);
        tv_remark.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 20);
        root.addView(tv_remark, params);
        addView(root);
    }

    /**
     * Takes effect on the next fix; a second or later activate sets it back to true.
     */
    public void setRealtimeShowlocation(boolean isRealtimeShowlocation) {
        this.IsRealtimeShowlocation = isRealtimeShowlocation;
    }

    /**
     * Restarts an existing client with its options unchanged, or builds one as activate does. It
     * does not reset the fix count, so a restart does not zoom again, and fixes are handled only
     * if an earlier activate stored a map callback.
     */
    public void reLocation() {

        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.startLocation();
        } else {
            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            // 位置改变监听
            mlocationClient.setLocationListener(this);
            // 设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            if (mLocationOption.isOnceLocationLatest()) {
                mLocationOption.setOnceLocationLatest(true);
            }
            // 设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // 设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // 关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // 给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * Tracks the marker under id, creating the table on first use, and moves the camera to it at
     * zoom 15.
     */
    public void addMarker(double lat, double lng, float mark, int id) {
        if (aMap == null) {
            aMap = getMap();
        }
        if (markers == null)
            markers = new SparseArray<Marker>();
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng))
                .zIndex(1)
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(
                        mark == 0.0F ? 0.0F : mark));
        // A reused id first takes its older marker off the map, so the id table holds every
        // marker shown.
        removeMarker(id);
        // SparseArray.append falls back to an ordered put when id is not the largest key, so ids
        // may arrive in any order.
        markers.append(id, aMap.addMarker(markerOption));
        aMap.moveCamera((CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15)));
    }

    /**
     * Unknown ids and an absent or empty table are ignored; a known id is taken off both the map
     * and the table.
     */
    public void removeMarker(int id) {
        if (markers != null && markers.size() != 0) {
            if (markers.get(id) != null) {
                markers.get(id).remove();
                markers.remove(id);
            }
        }
    }

    /**
     * Keeps removing index 0 until the table is empty, taking each marker off the map; the table
     * object itself is kept for reuse.
     */
    public void removeAllmarkers() {
        if (markers != null && markers.size() != 0) {
            while (markers.size() > 0) {
                markers.valueAt(0).remove();
                markers.removeAt(0);
            }
        }
    }

    /**
     * Like the info-window setter, this needs aMap already set.
     */
    public void setMarkerClickListener(AMap.OnMarkerClickListener listener) {
        aMap.setOnMarkerClickListener(listener);
    }
}
