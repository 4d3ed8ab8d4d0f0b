/*
 * Decides what LaunchActivity does with an ALML license result and runs the au PAW register or
 * login call. checkAuthorizeLicense accepts a result only when the status is 0, the signed data
 * decrypts with the embedded RSA public key to the package name followed by SEED, and extra
 * reports apassStatus 1. It then asks the view to post the APIs; any other outcome picks one of
 * the view's error dialogs. registerSmartPassUser and validateSmartPassUser call the same
 * repository method and send its success to setUserData and its failure to the matching error
 * dialog.
 */
package com.lanretix.onezoo.view.splash;

import com.lanretix.market.alml.util.Base64;
import com.lanretix.onezoo.model.ILaunchRepository;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * au PAWの起動に関するロジック
 */
class LaunchPresenter {
    /** View */
    private LaunchView view;
    /** Repository */
    private ILaunchRepository repository;
    /** 公開鍵 */
    private static final String PUBLIC_KEY_STR = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtyuyW85yjAVTXW9NKyDFQChsLxujAwAwhROn/g4uLR6+UicT+vhPbSRZcvR5Y+nnIq+L3/D2o+JcLWvYds7KaGpXjOb7WgDVMcZbp1QwbGuCABmySkUo2o725gDGuftCgWMKRfyKR3b9c0uJn/vC9tO1YFmvz2AQSxTRywGNni7CaoF0forqFHXPsS9Jkb5oRPsvfzY0zRqgCUQhrUOaPnYoartN3e4xm/Kq84Ro1kJzXlzMKo9KtOL/ye/S/O4s82bjAHcqMAE2Q7n4mchfFlgCuHxTc8fi6BFqfE4BAcYa2g3RDHhN5WGbmPqlwc44GXW7yzgbVfqA4IW6TaFycwIDAQAB";

    LaunchPresenter(LaunchView view, ILaunchRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * au PAW利用者登録APIをDelegateに呼び出してもらう
     */
    void registerSmartPassUser() {
        // An empty ID asks the same repository method used by validateSmartPassUser to create a
        // new user; a non-empty ID logs in as that user.
        repository.registerSmartPassUser(
                "",
                loginModel -> view.setUserData(loginModel),
                () -> view.showRegisterUserErrorDialog()
        );
    }

    /**
     * au PAWログインAPIをDelegateに呼び出してもらう
     * @param smartPassUserId スマートパスユーザーID
     */
    void validateSmartPassUser(String smartPassUserId) {
        // Same repository call as registerSmartPassUser; only the ID passed and the failure dialog
        // differ.
        repository.registerSmartPassUser(
                smartPassUserId,
                loginModel -> view.setUserData(loginModel),
                () -> view.showValidateUserErrorDialog()
        );
    }

    /**
     * ライセンス認証の結果が成功だった場合のみlicenseに対する検証する
     * @param status au PAW(スマートパス)の利用状態
     * @param signedData au PAWライセンス認証結果のサイン
     * @param packageName 検証に使うパッケージ名
     * @param extra au PAWの共創への掲載ステータス
     */
    void checkAuthorizeLicense(int status, String signedData, String packageName, Map<String, Object> extra) {
        // 0が正常
        if (status == 0) {
            // true:ライセンスチェックOK false:NG
            if (checkLicense(signedData, packageName)) {
                // 1=利用可、0=利用不可
                int isLicensed = (int) extra.get("apassStatus");
                if (isLicensed == 1) {
                    // API送信
                    view.postApis();
                } else {
                    // The apassStatus value itself becomes the error code, so AuthErrorType looks
                    // up its message (0 and 2 have entries).
                    view.showAuthErrorDialog(isLicensed);
                }
            } else {
                view.showLicenseErrorDialog();
            }
        } else {
            view.showAuthErrorDialog(status);
        }
    }

    /**
     * 公開鍵を使用して認証の妥当性を判断する
     * @param signedData 暗号化済みのライセンスステータス
     * @param packageName パッケージ名
     * @return true:ライセンスチェックOK false:NG
     */
    private boolean checkLicense (String signedData, String packageName) {
        // Each failing step returns false instead of throwing, so every verification problem ends
        // in the license error dialog in checkAuthorizeLicense.
        if (signedData == null) return false;
        PublicKey key = decodePublicKey();
        if (key == null) return false;
        // 検証対象情報を読み込む
        byte[] encryptedData = Base64.decode(signedData, 2);
        // 暗号の初期化
        Cipher cipher;
        try {
            // Decrypting with the public key gives back the expected text only if it was encrypted
            // with the matching private key; that is how the signature is checked here.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException nsae) {
            return false;
        } catch (NoSuchPaddingException nspe) {
            return false;
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            return false;
        }
        // 証明書で復号
        byte[] encrypt;
        try {
            encrypt = cipher.doFinal(encryptedData);
        } catch (IllegalBlockSizeException e) {
            return false;
        } catch (BadPaddingException e) {
            return false;
        }
        // 復号した文字列とパッケージ名+シードが同一か否かチェック
        String checkString = packageName + LaunchActivity.SEED;
        String decryptedStr = new String(encrypt);
        if (!decryptedStr.equals(checkString)) {
            return false;
        } else {
            // OK
            return true;
        }
    }

    /**
     * 必要な形式にデコードする
     * @return 公開鍵
     */
    private PublicKey decodePublicKey() {
        // X509EncodedKeySpec expects the decoded bytes to be an X.509 SubjectPublicKeyInfo
        // encoding. The key is rebuilt on every check, and a null return makes checkLicense fail.
        byte[] encodedByte = Base64.decode(PUBLIC_KEY_STR, 2);
        try {
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(encodedByte));
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeySpecException e) {
            return null;
        }
    }
}
