/*
 * Runs a timed camera scan that sends preview frames to an animal-recognition request and overlays
 * the returned detections. The back camera preview lives in a TextureView, opened in onResume and
 * closed in onPause and onDestroy. After startScan, each frame goes through takePicture and
 * connectLinneServer to the presenter. The result comes back through showApplicable, noApplicable
 * or onFailure, and each of these takes the next frame while isScanning is set, so frames chain
 * one at a time until the countdown timer's onFinish calls stopScan. Zoo and location fields,
 * filled by onLocationChanged, gate the shutter and go into every request.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.FragmentOneZooScopeBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ScopeSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualContext;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualImage;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualLatLong;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualSpot;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;
import com.lanretix.onezoo.util.OneZooScopeImageUtil;
import com.lanretix.onezoo.view.common.dialog.CommonImageDialogActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view for detection results, and as the listener for pinch distance and
 * single touches on animalFrameView.
 */
public class OneZooScopeFragment extends Fragment implements OneZooScopeView<List<AnimalIndividualAnnotaitonModel>>
        , TouchView.DoubleFingerSpacingListener, TouchView.SingleFingerDownListener {

    private final static String TAG = "OneZooScopeFragment";

    /**
     * Request code for the disabled-scan dialog; onActivityResult acts only on this code.
     */
    private final static int REQUEST_CODE = 1000;

    private static final String ANIMAL_INDIVIDUAL_LANGUAGE_CODE = "ja";

    private static final int ANIMAL_INDIVIDUAL_MAX_RESULT = 10;

    private static final String ANIMAL_INDIVIDUAL_MODEL = "stable";

    // 画面更新時間
    private static final long COUNT_DOWN_INTERVAL_IN_MILLIS = 100;

    // 認識枠表示遅延を行う時間
    private static final long DEFAULT_RECT_SHOW_DELAY_IN_MILLIS = 100;

    // 解像度クオリティの値
    private static final int DEFAULT_RESOLUTION_QUALITY = 50;

    // 30秒間スキャンし、スキャンタイムが終わると画像解析を終了する
    private static final long DEFAULT_SCAN_TIME_IN_MILLIS = 30000;

    /**
     * Sweep angle of the progress arc; the arc animates to a full circle over scanTime.
     */
    private static final int END_ANGLE = 360;

    private static final float STROKE_WIDTH = 40.0f;
    /**
     * Opaque ARGB colour for the arc stroke.
     */
    private static final int STROKE_COLOR = 0xfff7500d;

    private OneZooScopePresenter presenter;
    private FragmentOneZooScopeBinding binding;

    /**
     * Last preview frame sent for analysis; checkAnimalsCollision hands it to the detail screen as
     * the analyzed image.
     */
    private Bitmap bitmap;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Active sensor array from the camera characteristics; crop rectangles for zoom are centred in
     * it.
     */
    private Rect sensorRect;

    /**
     * Hit-test overlay for the detections now on screen; null when nothing can be tapped.
     */
    private OneZooScopeDrawFrame drawFrame = null;

    /**
     * Empty until a back-facing camera is found; an empty id blocks opening the camera.
     */
    private String cameraId = "";
    /**
     * Zoom step in tenths above 1.0x, kept between 0 and zoomLevelMax by onChangeDistance.
     */
    private int zoomLevel = 1;
    /**
     * Highest zoom step, derived from zoomMax in createCameraPreviewSession.
     */
    private int zoomLevelMax = 0;
    private float zoomMax = 1.0f;
    private float zoomRatio = 1.0f;
    /**
     * Keeps showDisabledDialog from stacking dialogs; it is cleared only when the dialog returns
     * RESULT_OK.
     */
    private boolean isShowDialog = false;

    // 動物園情報（動物園内にいるかを判別する材料）
    private String zooId = "";
    private String spotId = "";
    private String zooName = "";
    /**
     * Boxed so they stay null, and are sent as null, until the first location arrives.
     */
    private Double latitude = null;
    private Double longitude = null;
    private String uuidString;

    private CountDownTimer countDownTimer;

    // 画像解析を行う時間
    private long scanTime = DEFAULT_SCAN_TIME_IN_MILLIS;

    // 解像度クオリティの値
    private int resolutionQuality = DEFAULT_RESOLUTION_QUALITY;

    // 認識枠を表示する遅延時間
    private long rectShowDelay = DEFAULT_RECT_SHOW_DELAY_IN_MILLIS;

    /**
     * Set by startScan and cleared by stopScan; each asynchronous callback checks it before
     * chaining the next frame.
     */
    private boolean isScanning;

    public OneZooScopeFragment() {
    }

    /**
     * Always stores the coordinates, but changes the zoo fields only for a non-null geocode, so
     * leaving a zoo keeps the last zoo ids. The shutter refuses to scan while zooId is still
     * empty.
     */
    void onLocationChanged(final ZooGeocode zooGeocode, final Location location) {
        ///////////////////////////////
        // 現在地情報
        ///////////////////////////////
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d(TAG, "lat=" + latitude + ", lon=" + longitude);

        if (zooGeocode != null) {
            // 動物園情報
            zooId = zooGeocode.zooId;
            zooName = zooGeocode.zooName;
            spotId = zooGeocode.spotId;
            Log.d(TAG, "zooId=" + zooId + ", zooName=" + zooName + ", spotId=" + spotId);
        }
    }

    /**
     * The presenter is created here, before the view exists, because onViewCreated sends the first
     * request through it.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        presenter = new OneZooScopePresenter(this, OneZooScopeRepository.getInstance());
        binding = FragmentOneZooScopeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Reads the scan UUID, wires the buttons and pinch and touch listeners, and picks the camera.
     * It then sends one request built from a bundled image, stamped with the current time, and
     * shows the progress bar until setZooScopeSettings hides it.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        uuidString = UserInfoSharedPreference.getInstance(activity).readOneZooScopeUuid();

        binding.zoomText.setText(String.format("%.1fx", zoomRatio));

        // The shutter toggles: it stops a running scan, shows the disabled dialog when no zoo is
        // known, and otherwise starts a scan.
        binding.shutterButton.setOnClickListener(v -> {
            if (isScanning) {
                stopScan();
            } else if (zooId.isEmpty()) {
                showDisabledDialog();
            } else {
                startScan();
            }
        });

        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

        cameraId = getCameraDeviceId(cameraManager);

        // With no back camera, a blocking error dialog finishes the activity. Setup continues
        // meanwhile, and openCamera returns early on the empty id.
        if (cameraId.length() <= 0) {
            showDeviceError(activity);
        }

        binding.animalFrameView.setChangeFingerSpacingListener(this);
        binding.animalFrameView.setSingleFingerDownListener(this);

        // スキャン解説画面を表示する
        binding.howToButton.setOnClickListener(v -> {
            final Intent intent = new Intent(v.getContext(), OneZooScopeHelpActivity.class);
            startActivity(intent);
        });
        // スキャン履歴画面を表示
        binding.historyButton.setOnClickListener(v -> {
            final Intent intent = new Intent(v.getContext(), ScopeHistoryActivity.class);
            startActivity(intent);
        });

        binding.backIcon.setOnClickListener(v -> activity.finish());

        connectLinneServer(BitmapFactory.decodeResource(getResources(), R.drawable.first_scope_request), System.currentTimeMillis());
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void showDisabledDialog() {
        if (isShowDialog) {
            return;
        }
        final Intent intent = new Intent(getContext(), CommonImageDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 1);
        startActivityForResult(intent, REQUEST_CODE);
        isShowDialog = true;
    }

    /**
     * Only RESULT_OK from the disabled dialog finishes the host activity. Any other result leaves
     * isShowDialog set, so showDisabledDialog will not open another dialog.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isShowDialog = false;
            getActivity().finish();
        }
    }

    @Override
    public void onChangeDistance(final float beforeDistance, final float latestDistance) {
        if (beforeDistance != 0f) {
            // キャプチャーサイズ変更
            if (sensorRect == null || previewRequestBuilder == null || captureSession == null) {
                return;
            }
            final int zoomBefore = zoomLevel;
            if (beforeDistance > latestDistance && zoomLevelMax > zoomLevel) {
                zoomLevel++;
            } else if (beforeDistance < latestDistance && zoomLevel > 0) {
                zoomLevel--;
            }

            // Skips rebuilding the request when the level is already at a limit.
            if (zoomBefore == zoomLevel) {
                return;
            }

            final Rect crop = calcCropRect();

            Log.d(TAG, "zoomRatio=" + zoomRatio + ", zoomLevel=" + zoomLevel + ", zoomLevelMax=" + zoomLevelMax);
            try {
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, crop);
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, null);
            } catch (final CameraAccessException e) {
                e.printStackTrace();
            }

            binding.zoomText.setText(String.format("%.1fx", zoomRatio));
        }
    }

    /**
     * zoomRatio reduces to zoomLevel / 10 + 1, except that level 0 gives 1.0 and the top level
     * uses zoomMax exactly. For example, zoomMax 4.0 gives zoomLevelMax 30, and level 5 gives
     * 1.5x. A 4000x3000 sensor then yields a 2666x2000 crop centred on the sensor. The method also
     * updates the zoomRatio field that the zoom label shows.
     */
    private Rect calcCropRect() {
        final int xCenter = sensorRect.centerX();
        final int yCenter = sensorRect.centerY();

        if (zoomLevel == 0) {
            zoomRatio = 1.0f;
        } else {
            if (zoomLevel == zoomLevelMax) {
                zoomRatio = zoomMax;
            } else {
                zoomRatio = zoomLevelMax * ((float) zoomLevel / (float) zoomLevelMax) / 10.0f + 1.0f;
            }
        }

        final int cropWidth = (int) ((float) sensorRect.width() / zoomRatio);
        final int cropHeight = (int) ((float) sensorRect.height() / zoomRatio);

        return new Rect(
                xCenter - cropWidth / 2,
                yCenter - cropHeight / 2,
                xCenter + cropWidth / 2,
                yCenter + cropHeight / 2);
    }

    @Override
    public void onDown(final float x, final float y) {
        checkAnimalsCollision(x, y);
    }

    /**
     * Does nothing until setZooScopeSettings has built countDownTimer. Otherwise it starts the arc
     * animation over scanTime and the countdown, then takes the first frame, which begins the
     * chain of results.
     */
    private void startScan() {
        if (countDownTimer == null) {
            return;
        }
        binding.arc.setStrokeColor(STROKE_COLOR);
        binding.arc.setStrokeWidthByDp(getContext(), STROKE_WIDTH);

        binding.arc.setVisibility(View.VISIBLE);
        binding.arc.startAnimation(new ArcAnimation(binding.arc,
                END_ANGLE).setDurationWrap(scanTime));

        // Clears the previous frame so a tap cannot open details for an image from an earlier
        // scan.
        bitmap = null;
        isScanning = true;
        // スキャンボタン変更
        binding.shutterButton.setText(R.string.scope_shutter_scan_now);

        countDownTimer.start();

        takePicture();
    }

    /**
     * 自動スキャンを停止する
     */
    private void stopScan() {
        if (countDownTimer == null) {
            return;
        }

        bitmap = null;
        drawFrame = null;
        isScanning = false;
        countDownTimer.cancel();
        // 表示枠の非表示
        binding.frameIcon.setVisibility(View.INVISIBLE);
        binding.frameHelp.setVisibility(View.INVISIBLE);
        binding.detectionErrorText.setVisibility(View.INVISIBLE);
        binding.animalFrameView.setImageBitmap(null);
        // スキャンボタン変更
        binding.shutterButton.setText(R.string.scope_shutter_scan);
        binding.shutterButton.setBackgroundResource(R.drawable.scope_shutter_button_off);
        // アニメーション停止（UIのリセット）
        binding.arc.startAnimation(new ArcAnimation(binding.arc, 0).setDurationWrap(0));
        binding.arc.setVisibility(View.INVISIBLE);
    }

    /**
     * If the texture is ready the camera opens at once; otherwise the listener opens it when the
     * surface becomes available.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (binding.cameraTextureView.isAvailable()) {
            openCamera();
        } else {
            binding.cameraTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    /**
     * The scan is stopped before the camera closes, so no pending result chains a new frame
     * against a closed session.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScan();
        closeCamera();
    }

    /**
     * closeCamera null-checks both handles, so calling it again after onPause does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeCamera();
    }

    /**
     * Pauses the repeating preview while the TextureView bitmap is copied and sent, then restarts
     * it. Any exception, including a missing session before onConfigured, is only printed, and no
     * further frame is requested then.
     */
    private void takePicture() {
        try {
            captureSession.stopRepeating();

            if (binding.cameraTextureView.isAvailable()) {
                bitmap = binding.cameraTextureView.getBitmap();
                connectLinneServer(bitmap, null);
            }

            // 撮影後にプレビュー画面を再表示させる
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the frame as JPEG at resolutionQuality (0 to 100), Base64-encodes it, and builds
     * the request with the result limit, model name, language code, current coordinates, spot and
     * UUID. A null requestTime marks scan frames; only the first request from onViewCreated passes
     * a time.
     */
    private void connectLinneServer(final Bitmap bitmap, final Long requestTime) {
        // 画像取得（撮影）
        final ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // 解像度のクオリティを指定する
        bitmap.compress(Bitmap.CompressFormat.JPEG, resolutionQuality,
                byteArrayBitmapStream);
        final String baseCodeBitmap =
                new String(Base64.encode(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT));

        // JSONパラメータ生成
        final AnimalIndividualRequest requestDto = new AnimalIndividualRequest(
                // 画像（Base64変換済み）
                new AnimalIndividualImage(baseCodeBitmap),
                // 取得する検出結果の最大数を指定する
                ANIMAL_INDIVIDUAL_MAX_RESULT,
                // 検出に使用するAIモデルを選択する
                ANIMAL_INDIVIDUAL_MODEL,
                // 動物名、生息地、擬音を返す際に使用する言語コードを指定する
                ANIMAL_INDIVIDUAL_LANGUAGE_CODE,
                // 現在地と動物園情報
                new AnimalIndividualContext(
                        new AnimalIndividualLatLong(latitude, longitude),
                        new AnimalIndividualSpot(spotId, zooName),
                        uuidString
                ),
                true);

        // サーバ接続
        presenter.getAnimalIndividual(requestDto, requestTime);
    }

    /**
     * Called on every countdown tick, so the shutter label alternates between empty and the
     * scanning text every 100 ms.
     */
    private void setShutterTextVisibility() {
        if (binding.shutterButton.getText().toString().length() > 0) {
            binding.shutterButton.setText("");
        } else {
            binding.shutterButton.setText(R.string.scope_shutter_scan_now);
        }
    }

    /**
     * Asks the current overlay which detection contains the touch point. A hit opens the detail
     * screen with that detection, the zoo and spot ids, and a URI for the frame that produced it.
     */
    private void checkAnimalsCollision(final float x, final float y) {
        if (drawFrame == null) {
            return;
        }

        final AnimalIndividualAnnotaitonModel animal = drawFrame.checkAnimalsCollision(x, y);
        if (animal != null) {
            // 画面遷移
            final Intent intent = new Intent(getContext(), ScopeDetailActivity.class);
            intent.putExtra("SCOPE_DETAIL_ANIMAL_EXTRA", animal);
            intent.putExtra("SCOPE_DETAIL_ZOO_ID", zooId);
            intent.putExtra("SCOPE_DETAIL_ZOO_NAME", zooName);
            intent.putExtra("SCOPE_DETAIL_SPOT_ID", spotId);
            // 解析画像をカメラ画像として詳細画面へ遷移する
            intent.putExtra("SCOPE_DETAIL_ANIMAL_IMAGE_URI",
                    OneZooScopeImageUtil.getInstance(getContext()).bitmapToUri(bitmap));
            startActivity(intent);
        }
    }

    /**
     * drawFrame is cleared even after a scan has stopped, so a late empty result still removes
     * tappable boxes. While scanning it hides the frame hints, shows the error text, clears the
     * overlay and requests the next frame.
     */
    @Override
    public void noApplicable() {
        drawFrame = null;
        if (!isScanning) {
            return;
        }
        binding.frameIcon.setVisibility(View.INVISIBLE);
        binding.frameHelp.setVisibility(View.INVISIBLE);
        binding.detectionErrorText.setVisibility(View.VISIBLE);
        binding.animalFrameView.setImageBitmap(null);
        // 解析が停止していない場合は再帰的に認識枠の表示を試みる
        if (isScanning) {
            takePicture();
        }
    }

    /**
     * Shows the frame hints at once but draws the boxes only after rectShowDelay. isScanning is
     * checked again after the delay because stopScan may have run in between. The next frame is
     * taken only after the overlay is drawn, so results never overlap.
     */
    @Override
    public void showApplicable(final List<AnimalIndividualAnnotaitonModel> animalList) {
        if (!isScanning) {
            return;
        }
        binding.frameIcon.setVisibility(View.VISIBLE);
        binding.frameHelp.setVisibility(View.VISIBLE);
        binding.detectionErrorText.setVisibility(View.INVISIBLE);
        // 設定された時間分処理を遅延させる
        new Handler().postDelayed(() -> {
            if (!isScanning) {
                return;
            }
            drawFrame = new OneZooScopeDrawFrame(binding.animalFrameView, animalList);
            // 認識枠をbitmapとして作成
            final Bitmap animalRect = drawFrame.createAnimalRectBitmap();
            // 画面に表示
            binding.animalFrameView.setImageBitmap(animalRect);
            // 解析が停止していない場合は再帰的に認識枠の表示を試みる
            if (isScanning) {
                takePicture();
            }
        }, rectShowDelay);
    }

    /**
     * Server values replace the defaults for scan time, JPEG quality and box delay. With a null
     * model the defaults stay. The countdown timer is always built here, so scanning is possible
     * only after this call.
     */
    @Override
    public void setZooScopeSettings(final ZooScopeSettingsModel model) {
        binding.progressBar.setVisibility(View.GONE);
        // 設定値が取得できた場合は取得した値をセット
        // できなかった場合はローカルで設定された値をそのまま保持
        if (model != null) {
            // 一定時間スキャンし、スキャン時間を過ぎるとスキャンを停止する
            scanTime = model.getScanTimeInMillis();

            resolutionQuality = model.getResolutionQualityInInt();

            rectShowDelay = model.getRectShowDelayInMillis();

            if (model.isShowPopup()) {
                new CommonMessageDialog.Builder((OneZooScopeActivity) getActivity(), 0)
                        .setMessage(R.string.scope_alert_dialog_message)
                        .setPositiveButtonLabel(android.R.string.ok).show("CommonMessageDialog");
            }
        }
        // Ticks every 100 ms to blink the shutter label, and onFinish ends the scan after
        // scanTime.
        countDownTimer = new CountDownTimer(scanTime, COUNT_DOWN_INTERVAL_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                setShutterTextVisibility();
            }

            @Override
            public void onFinish() {
                stopScan();
            }
        };

    }

    /**
     * On a failed request the loop keeps going by taking another frame while scanning.
     */
    @Override
    public void onFailure(final BaseApiClient.RequestErrorType type) {
        Log.w(TAG, "onFailure. (" + type + ")");
        if (isScanning) {
            takePicture();
        }
    }

    /**
     * Returns the first camera whose lens faces back. It returns an empty string when none exists
     * or the camera service throws, and callers treat the empty id as no usable camera.
     */
    private String getCameraDeviceId(final CameraManager cameraManager) {
        try {
            for (final String cameraId : cameraManager.getCameraIdList()) {
                final CameraCharacteristics cameraCharacteristics =
                        cameraManager.getCameraCharacteristics(cameraId);
                final Integer facing =
                        cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
                    return cameraId;
                }
            }
        } catch (final CameraAccessException e) {
            // nop
        }
        return "";
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; its only button finishes the
     * activity.
     */
    private void showDeviceError(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.scope_device_error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the camera asynchronously; onOpened stores the device and builds the preview session.
     * A null handler delivers the callbacks on the calling thread's looper. On the first visit the
     * help screen opens after 500 ms and the preference is marked, whether or not opening
     * succeeded.
     */
    private void openCamera() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (cameraId.length() <= 0) {
            return;
        }

        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {

                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;

                    createCameraPreviewSession();
                }

                // Both disconnect and error drop the device so closeCamera does not close it
                // twice.
                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, null);
        } catch (final SecurityException e) {
            // 権限が無い場合
            Toast.makeText(activity, "権限が許可されていません。", Toast.LENGTH_LONG).show();
        } catch (final CameraAccessException e) {
            showDeviceError(activity);
        }

        if (ScopeSharedPreference.getInstance(getContext()).isFirstViewing()) {
            ScopeSharedPreference.getInstance(getContext()).firstViewing();
            new Handler().postDelayed(() -> {
                final Intent intent = new Intent(getContext(), OneZooScopeHelpActivity.class);
                startActivity(intent);
            }, 500);
        }
    }

    /**
     * The session is closed before the device. Nulling both fields makes later calls no-ops.
     */
    private void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Reads the zoom limits and active array, and sizes the texture buffer to the view with width
     * and height swapped when the sensor is rotated against the display. It then creates a preview
     * request with continuous autofocus and optical stabilisation and opens a single-surface
     * session. captureSession stays null until onConfigured, so pinch and takePicture do nothing
     * useful before then.
     */
    private void createCameraPreviewSession() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (cameraDevice == null) {
            return;
        }

        if (cameraId.length() <= 0) {
            return;
        }

        final int width = binding.cameraTextureView.getWidth();
        final int height = binding.cameraTextureView.getHeight();

        try {
            final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            final CameraCharacteristics cameraCharacteristics =
                    cameraManager.getCameraCharacteristics(cameraId);
            final int sensorOrientation =
                    cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            zoomMax = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Converts the maximum digital zoom into tenth-steps; for example 4.0 gives (4.0 -
            // 1.0) * 10 = 30.
            zoomLevelMax = (int) ((zoomMax - 1.0f) * 10f);
            sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            final boolean isSwappedDimensions = areDimensionsSwapped(rotation, sensorOrientation);
            final int rotatedWidth = isSwappedDimensions ? height : width;
            final int rotatedHeight = isSwappedDimensions ? width : height;

            // 歪み対応
            final SurfaceTexture surfaceTexture = binding.cameraTextureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(rotatedWidth, rotatedHeight);

            final Surface previewSurface = new Surface(surfaceTexture);

            previewRequestBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // Reapplies the current pinch crop when the camera is reopened.
            if (zoomLevel > 0) {
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, calcCropRect());
            }

            previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface),
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            try {
                                // The repeating preview starts only once the session is
                                // configured, and this same builder is later reused for zoom and
                                // for restarting the preview.
                                captureSession = session;
                                captureSession.setRepeatingRequest(
                                        previewRequestBuilder.build(), null, null);
                            } catch (final CameraAccessException e) {
                                showDeviceError(activity);
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {

                        }
                    }, null);
        } catch (final CameraAccessException e) {
            showDeviceError(activity);
        }
    }

    /**
     * True only when the display is at 0 or 180 degrees and the sensor is mounted at 90 or 270.
     * For example, a portrait display with a sensor at 90 gives true, so a 1080x1920 view gets a
     * 1920x1080 buffer. Rotations of 90 and 270 always return false.
     */
    private boolean areDimensionsSwapped(final int displayRotation,
                                         final int cameraOrientation) {
        boolean swappedDimensions = false;
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (cameraOrientation == 90 || cameraOrientation == 270) {
                    swappedDimensions = true;
                }
                break;
            default:
                break;
        }
        return swappedDimensions;
    }
}
