package com.degoo.diguogameshow;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's ids: the IDFA the app reports with, the Google advertising id and the IMEI.
 */
public class FGHelper {
    private static final String TAG = "FGHelper";
    private static String sIDFA;

    public static void setIDFA(String idfa) {
        sIDFA = idfa;
    }

    /**
     * Google Play services must not be asked on the main thread. Without them the id is empty.
     */
    public static void getGoogleAdId(final Context context, final FGOnDeviceIdsRead listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Log.w(TAG, "no Google advertising id: " + e);
                }
                listener.onGoogleAdIdRead(id);
            }
        }).start();
    }

    /**
     * An empty string where the IMEI is not allowed or not known.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
