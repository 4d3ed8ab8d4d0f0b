/*
 * Activity that previews a captured image with a title and an animal text, and offers four ways to
 * share that image with a fixed hashtag. onCreate reads the image Uri, title and info from the
 * launching intent, fills the views and wires each share button. Two buttons open the store page
 * when their target app is missing, while the Facebook one then does nothing. Video in fragments
 * implementing PlayerControlListener is stopped in onResume and restarted when the close button
 * finishes the activity. Facebook results come back through onActivityResult into the
 * CallbackManager created during onCreate.
 */
package com.lanretix.onezoo.view.common.dialog.share_dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.common.PlayerControlListener;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * シェアダイアログアクティビティ
 */
public class ShareDialogActivity extends AppCompatActivity implements CommonMessageDialog.CommonDialogListener {

    /**
     * Log tag used by createBitmap and startGoogleStore.
     */
    private static final String TAG = "ShareDialogActivity";

    /** インテントキー：シェア用撮影画像 */
    public static final String KEY_SHARE_CAPTURE_URI = "KEY_SHARE_CAPTURE_URI";

    /** インテントキー：シェア用タイトル */
    public static final String KEY_SHARE_TITLE = "KEY_SHARE_TITLE";

    /** インテントキー：シェア用動物情報テキスト */
    public static final String KEY_SHARE_ANIMAL_INFO = "KEY_SHARE_ANIMAL_INFO";

    //Facebook用コールバック
    private CallbackManager callbackManager;

    //Facebook用ダイアログ
    private ShareDialog facebookShareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //レイアウト設定
        setContentView(com.lanretix.onezoo.R.layout.activity_dialog_share);

        //ステータスバーを透過する
        StatusBarUtil.setStatusBarTransparent(this);

        //フェードインアニメーション
        overridePendingTransition(R.anim.activity_fadein, 0);

        //インテント情報
        Intent intent = getIntent();
        // Any of these extras may be absent. A null Uri makes every share action return early,
        // while the preview skips the image and the text views show nothing.
        Uri captureUri = intent.getParcelableExtra(KEY_SHARE_CAPTURE_URI);
        final String title = intent.getStringExtra(KEY_SHARE_TITLE);
        final String animalInfo = intent.getStringExtra(KEY_SHARE_ANIMAL_INFO);
        // One hashtag string goes to all four share paths; for Facebook the whole string, both
        // tags included, becomes a single ShareHashtag.
        final String hashTag = "#onezoo #アプリ";

        //ベース表示セットアップ
        setupShareView(captureUri, title, animalInfo);

        //LINE
        setupLineShareButton(captureUri, hashTag);

        //Twitter
        setupTwitterShareButton(captureUri, title, hashTag);

        //Facebook
        setupFacebookShareButton(captureUri, hashTag);

        //その他
        setupOtherShareButton(captureUri, hashTag);

    }

    /**
     * Runs on every return to the foreground, so PlayerControlListener fragments held here are
     * paused each time, not only at launch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //フラグメントマネージャ取得
        FragmentManager manager = getSupportFragmentManager();

        //フラグメントリスト
        List<Fragment> fragmentList = manager.getFragments();

        //フラグメントリストの数だけループ
        for (Fragment fragment : fragmentList) {

            //動画プレイヤーフラグメントなら
            if (fragment instanceof PlayerControlListener) {
                //動画を一時停止
                ((PlayerControlListener) fragment).notifyStopVideo(0, "動画再生停止時");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //フェードアウトアニメーション
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // callbackManager is created in onCreate through setupFacebookShareButton before any
        // result can arrive, so it is non-null here.
        super.onActivityResult(requestCode, resultCode, data);

        //Facebook用コールバック処理
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** ベース表示セットアップ */
    private void setupShareView(@Nullable Uri uri, @Nullable String title,  @Nullable String animalInfo) {

        //閉じるボタン
        ImageButton closeButton = findViewById(R.id.button_share_close);
        closeButton.setOnClickListener(view -> {
            //ダイアログ終了
            finishDialogActivity();
        });

        //撮影画像
        Bitmap bmp = createBitmap(uri);
        if (bmp != null) {
            final ImageView imageCapture = findViewById(R.id.image_share_capture);
            //bitmapで読み込む
            GlideApp.with(this).load(bmp).into(imageCapture);
        }

        //タイトル
        TextView titleView = findViewById(R.id.text_share_title);
        titleView.setText(title);

        //動物情報テキスト
        TextView animalInfoView = findViewById(R.id.text_share_animal_info);
        animalInfoView.setText(animalInfo);

    }

    /** LINEシェアボタンセットアップ */
    private void setupLineShareButton(Uri uri, String hashTag) {

        //LINEシェアボタン
        ImageButton lineShareButton = findViewById(R.id.button_share_line);
        // The install check comes before the Uri check. With the app missing, the store opens even
        // when there is no image; with the app present but no image, the tap does nothing.
        lineShareButton.setOnClickListener(view -> {
            //パッケージ名
            final String targetPackageName = getString(R.string.share_line_package);
            //LINEアプリインストールチェック
            if (checkAppShared(targetPackageName)) {
                //LINE シェアインテント
                if (uri == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // setPackage limits the send to that app, skipping the chooser; the image goes as
                // EXTRA_STREAM with the hashtag as text.
                intent.setPackage(targetPackageName);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, hashTag);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else {
                //未インストール
                //GoogleStoreの画面を表示
                startGoogleStore(targetPackageName);
            }
        });
    }

    /** Twitterシェアボタンセットアップ */
    private void setupTwitterShareButton(Uri uri, String title, String hashTag) {

        //Twitterシェアボタン
        ImageButton twitterShareButton = findViewById(R.id.button_share_twitter);
        twitterShareButton.setOnClickListener(view -> {
            //パッケージ名
            final String targetPackageName = getString(R.string.share_twitter_package);
            //Twitterアプリインストールチェック
            if (checkAppShared(targetPackageName)) {
                //Twitter シェアインテント
                if (uri == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(targetPackageName);
                intent.setType("image/png");
                // Example: the title "Lion" yields "Lion", the hashtag and the twitter_text string
                // on three lines.
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + hashTag + "\n" + getString(R.string.twitter_text));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else {
                //未インストール
                //GoogleStoreの画面を表示
                startGoogleStore(targetPackageName);
            }
        });
    }

    /** Facebookシェアボタンセットアップ */
    private void setupFacebookShareButton(Uri uri, String hashTag) {

        //Facebook用コールバック
        callbackManager = CallbackManager.Factory.create();

        //Facebookシェアボタン
        ImageButton facebookShareButton = findViewById(R.id.button_share_facebook);
        facebookShareButton.setOnClickListener(view -> {
            //パッケージ名
            final String targetPackageName = getString(R.string.share_facebook_package);
            //Facebookアプリインストールチェック
            if (checkAppShared(targetPackageName)) {
                if (uri == null) {
                    return;
                }
                //Facebookダイアログ
                facebookShareDialog = new ShareDialog(this);
                //シェアする画像
                Bitmap bitmap = createBitmap(uri);
                if (bitmap == null) {
                    return;
                }
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
                        .build();

                // Facebook シェアダイアログを表示
                facebookShareDialog.show(photoContent);

            }
        });
    }

    /** その他シェアボタンセットアップ */
    private void setupOtherShareButton(Uri uri, String hashTag) {
        //その他シェアボタン
        ImageButton otherShareButton = findViewById(R.id.button_share_other);
        // Goes through the system chooser with no package restriction, so no install check is
        // needed.
        otherShareButton.setOnClickListener(view -> {
            if (uri == null) {
                return;
            }
            //その他
            ShareCompat.IntentBuilder.from(this)
                    .setText(hashTag)
                    .setType("image/png")
                    .setStream(uri)
                    .startChooser();
        });
    }

    /** ダイアログActivity終了 */
    private void finishDialogActivity() {
        //フラグメントマネージャ取得
        FragmentManager manager = getSupportFragmentManager();
        //フラグメントリスト
        List<Fragment> fragmentList = manager.getFragments();

        //フラグメントリストの数だけループ
        for (Fragment fragment : fragmentList) {

            //動画プレイヤーフラグメントなら
            if (fragment instanceof PlayerControlListener) {
                //動画の再生を開始
                ((PlayerControlListener) fragment).notifyStartVideo(0);
            }
        }

        // This is the counterpart of onResume: videos paused there are started again just before
        // this activity finishes.
        finish();
    }

    private @Nullable Bitmap createBitmap(@Nullable Uri imageUri) {
        Bitmap bitmap = null;

        // Null in gives null out, with no content resolver call.
        if (imageUri == null) {
            return bitmap;
        }

        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            // decodeStream returns null for data it cannot decode, so callers must null-check even
            // when no exception is thrown.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "share image not found?", e);
            bitmap = null;
        } catch (IOException e) {
            Log.w(TAG, "failed to close share image stream", e);
        }

        return bitmap;
    }

    private boolean checkAppShared(@NonNull String packageName) {
        try {
            // Only existence matters here: a found package returns true, and NameNotFoundException
            // means not installed.
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startGoogleStore(@NonNull String packageName) {
        // The market scheme opens the package's details page in a store app; if no app handles it,
        // the failure is only logged and the user stays here.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no activity for uri = " + uri.toString(), e);
        }
    }

    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialog, int buttonCode) {
        // Only request code 0 is handled, and any button on that dialog leads to the system
        // application settings screen.
        if (requestCode == 0) {
            //アプリ設定画面に遷移
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            startActivity(intent);
        }
    }
}
