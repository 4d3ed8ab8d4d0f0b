/*
 * Runs the scope screen: it checks camera permission, adds OneZooScopeFragment once permission is
 * held, then registers for GPS and network location updates. The first fix received stops all
 * updates, is matched against the zoo geocodes stored in Realm, and is passed with the match, or
 * null, to the fragment. locationManager stays null until showFragment runs, which keeps onResume
 * and onPause from touching location before permission. Refusing the permission shows a dialog
 * whose only exit finishes the activity.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityOneZooScopeBinding;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode.ZooGeocodeRealmObject;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;

import io.realm.RealmResults;

public class OneZooScopeActivity extends BaseActivity
        implements LocationListener,
        CommonMessageDialog.CommonDialogListener {

    // 位置情報更新間隔 [msec] 1秒
    private static final int MIN_TIME = 1000;

    // 位置情報更新移動量 [m] 50m
    private static final int MIN_DISTANCE = 50;

    // Activity に紐づく DataBinding
    private ActivityOneZooScopeBinding binding;

    // 権限制御クラス
    private OneZooScopePermissionsDelegate permissionsDelegate;

    // カメラ権限の有無
    private boolean permissionsGranted;

    // 位置情報 GPS Manager
    private LocationManager locationManager;

    // フラグメント
    private OneZooScopeFragment fragment;

    /**
     * アクティビティ生成処理
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = null;
        permissionsGranted = false;

        // DataBinding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_one_zoo_scope);

        // ステータスバーの透過設定
        StatusBarUtil.setStatusBarTransparent(this);

        // 権限許可されていない場合はダイアログを表示する
        permissionsDelegate = new OneZooScopePermissionsDelegate(this);
        // When the permission is missing the request is asynchronous; the fragment is then shown
        // from onRequestPermissionsResult.
        permissionsGranted = permissionsDelegate.hasCameraPermission();

        if (permissionsGranted) {
            showFragment();
        } else {
            permissionsDelegate.requestCameraPermission();
        }
    }

    /**
     * 画面アクティブ時処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // 現在位置取得
        if (null != locationManager) {
            // Re-registers the listener removed in onPause, so each resume can deliver a fresh fix
            // even after onLocationChanged stopped updates; skipped until showFragment has created
            // the manager.
            getDeviceLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != locationManager) {
            // One call removes this listener from both the GPS and network providers it was
            // registered with.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * フラグメントの追加
     */
    private void showFragment() {
        // フラグメントを追加する
        fragment = (OneZooScopeFragment) getSupportFragmentManager().findFragmentById(binding.containerLayout.getId());
        // After the activity is recreated the fragment manager may already hold the fragment in
        // the container, so a new one is added only when none is found, which avoids two fragments
        // in the same container.
        if (null == fragment) {
            fragment = new OneZooScopeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(binding.containerLayout.getId(), fragment);
            // コミット
            transaction.commit();
        }

        // 位置情報を検知する
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Assigning the manager just above is what enables location handling in onResume and
        // onPause.
        getDeviceLocation();
    }

    /**
     * Runtime Permission API 権限許可ダイアログの結果取得処理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 権限許可ダイアログで許可された場合はカメラを動作する
        if (permissionsDelegate.resultGranted(requestCode, grantResults)) {
            permissionsGranted = true;
            showFragment();
        } else {
            // ダイアログを表示して閉じる
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.scope_permission_error);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Neither back nor an outside tap can close the dialog, so the OK button, which
            // finishes the activity, is the only way out.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 位置情報の取得
     */
    private void getDeviceLocation() {
        // Fine location permission is checked on each call; without it nothing is registered and
        // no fix reaches the fragment. With it, GPS and network both report to this same listener
        // with a minimum interval of 1000 ms and minimum distance of 50 m, and whichever fix
        // arrives first is used, because onLocationChanged then removes all updates.
        boolean accessLocationGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

        // 位置情報権限がない場合は何もしない
        if (accessLocationGranted) {
            // GPS による位置情報の更新を要求する
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME,
                    MIN_DISTANCE,
                    this);

            // ネットワークによる位置情報の更新を要求する
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME,
                    MIN_DISTANCE,
                    this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the two unavailable states show a toast; AVAILABLE and any other code are ignored.
        switch(status) {
            case  LocationProvider.OUT_OF_SERVICE:
                Toast.makeText(this, R.string.toast_location_out_of_service, Toast.LENGTH_LONG).show();
                break;
            case  LocationProvider.TEMPORARILY_UNAVAILABLE:
                Toast.makeText(this, R.string.toast_location_temporarily_unavailable, Toast.LENGTH_LONG).show();
                break;
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // 一度取得したら位置情報の更新を止める
        locationManager.removeUpdates(this);

        // 位置情報からエリアを取得する
        ZooGeocode geocode = getWithinZooGeocode(
                location.getLatitude(),
                location.getLongitude());

        // fragment is non-null here because updates are only requested after showFragment assigned
        // it; geocode is null when the fix lies inside no stored area.
        fragment.onLocationChanged(geocode, location);
    }

    /**
     * 指定した座標を含むジオコードを取得する
     *
     * @param latitude 緯度
     * @param longitude 経度
     * @return 座標を含むジオコード、該当なしの場合は null
     */
    @Nullable
    private ZooGeocode getWithinZooGeocode(double latitude, double longitude) {
        // Stays null when the Realm query returns no rows or no geocode contains the point.
        ZooGeocode result = null;

        // すべてのジオコードを抽出
        RealmResults<ZooGeocodeRealmObject> geocodeList = RealmDao.getInstance().selectData(ZooGeocodeRealmObject.class);

        // Geocodes are tested in the order Realm returns them and the first match wins, so where
        // areas overlap that order decides the result.
        for (ZooGeocodeRealmObject geocodeRealmObject : geocodeList) {
            ZooGeocode geocode = geocodeRealmObject.toZooGeocode();
            if (geocode.isInside(latitude, longitude)) {
                // 中に含まれているときはこれを返す
                result = geocode;
                break;
            }
        }

        return result;
    }
}
