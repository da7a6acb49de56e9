package com.bm.tyz.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.umeng.analytics.MobclickAgent;
import com.zenledor.android.mm.business.mvp.model.bean.NewsFeedAdEntity;
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeInteractionAdEvent;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;
import com.zenledor.android.thirdparties.ad.AdConfig;
import com.zenledor.android.thirdparties.ad.manager.AdManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** the home feed, interstitial and frame ads come through the loaders from the config's brand; a brand with no fill falls back by weight. */
@RunWith(com.bm.tyz.StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdTest {

    @After
    public void close() {
        Start.close();
    }

    /** CSJ with no ads to give: every feed request fails. */
    @Implements(TTAdNative.class)
    public static class CsjWithoutFill {
        static final List<String> REQUESTS = new ArrayList<>();

        @Implementation
        protected void loadFeedAd(AdSlot slot, TTAdNative.FeedAdListener listener) {
            REQUESTS.add(slot.getCodeId());
            listener.onError(20001, "no fill");
        }
    }

    private static List<NewsFeedAdEntity> feedAds(MainActivity main) throws Exception {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.recyclerView);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        StandIn.waitFor(() -> adapter.getData().size() == 14);
        List<NewsFeedAdEntity> ads = new ArrayList<>();
        for (Object item : adapter.getData()) {
            if (item instanceof NewsFeedAdEntity) {
                ads.add((NewsFeedAdEntity) item);
            }
        }
        return ads;
    }

    @Test
    public void homeFeedAndInterstitialComeFromTheConfiguredBrands() throws Exception {
        MainActivity main = Start.main(Start.splash("860000000000951")).get();
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        // feed location 2 is CSJ in the config: three CSJ ads
        for (NewsFeedAdEntity ad : feedAds(main)) {
            assertTrue(ad.getTtFeedAd() != null);
        }
        // the interstitial (location 3, GDT) loads when the red packet screen closes and shows at once
        EventBus.getDefault().post(new HomeInteractionAdEvent(false));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && MobclickAgent.EVENTS.toString().contains("101210 {ad_channel=gdt}"));
        TextView ad = (TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GDT interstitial ad interaction_gdt", ad.getText().toString());
        ad.performClick();
        assertTrue(MobclickAgent.EVENTS.toString().contains("101211 {ad_channel=gdt}"));
        // the TuiA frame ad of the home tab reports its clicks as the home's
        ((android.view.ViewGroup) main.findViewById(R.id.tuia_wall)).getChildAt(0).performClick();
        assertEquals("100201 {ad_chanel=dm}", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1).toString());
    }

    @Test
    @Config(shadows = CsjWithoutFill.class)
    public void theChosenBrandFailingFallsBackThroughTheQueueByWeight() throws Exception {
        CsjWithoutFill.REQUESTS.clear();
        Intent intent = Start.splash("860000000000952");
        // GDT listed first but never chosen (ratio 0); CSJ chosen, with the lower weight so it is also first in the queue
        AdManager.INSTANCE.setupAdConfigs(Arrays.asList(new AdConfig(0, 2, 2, 2, "gdt_feed"), new AdConfig(1, 1, 2, 1, "csj_feed")));
        MainActivity main = Start.main(intent).get();
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        List<NewsFeedAdEntity> ads = feedAds(main);
        assertEquals(Arrays.asList("csj_feed", "csj_feed"), CsjWithoutFill.REQUESTS);
        assertEquals(3, ads.size());
        for (NewsFeedAdEntity ad : ads) {
            assertTrue(ad.getNativeExpressADView() != null);
        }
    }
}
