/*
 * Shows one device's position on a map. The CameraEntity from the intent gives the point, which
 * gets an alternating two-icon marker, a name label and a shaded circle, and the camera moves to
 * it at zoom 18 while a reverse geocode fills the title with the street name. With openSource 1,
 * the screen enters through a rotation, hides the back icon and shows a switch icon; back and that
 * icon then both leave through the reverse rotation with RESULT_OK. MapView lifecycle calls are
 * forwarded from the matching activity callbacks, and the GeoCoder is released in onDestroy.
 */
package com.lanrezo.ppcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.utils.DimensionUtil;
import com.lanrezo.ppcontrol.utils.anim.RotationHelper;

import java.util.ArrayList;

public class MonitorMapActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = MonitorMapActivity.class.getSimpleName();
	/**
	 * Intent extra keys: onCreate needs DEVICE_INFO to hold a CameraEntity, and OPEN_SOURCE
	 * defaults to 0 when it is absent.
	 */
	public static final String DEVICE_INFO = "deviceInfo";
	public static final String OPEN_SOURCE = "openSource";
	private CameraEntity deviceInfo;
	private int openSource = 0;
	private MapView mMapView;
	private ImageView imBack, imToCamera;
	private RelativeLayout rlMapLayout;
	private RotationHelper rotateHelper;
	private TextView txTitle;

	/**
	 * These two icons become the alternating frames of the device marker.
	 */
	private BitmapDescriptor bdRedA = BitmapDescriptorFactory .fromResource(R.mipmap.pin_red);
	private BitmapDescriptor bdRedB = BitmapDescriptorFactory .fromResource(R.mipmap.pin_red_no);
	private BaiduMap mBaiduMap;
	private GeoCoder coder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_map);
		rlMapLayout = (RelativeLayout) findViewById(R.id.activity_monitor_map);
		imBack = (ImageView) findViewById(R.id.im_back);
		txTitle = (TextView) findViewById(R.id.tx_title);
		mMapView = (MapView) findViewById(R.id.camera_map);
		imToCamera = (ImageView) findViewById(R.id.im_change_to_camera);
		rotateHelper = new RotationHelper();

		imBack.setOnClickListener(this);
		imToCamera.setOnClickListener(this);

		deviceInfo = getIntent().getParcelableExtra(DEVICE_INFO);
		openSource = getIntent().getIntExtra(OPEN_SOURCE, 0);
		String name = "";
		// When the demo text equals 编辑备注名, the device name labels the marker; otherwise the demo
		// text does.
		if("编辑备注名".equals(deviceInfo.getDemo())){
			name = deviceInfo.getDeviceName();
		}else{
			name = deviceInfo.getDemo();
		}
		// Only the value 1 changes the layout, and any other value keeps the plain back icon.
		if (openSource == 1) {
			imBack.setVisibility(View.GONE);
			imToCamera.setVisibility(View.VISIBLE);
			rotateHelper.applyLastRotation(rlMapLayout, 90f, 0f);
		}

		mBaiduMap = mMapView.getMap();

		// Locks the map to a flat, fixed view with no zoom buttons, buildings, compass, tilt
		// gesture or rotation gesture.
		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setBuildingsEnabled(false);
		mBaiduMap.setCompassEnable(false);
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);

		// The MapView's second child is hidden only when it is an ImageView or ZoomControls, and
		// any other child in that slot is left alone.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		LatLng ll = new LatLng(deviceInfo.getLatitude(), deviceInfo
				.getLongitude());

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdRedB);
		giflist.add(bdRedA);
		// icons together with period make the marker switch between the frames in giflist, placing
		// bdRedB before bdRedA.
		OverlayOptions ooD = new MarkerOptions().position(ll).icons(giflist)
				.zIndex(0).period(40);
		mBaiduMap.addOverlay(ooD);

		OverlayOptions textOption = new TextOptions()
				.fontSize(DimensionUtil.sp2px(this, 16))
				.fontColor(0xFFDC224C).text(name)
				.position(ll)
				.align(0, 8);
		mBaiduMap.addOverlay(textOption);

		// The circle, marker and label all use the same point ll, so the circle is centred on the
		// device, with a radius of 300.
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x207AFFFF)
				.center(ll).radius(300);
		mBaiduMap.addOverlay(ooCircle);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(ll).zoom(18).build()));
		// The title keeps its layout text until the asynchronous reverse geocode answers.
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed search has no address detail; the title is then left as it is.
				if (result == null || result.getAddressDetail() == null)
					return;
				ReverseGeoCodeResult.AddressComponent address = result
						.getAddressDetail();
				String street = address.street;
				// Only the street component of the address is shown.
				txTitle.setText(street);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	@Override
	protected void onDestroy() {

		// The map and the geocoder are released before super.onDestroy.
		mMapView.onDestroy();
		coder.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// A screen opened with openSource 1 always leaves through the rotation, so back behaves
		// the same as the switch icon.
		if (openSource == 1) {
			goToCameraPageWithAnim();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_change_to_camera:
			goToCameraPageWithAnim();
			break;
		}
	}

	// 旋转动画返回
	private void goToCameraPageWithAnim() {
		// Uses the angles 0 and 90, the reverse of the 90 and 0 used on entry. The result is set
		// and the activity finishes only when the animation ends, and overridePendingTransition(0,
		// 0) removes the system transition so the rotation is the only one seen.
		rotateHelper.applyFirstRotation(rlMapLayout, 0, 90,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(0, 0);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}

}
