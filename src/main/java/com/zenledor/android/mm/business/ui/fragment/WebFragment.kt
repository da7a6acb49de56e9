/*
 * Hosts a WebView that loads the URL passed in its arguments once, and only while the fragment is
 * not hidden. It exposes its JavaScript-callable methods to the page as "android", so page script
 * can check for, launch, download and install apps, or open a link in a browser. Load state is
 * shared through mHasLoaded and mLoading: lazyLoadPage sets mLoading when it calls loadUrl, and
 * the progress callback sets mHasLoaded and clears mLoading at 100. InstallAPP builds a file name
 * and checks storage permission. checkDownloadStatus then scans DownloadManager entries for the
 * same URL to install, report progress or start a new download through DownLoadService.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.service.DownLoadService
import com.zenledor.android.mm.business.ui.activity.WebActivity
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.widgets.web.CustomWebView
import com.zenledor.android.mm.business.widgets.web.WebViewProgressListener
import com.zenledor.android.mm.business.widgets.web.WebViewScrollCallBack

import java.io.File

import kotlinx.android.synthetic.main.fragment_web.*

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/** @Description: 通用Fragment*/
class WebFragment : BaseFragment() {
    /**
     * Set only when progress reaches 100. Once it is true, lazyLoadPage does nothing, so a
     * fragment instance loads its page at most once.
     */
    private var mHasLoaded = false // 是否加载过
    /**
     * True from the loadUrl call until progress reaches 100. It stops onResume, onHiddenChanged
     * and setUserVisibleHint from each starting their own load while one is running.
     */
    private var mLoading = false // 是否正在加载页面
    /**
     * Bound to the main looper, so the progress-bar updates queued by updateProgress run on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Read from arguments in initData. It is null when the key is absent, and then lazyLoadPage
     * shows a toast instead of loading.
     */
    private var mTargetUrl: String? = ""
    private val REQUEST_INSTALL_STATE = 0x65

    override fun getLayoutID(): Int = R.layout.fragment_web

    override fun initView() {
        initWebView()
    }
    @SuppressLint("MissingPermission")
    override fun initData() {
        // Same key that getInstance writes into the arguments bundle.
        mTargetUrl = arguments?.getString("web_fragment_url_key")
        lazyLoadPage()
    }

    /**
     * Each lifecycle hook retries lazyLoadPage. Its guard turns the call into a no-op once a load
     * has started or finished.
     */
    override fun onResume() {
        super.onResume()
        lazyLoadPage()
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lazyLoadPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadPage()
    }

    /** 拦截返回键处理，如果有，就拦截，返回true*/
    fun needInterceptBackPress(): Boolean {
        // Lets the host consume a back press. It steps back one history entry and returns true, or
        // returns false so the host handles the press itself.
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    private fun lazyLoadPage() {
        // Loads only if the fragment is not hidden, no load has completed and none is in progress.
        if (!isHidden && !mHasLoaded && !mLoading) {
            // A null URL takes the toast branch and leaves mLoading false, so every later
            // lifecycle call shows the toast again.
            mTargetUrl?.let {
                webView.loadUrl(it)
                mLoading = true
            } ?: ToastUtil.showToast("path is empty")
        }
    }

    /**
     * Optional listeners supplied by the host. Until they are set, the forwarding calls in
     * initWebView are skipped.
     */
    private var mScrollChangeListener: WebViewScrollCallBack? = null
    private var mProgressChangeListener: WebViewProgressListener? = null

    fun setScrollChangeListener(scrollChangeListener: WebViewScrollCallBack) {
        mScrollChangeListener = scrollChangeListener
    }

    fun setProgressListener(progressListener: WebViewProgressListener) {
        mProgressChangeListener = progressListener
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = object : WebViewClient() {}
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress drives the local progress bar and is also forwarded to the external
                // listener.
                updateProgress(newProgress)
                mProgressChangeListener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.i("received title: $title")
                // Every received title is posted as a WebPageEvent on the default bus for any
                // subscriber.
                EventBus.getDefault().post(WebPageEvent(title))
            }
        }
        webView.setDownloadListener(object : DownloadListener {
            // Downloads started by the page are not handled in the WebView. The URL is passed to
            // whatever app handles ACTION_VIEW for it.
            override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {

                //直接调用系统的浏览器
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
            }
        })

        // Relays the custom view's scroll callback to the external listener when one is set.
        webView.setScrollChangeListener(object : WebViewScrollCallBack {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                mScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
            }
        })

        webView.settings.apply {
            // LOAD_NO_CACHE makes each load go to the network. JavaScript and DOM storage are
            // enabled so page scripts and the bridge can run.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // Exposes the @JavascriptInterface methods as window.android, so the page calls, for
        // example, android.CheckInstall("some.package").
        webView.addJavascriptInterface(this, "android")
    }

    private fun updateProgress(newProgress: Int) {
        mHandler.post(object : Runnable {
            override fun run() {
                Timber.d("loading: %s", newProgress)
                // progress_bar is the synthetic view reference. It is null if the view is gone
                // when the posted runnable runs, so the update is dropped.
                if (progress_bar == null) {
                    return
                }
                // 100 is the only completion signal. It hides the bar and sets the flags that stop
                // lazyLoadPage from loading again.
                if (newProgress == 100) {
                    // 当到达100时，代表页面已经加载完成
                    progress_bar.visibility = View.GONE
                    mHasLoaded = true
                    mLoading = false
                }
                // 设置加载进度到进度条progress中
                progress_bar.progress = newProgress
            }
        })
    }
    @JavascriptInterface
    fun CheckInstall(packageName: String) {
        // Bridge calls arrive off the UI thread. The answer goes back by evaluating
        // CheckInstall_Return(1) or CheckInstall_Return(0) through webView.post, because loadUrl
        // must run on the WebView's thread.
        if (isApkInstalled(activity!!, packageName)) {
            webView.post { webView.loadUrl("javascript:CheckInstall_Return(1)") }
        } else {
            webView.post { webView.loadUrl("javascript:CheckInstall_Return(0)") }
        }
    }


    @JavascriptInterface
    fun OpenAPP(packageName: String) {
        // Fire-and-forget: nothing is reported back to the page.
        startAppByPackageName(packageName)
    }

    /**
     * Shared with checkDownloadStatus: the last computed file name and the expected local path of
     * the download.
     */
    private var apkName: String? = null
    private var downloadPath: String? = null
    @JavascriptInterface
    fun InstallAPP(url: String) {
        // The name is the URL's last path segment. If it lacks ".apk", it is cut to its last 10
        // characters and ".apk" is added. For example, segment "download?id=123456789012" (24
        // chars) becomes "3456789012.apk". A segment with ".apk" anywhere in it is kept unchanged.
        apkName = url.substring(url.lastIndexOf("/") + 1)
        if (!apkName!!.contains(".apk")) {
            if (apkName!!.length > 10) {
                val index = apkName!!.length - 10
                apkName = apkName!!.substring(index)
            }
            apkName += ".apk"
        }
        // With write permission the download check proceeds. Without it, a dialog leads to this
        // app's settings page instead of a runtime request.
        val writePermission = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (writePermission == PackageManager.PERMISSION_GRANTED) {

            //有权限存储,开始下载
            checkDownloadStatus(url, apkName!!)


        } else {
            //没有授权, 这里可以申请授权
            openAppDetails()
        }

    }
    @JavascriptInterface
    fun Browser(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // The URL is opened with ACTION_VIEW through a chooser. If nothing can handle it, only a
        // toast is shown.
        if (intent.resolveActivity(activity!!.packageManager) != null) {//可以接收
            intent.resolveActivity(activity!!.packageManager)
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            ToastUtil.showToast("没有匹配的程序")
        }
    }

    private fun checkDownloadStatus(url: String, apkName: String) {

            // Records an analytics event and uploads task info taken from the host's mAppTaskInfo.
            // The cast and !! require the fragment to sit in a WebActivity whose mAppTaskInfo is
            // set.
            MobclickAgent.onEvent(activity, "100706")
            ToastUtil.showToast("正在下载")
            AdUtil.uploadTaskInfo(4, "SUB_TYPE_CPL", 2,
                    (activity as WebActivity).mAppTaskInfo!!.id,
                    (activity as WebActivity).mAppTaskInfo!!.appName)

            //查询下载状态
            var path = false
            //创建下载任务管理对象
            val query = DownloadManager.Query()
            //获取downloadManager实例,
            val downloadManager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The query has no filter. Matching is done by comparing each row's COLUMN_URI with
            // url.
            val cursor = downloadManager.query(query)
            loop@ while (cursor.moveToNext()) {

                if (url == cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {


                            //文件的绝对路径
                            ToastUtil.showToast("下载完成")
                            val externalStorageDirectory = android.os.Environment.getExternalStorageDirectory() //获取跟目录
                            // The file is looked up by a path built from apkName under the
                            // external storage root, not by the download's own local URI. If no
                            // file exists there, scanning stops with path false and a fresh
                            // download starts.
                            downloadPath = externalStorageDirectory.absolutePath + File.separator + "tyz" + File.separator + apkName
                            if (File(downloadPath).exists()){
                                //通过包管理器获得app具体信息
                                val packageManager = activity!!.applicationInfo
                                val targetSdkVersion = packageManager.targetSdkVersion
                                // Both branches of the install-permission check call installAPK in
                                // the same way, so the result of canRequestPackageInstalls does
                                // not change what happens.
                                if (targetSdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    val hasInstallPermission = activity!!.packageManager.canRequestPackageInstalls()
                                    if (hasInstallPermission) {
                                        installAPK(File(downloadPath), apkName)
                                        path = true
                                        break@loop
                                    } else {
                                        installAPK(File(downloadPath), apkName)
                                        path = true
                                        break@loop
                                    }

                                } else {
                                    //安装应用
                                    installAPK(File(downloadPath), apkName)
                                    path = true
                                    break@loop
                                }

                            } else {
                                break@loop
                            }

                        }
                        // Running, pending and paused entries all show a toast with
                        // downloaded*100/total. For example, 3000000 of 12000000 bytes gives 25%.
                        // Scanning then stops without starting a new download.
                        DownloadManager.STATUS_RUNNING -> {

                            //正在下载，不做任何事情
                            val downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val percent = (downloaded * 100 / totalSize).toInt()
                            ToastUtil.showToast("正在下载，已完成$percent%")
                            path = true
                            break@loop
                        }
                        DownloadManager.STATUS_PENDING -> {

                            Log.i("DownLoadService", ">>>下载延迟")
                            val downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val percent = (downloaded * 100 / totalSize).toInt()
                            ToastUtil.showToast("正在下载，已完成$percent%")
                            path = true
                            break@loop
                        }
                        DownloadManager.STATUS_PAUSED -> {

                            Log.i("DownLoadService", ">>>下载暂停")
                            Log.i("DownLoadService", ">>>下载延迟")
                            val downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val percent = (downloaded * 100 / totalSize).toInt()
                            ToastUtil.showToast("正在下载，已完成$percent%")
                            path = true
                            break@loop
                        }
                        DownloadManager.STATUS_FAILED -> {
                            // The failed entry is removed and scanning continues. A later matching
                            // row can still decide the outcome; otherwise a new download starts.
                            downloadManager.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))
                        }
                        else -> {
                            // Any other status counts as handled.
                            path = true
                            break@loop
                        }
                    }

                }
            }
            cursor.close()
            if (!path) {
                // A new download first needs the system download provider to be enabled. Otherwise
                // its settings page is opened and nothing is downloaded.
                val canDownloadState = canDownloadState()
                if (!canDownloadState) {
                    jumpSetting()
                    return
                }
                val context = activity!!.applicationContext
                // No network shows a toast. Mobile data asks for confirmation first. Wi-Fi or
                // unknown starts the download at once.
                val state = getNetWorkType(context)
                if (state !== NetState.NET_NO) {
                    val mobile : NetState = NetState.NET_MOBILE
                    if(state == mobile){//判断网络状态
                        run {
                            val builder = AlertDialog.Builder(activity!!)
                            builder.setTitle("温馨提醒")
                            builder.setMessage("您现在使用的是非WiFi流量,是否继续?")
                            // The download starts only from the positive button. The negative
                            // button just dismisses the dialog.
                            builder.setPositiveButton("继续下载") { _, _ ->
                                DownLoadService.startDownload(activity,url)
                            }
                            builder.setNegativeButton("取消", DialogInterface.OnClickListener { _, _ ->
                                return@OnClickListener
                            })
                            builder.show()
                        }

                    }else{
                        val externalStorageDirectory = android.os.Environment.getExternalStorageDirectory() //获取跟目录
                        // Records the same location the success branch checks on a later call for
                        // this URL.
                        downloadPath = externalStorageDirectory.absolutePath + File.separator + "tyz" + File.separator + apkName
                        val download = File(downloadPath)
                        DownLoadService.startDownload(activity,url)

                    }

                }else{
                    ToastUtil.showToast("现在还没有网哦！")
                }



            }


    }

    protected fun installAPK(file: File?, apkName: String) {
        // A null or missing file does nothing.
        if (file != null && file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            val packageManager = activity!!.applicationInfo
            val targetSdkVersion = packageManager.targetSdkVersion
            val data: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this.activity!!, this.activity?.application?.packageName + ".fileprovider", file)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

            } else {
                data = Uri.parse("file://" + file.toString())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            intent.setDataAndType(data, "application/vnd.android.package-archive")

            startActivity(intent)

        }


    }

    /**
     * 根据包名启动已安装的应用
     *
     */
    private fun startAppByPackageName(packagename: String) {
        // An empty name or an uninstalled package returns silently. The toast below therefore
        // appears only for installed packages with no launch intent.
        if (TextUtils.isEmpty(packagename)) {
            return
        }
        val pm = activity?.packageManager
        var packageinfo: PackageInfo? = null
        try {
            packageinfo = activity?.let {
                it.packageManager?.getPackageInfo(packagename, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (packageinfo == null) {
            return
        }

        val resolveIntent =  pm?.getLaunchIntentForPackage(packagename)

        if (resolveIntent != null) {
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK with RESET_TASK_IF_NEEDED brings the target app's existing task forward, or
            // starts a new one.
            resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            startActivity(resolveIntent)
        } else {
            ToastUtil.showToast("手机还未安装该应用")
        }
    }
    /**
     * On M and above, requests write permission at runtime with request code 102 through the
     * activity, so the result reaches the activity's onRequestPermissionsResult. Below M it does
     * nothing.
     */
    fun onCallPermission() {
        //判断系统版本是否大于等于Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null && activity!!.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.i("wei", "onClick granted")
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //可以弹提示框告知用户，再次请求权限，也可以直接申请
                    ToastUtil.showToast("Please grant the permission this time")
                }
                //申请权限
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            }
        }


        //Android 6.0 以下 不需要申请动态权限，请在清单文件注册权限
    }


    companion object {
        /**
         * Shorthand for the two-argument form with no extra parameters.
         */
        fun getInstance(url: String): WebFragment {
            return getInstance(url, null)
        }

        /** @param url   web fragment 需要展示的url*/
        fun getInstance(url: String, otherParams: Bundle?): WebFragment {
            return WebFragment().apply {
                val bundle = Bundle()
                bundle.putString("web_fragment_url_key", url)
                // Extra parameters are merged after the URL. A bundle that also carries
                // "web_fragment_url_key" replaces the url argument.
                otherParams?.run { bundle.putAll(otherParams) }
                arguments = bundle
            }
        }
    }
    /**
     * getNetWorkType produces only NET_NO, NET_WIFI, NET_MOBILE and NET_UNKNOWN. The 2G, 3G and 4G
     * values are not set anywhere shown.
     */
    enum class NetState {

        /** No network */
        NET_NO,

        /** 2g network */
        NET_2G,

        /** 3g network */
        NET_3G,

        /** 4g network */
        NET_4G,

        /** wifi network */
        NET_WIFI,

        /** unknown network */
        NET_UNKNOWN,

        /** mobile network */
        NET_MOBILE
    }

    private fun canDownloadState(): Boolean {
        try {
            // Enabled-setting values: 0 and 1 return true, 2 to 4 return false, and any other
            // value returns true. A lookup that throws, for example because the package does not
            // exist, falls through to false.
            val state = activity!!.packageManager
                    .getApplicationEnabledSetting("com.android.providers.downloads")
            if (state == 0//默认设置
                    || state == 1//已启用
            ) {
                return true
            } else return if (state == 2//已禁用
                    || state == 3
                    || state == 4) {
                false
            } else true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
    private fun jumpSetting() {
        try {
            // Tries the download provider's own details page. If no activity handles that, falls
            // back to the general application list.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:" + "com.android.providers.downloads")
            startActivity(intent)
        } catch (activityNotFound: ActivityNotFoundException) {
            val intent = Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS")
            startActivity(intent)
        }

    }

    private fun openAppDetails() {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage("你还未获取存储权限哦，现在去获取？")
        // Opens this app's details settings so the user can grant storage permission by hand.
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
        // recents list.
        builder.setPositiveButton("确定") { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + activity?.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    fun isApkInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo?
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is mapped
            // to false.
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo = null
        }

        return packageInfo != null
    }


    fun getNetWorkType(context: Context): NetState {
        var netState = NetState.NET_NO

        try {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)?.run {
                var info: NetworkInfo? = null

                info = this.activeNetworkInfo
                // A network that is still connecting counts as available. No active network, or an
                // exception, leaves the default NET_NO.
                if (info != null && info.isConnectedOrConnecting) {

                    netState = when (info.type) {
                        ConnectivityManager.TYPE_WIFI -> NetState.NET_WIFI

                        ConnectivityManager.TYPE_MOBILE -> NetState.NET_MOBILE

                        else -> NetState.NET_UNKNOWN
                    }

                } else {
                    netState = NetState.NET_NO
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return netState
    }

}
