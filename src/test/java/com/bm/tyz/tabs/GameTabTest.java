package com.bm.tyz.tabs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.mvp.model.bean.GameItem;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.WebActivity;
import com.zenledor.android.mm.business.ui.fragment.GameTaskListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** the Game tab's lists from the game wall, the joined-games badge, a game opening in the web container. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTabTest {

    @SuppressWarnings("unchecked")
    private static List<GameItem> games(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<GameItem, ?>) list.getAdapter()).getData();
    }

    @Test
    public void gameListsComeFromTheWallAndAGameOpensInTheWebContainer() throws Exception {
        ActivityController<MainActivity> controller = Rewards.openMain("860000000000701");
        MainActivity main = controller.get();
        Rewards.tab(main, 2);
        // 推荐: the wall's recommended games; nobody has joined a game yet, so no badge
        RecyclerView recommended = Rewards.list(Rewards.page(main, GameTaskListFragment.class).getView());
        StandIn.waitFor(() -> games(recommended).size() == 3);
        assertEquals("开心消消乐", games(recommended).get(0).getAdname());
        assertEquals(View.GONE, main.findViewById(R.id.tv_number).getVisibility());
        StandIn.shoot(main.getWindow(), "game-tab");

        // a game opens its wall page in the web container
        Rewards.click(recommended, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String link = web.getStringExtra("web_fragment_url_key");
        // the page loading in the container joins the game on the wall
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();

        // back on the tab: the badge counts the joined games, 参与中 lists them, 快赚 the quick ones
        controller.pause().resume();
        StandIn.waitFor(() -> main.findViewById(R.id.tv_number).getVisibility() == View.VISIBLE);
        assertEquals("1", Rewards.text(main.getWindow().getDecorView(), R.id.tv_number));
        Rewards.tab(main.findViewById(R.id.game_tabLayout), 3);
        RecyclerView joined = Rewards.list(Rewards.page(main, GameTaskListFragment.class).getView());
        StandIn.waitFor(() -> games(joined).size() == 1);
        assertEquals("开心消消乐", games(joined).get(0).getAdname());
        Rewards.tab(main.findViewById(R.id.game_tabLayout), 1);
        RecyclerView quick = Rewards.list(Rewards.page(main, GameTaskListFragment.class).getView());
        StandIn.waitFor(() -> games(quick).size() == 2);
        assertEquals("钓鱼达人", games(quick).get(1).getAdname());
    }
}
