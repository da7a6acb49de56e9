// Stand-in for the Tencent GDT ad SDK's express (SDK-rendered) feed ad loader: loadAD answers on the main looper with plain ad views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The listener always gets exactly count views, or an empty list for a count of zero or less,
     * and onNoAD is never called; the SDK fetches ads over the network and reports onNoAD when
     * none come.
     */
    public void loadAD(final int count) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    String title = "GDT feed ad" + (posId.isEmpty() ? "" : " " + posId) + " #" + i;
                    views.add(new NativeExpressADView(context, adSize, title, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
