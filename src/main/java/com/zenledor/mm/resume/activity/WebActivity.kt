/*
 * Shows a web page in a WebFragment under a custom title bar and lets the user add or remove the
 * page's HomeEntity in a local collection. The page URL comes from the "web_fragment_url_key"
 * extra unless an optional HomeEntity "model" extra is present, in which case its jobDetail is
 * used instead. initView attaches the fragment and wires its scroll and progress callbacks.
 * initData sets the collect button from rows read through ResumeDbHelper and toggles the entry on
 * click. Page titles arrive as EventBus WebPageEvents, and back presses go to the fragment first.
 */
package com.zenledor.mm.resume.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.ui.fragment.WebFragment
import com.zenledor.android.mm.business.widgets.web.WebViewProgressListener
import com.zenledor.android.mm.business.widgets.web.WebViewScrollCallBack
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.entities.HomeEntity
import com.zenledor.mm.resume.util.ResumeDbHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/resume/WebActivity")
class WebActivity : BaseActivity() {

    private var mWebFragment: WebFragment? = null
    private var mType: String = "web_activity_type_news"

    private var mTimerRunning: Boolean = false
    /**
     * Holds the current time in milliseconds, written when initData runs, on every WebView scroll,
     * and when loading reaches 100 percent.
     */
    private var mLastScrollTime: Long = 0

    private var mIsNewsType: Boolean = true
    /**
     * Created on first use, so no helper is built until initData needs one.
     */
    private val mDbHelper: ResumeDbHelper by lazy { ResumeDbHelper() }
    private val model: HomeEntity? by lazy {
        // The "model" extra is optional: the cast runs on first access and yields null if the extra
        // is absent or not a HomeEntity.
        intent.getSerializableExtra("model") as? HomeEntity
    }

    /**
     * Bound to the main looper, and any pending callbacks are dropped in onDestroy.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun getLayoutID() = R.layout.activity_web2

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar) as RelativeLayout)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.tv_close).apply { visibility = View.VISIBLE }
        findViewById<ImageView>(R.id.tv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).isSelected = true

        val url = intent.getStringExtra("web_fragment_url_key")
        var jobDetailUrl = url
        // When a model is present, its jobDetail replaces the URL extra even if jobDetail itself
        // is null.
        if (model != null) {
            jobDetailUrl = model?.jobDetail
        }
        mWebFragment = WebFragment.getInstance(jobDetailUrl)
        mWebFragment?.setScrollChangeListener(object : WebViewScrollCallBack {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                mLastScrollTime = System.currentTimeMillis()
            }
        })
        mWebFragment?.setProgressListener(object : WebViewProgressListener {
            override fun onProgressChanged(progress: Int) {
                // Progress is reported repeatedly during a load, so only the final report of 100
                // or more updates the timestamp.
                if (progress >= 100) {
                    mLastScrollTime = System.currentTimeMillis()
                }
            }
        })
        // The fragment is added with the "WebFragment" tag into fl_content2, which must exist in
        // activity_web2.
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_content2, mWebFragment!!, "WebFragment")
                .commit()

        // A missing type extra becomes an empty string, so mIsNewsType is then false. The field's
        // news default only holds until initView runs.
        mType = intent.getStringExtra("web_activity_type_key") ?: ""
        mIsNewsType = mType == "web_activity_type_news"
    }

    override fun initData() {
        mLastScrollTime = System.currentTimeMillis()
        var hasCollect = false
        // The collect state is found by a linear scan of every returned row that compares titles.
        // When model is null, a row whose title is null would still count as collected.
        val dataFromDb = mDbHelper.getDataFromDb("1", 1)
        for (bean in dataFromDb) {
            if (bean.title == model?.title) {
                findViewById<TextView>(R.id.tv_collection).text = "已收藏"
                findViewById<ImageView>(R.id.image_collect).setImageResource(R.drawable.top_icon_collection)
                hasCollect = true
            }
        }
        if (!hasCollect) {
            findViewById<TextView>(R.id.tv_collection).text = "收藏"
            findViewById<ImageView>(R.id.image_collect).setImageResource(R.drawable.top_icon_notcollection)
        }
        // hasCollect is captured by this listener and changed inside it, so its value carries over
        // from one click to the next.
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            // Without a model there is nothing to store, so the click is ignored.
            val m = model ?: return@setOnClickListener
            if (hasCollect) {
                // The label, icon and flag change only when the helper reports success. On failure
                // the UI keeps its previous state.
                if (mDbHelper.deleteAppToDbIfNeeded(m, "1")) {
                    findViewById<TextView>(R.id.tv_collection).text = "收藏"
                    findViewById<ImageView>(R.id.image_collect).setImageResource(R.drawable.top_icon_notcollection)
                    hasCollect = false
                }
            } else {
                if (mDbHelper.insertAppToDbIfNeeded(m, "1")) {
                    findViewById<TextView>(R.id.tv_collection).text = "已收藏"
                    findViewById<ImageView>(R.id.image_collect).setImageResource(R.drawable.top_icon_collection)
                    hasCollect = true
                }
            }
        }
    }

    override fun onBackPressed() {
        // If the fragment handles the back press itself, the activity stays open.
        if (mWebFragment?.needInterceptBackPress() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun useEventBus() = true

    /**
     * Delivered on the main thread, so the title view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageTitle(webPageEvent: WebPageEvent) {
        findViewById<TextView>(R.id.tv_title).text = webPageEvent.title
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
