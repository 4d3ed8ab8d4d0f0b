package com.lanretix.android.ast.client.alml.auth;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.alml.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Define Encryption / Decryption
 * @hide
 */
public final class aSTKDDISecureUtil {

    /**
     * AES
     */
    private final static String ENCODE_AES  = "AES";

    /**
     * MD5
     */
    private final static String HASH_MD5    = "MD5";

    /**
     * Key list separator
     */
    private final static String EXP_KEYS     = ":";

    /**
     * Common Key
     */
    private static final String COMMON_KEY = "YOUR_COMMON_KEY";

    /**
     * Logon password of encryption key location
     */
    private static final int NUM_CPKEY = 3;
    private static final int NUM_CPKEYX = NUM_CPKEY - 1;
    private static final int NUM_CPKEYY = NUM_CPKEY - 2;

    /**
     * Logon password of encryption key
     * DEFAULT
     */
    private final static int KEY_DEFAULT        = 0;

    /**
     * Logon password of encryption key
     * DEFAULT(IMSI)
     */
    private final static int KEY_DEFAULT_IMSI   = 1;

    /**
     * Logon password of encryption key
     * CP
     */
    private final static int KEY_ASTKEY           = 2;

    /**
     * Logon password of encryption key
     * CP(IMSI)
     */
    private final static int KEY_ASTKEY_IMSI      = 3;

    /**
     * Password Prefix
     */
    private final static String[] HEADER = new String[] {
        "A:",//KEY_DEFAULT
        "AX:", //KEY_DEFAULT_IMSI
        "E:", //KEY_ASTKEY
        "EX:" //KEY_ASTKEY_IMSI

    };


    public static String encrypt(Context context, String keys, boolean newOrCurrent)
    {
        return encrypt(context, keys, newOrCurrent, true);
    }


    public static String encrypt(Context context, String keys, boolean newOrCurrent, boolean mobierrorFlg)
    {
        String  key = null;

        if (context == null)
        {
            return null;
        }
        if (keys == null)
        {
            return null;
        }

        if ( keys.startsWith("X:") )
        {
            String keyList[] = keys.split(":");
            if ( keyList.length != 4 )
            {
                return null;
            }
            // PW information to encrypt
            keys = keyList[NUM_CPKEY];
            // From a key to now

            key = (newOrCurrent ? keyList[NUM_CPKEYX] : keyList[NUM_CPKEYY]);
        }

        String  keyToAndroidID = android.os.Build.PRODUCT;

        String keyToIMSI = "";

        if ( mobierrorFlg )
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String u = "";
            try
            {
                //IMSI(using use ReadPhone permission)
                u = tm.getSubscriberId();
            }
            // When the ReadPhone permission is not given
            catch (Exception e) {}
            if (u != null) {
                keyToIMSI = u;
            }
        }

        String master = "android_id" + keyToAndroidID + keyToIMSI + COMMON_KEY;

        // Header kind depends on whether a CP key was given and whether the IMSI is bound
        int kind = KEY_DEFAULT;
        if (key == null)
        {
            kind = "".equals(keyToIMSI) ? KEY_DEFAULT : KEY_DEFAULT_IMSI;
        }
        else
        {
            kind = ("".equals(keyToIMSI) ? KEY_ASTKEY : KEY_ASTKEY_IMSI);
        }

        String encStr;

        try {

            // Generated hash values (hashOfMaster)
            MessageDigest digrep = MessageDigest.getInstance(HASH_MD5);
            if (key == null)
            {
                // From current key
                key = COMMON_KEY;
            }

            // Key concatenate master (key + master)
            digrep.update((key+master).getBytes());
            byte[] hashOfMaster = digrep.digest();

            SecretKeySpec hashKey = new SecretKeySpec(hashOfMaster, ENCODE_AES);
            Cipher cipher = Cipher.getInstance(ENCODE_AES);
            cipher.init(Cipher.ENCRYPT_MODE, hashKey);

            // Target encryptions
            byte[] enc = cipher.doFinal(keys.getBytes());
            // To string by encrypting BASE64 encoding from byte data (flags: URL_SAFE | NO_WRAP | NO_PADDING)
            encStr = HEADER[kind] + Base64.encodeToString(enc, 11);

        } catch (Exception e) {
            // If for some reason cannot be encrypted
            LogUtil.printStackTrace(e);
            encStr = null;
        }
        return encStr;
    }


    /**
     * Decryption of the inner class (CP data)
     *
     */
    public static String decrypt(Context context, String cpid, String keys, String cpKey)
    {
        byte[] encDta = null;
        int i;

        if (context == null)
        {
            return null;
        }
        if (keys == null)
        {
            return null;
        }

        String  keyToAndroidID       = android.os.Build.PRODUCT;

        // Find the header and decode the payload after it
        for (i = 0; i < HEADER.length; i++) {
            if (keys.startsWith(HEADER[i])) {
                String data = keys.replaceAll("^" + HEADER[i], "");
                try {
                    // The encrypted array of bytes (flags: URL_SAFE | NO_WRAP | NO_PADDING)
                    encDta = Base64.decode(data.getBytes(), 11);
                } catch (Exception e) {
                    // If for some reason it is not possible to the array of bytes
                    LogUtil.printStackTrace(e);
                    return null;
                }
                break;
            }
        }

        // If the header does not match the end
        if ( i >= HEADER.length )
        {
            return null;
        }
        String keyToIMSI = "";

        // IMSI-bound key
        if ( i == KEY_DEFAULT_IMSI || i  == KEY_ASTKEY_IMSI )
        {
            try
            {

                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                keyToIMSI = tm.getSubscriberId();
            }
            catch (Exception e) {
                return null;
            }
            if ( keyToIMSI == null )
            {
                return null;
            }
        }

        String master = "android_id" + keyToAndroidID + keyToIMSI + COMMON_KEY;
        String  key        = null;

        //Now and after the key preparation
        if ( i == KEY_DEFAULT || i == KEY_DEFAULT_IMSI )
        {
            // From a key to now
            key = COMMON_KEY;
        }
        else
        {
            if ( cpKey == null || cpid == null )
            {
                return null;
            }
            try {
                MessageDigest digrep = MessageDigest.getInstance(HASH_MD5);
                digrep.update((cpKey+cpid).getBytes());

                StringBuilder keySb = new StringBuilder("");
                byte[] b = digrep.digest();
                int size = b.length;
                for (i = 0; i < size; i++) {
                    keySb.append(String.format("%02x", b[i]));
                }
                key = keySb.toString();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                return null;
            }
        }

        if ( key == null )
        {
            return null;
        }

        String decStr;

        try
        {
            MessageDigest digrep = MessageDigest.getInstance(HASH_MD5);
            digrep.update((key+master).getBytes());

            byte[] hashOfMaster = digrep.digest();

            SecretKeySpec hashKey = new SecretKeySpec(hashOfMaster, ENCODE_AES);
            Cipher cipher = Cipher.getInstance(ENCODE_AES);
            cipher.init(Cipher.DECRYPT_MODE, hashKey);

            // Target the decrypted DEC_KEYS (encDta)
            byte[] dec = cipher.doFinal(encDta);
            decStr = new String(dec);
            return decStr;

        } catch (Exception e)
        {
            // If decryption is not possible
            LogUtil.printStackTrace(e);
        }

        return null;
    }
}
