/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MD5计算
     * @param data 待加密数据
     * @return MD5值
     */
    public static String md5(String data) {
        byte[] secretBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            md.update(data.getBytes());
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("CommonUtil", "getMD5 (NoSuchAlgorithmException)", e);
        }

        // Signum 1 reads the digest as unsigned; toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives 31 digits and gets one '0' prepended.
        StringBuilder sb = new StringBuilder(new BigInteger(1, secretBytes).toString(16));
        while (sb.length() < 32) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }
}
