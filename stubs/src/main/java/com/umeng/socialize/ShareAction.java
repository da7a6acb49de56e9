// Stand-in for the Umeng share SDK's ShareAction: share() logs what would be sent and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private String mText;
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Both callbacks run before this returns; the Umeng SDK instead opens the platform's app and
     * calls back once that app answers.
     */
    public void share() {
        Log.i("ShareAction", "share to " + mPlatform + " from " + mActivity.getClass().getSimpleName()
                + ": text=" + mText + ", media=" + mMedia);
        if (mListener != null) {
            mListener.onStart(mPlatform);
            mListener.onResult(mPlatform);
        }
    }
}
