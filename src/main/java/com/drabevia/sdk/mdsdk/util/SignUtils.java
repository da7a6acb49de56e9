package com.drabevia.sdk.mdsdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Packs a request's parameter string ("cid=..&status=..") into the one "sign" field the server
 * unpacks: Base64 (no wrap) of its UTF-8 bytes.
 */
public class SignUtils {

    public static String sign(String params) {
        return Base64.encodeToString(params.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
