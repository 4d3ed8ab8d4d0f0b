package com.lanretix.android.ast.client.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanretix.android.ast.client.LogUtil;

/** The SIM's operator and phone number, as far as the phone permission lets them be read. */
public class MobileNetworkOperatorSimInfo {
    /** MCC+MNC codes of the carrier whose lines get the carrier login pages. */
    private static final String[] KDDI_OPERATORS = {"44050", "44051", "44052", "44053", "44054", "44070",
            "44071", "44072", "44073", "44074", "44075", "44076", "44077", "44078", "44079", "44088", "44089"};

    public MobileNetworkOperatorSimInfo() {
    }

    public MobileNetworkOperatorSimInfo(Context context) {
    }

    public boolean isKddiOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        String operator = tm.getSimOperator();
        for (String code : KDDI_OPERATORS) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }

    /** The line's number, or null without the permission or a number. */
    public String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }
}
