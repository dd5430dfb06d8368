/*
 * Runs the home screen: a book pager, a daily sentence over a background image, an update badge,
 * and a startup layer that covers the screen while a privacy prompt, an audio choice and a splash
 * ad run. initData starts the presenter loads, and initViews builds the views and decides whether
 * the privacy prompt or the audio choice comes first. Splash ads start in
 * checkPermissionsAndShowAd, which picks SplashAD or TTAdNative by App.adChannel, and each
 * provider can fall back to the other. Dialogs that arrive early wait in dialogQueue behind
 * dialogState. A path that ends the splash sets dialogState to 0 and calls showNextDialog, which
 * shows one dialog at a time and chains to the next on dismiss.
 */
package com.galbevel.newconcept.ui.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.galbevel.newconcept.App
import com.galbevel.newconcept.ImageLoader
import com.galbevel.newconcept.adapter.BookPagerAdapter
import com.galbevel.newconcept.bean.AppUpdateBean
import com.galbevel.newconcept.bean.BookBean
import com.galbevel.newconcept.bean.DailySentenceBean
import com.galbevel.newconcept.custom.BookItemView
import com.galbevel.newconcept.custom.CircleProgressBar
import com.galbevel.newconcept.custom.ImageTransform
import com.galbevel.newconcept.custom.PagerIndicatorView
import com.galbevel.newconcept.manager.AppRater
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.net.bean.ConfigBean
import com.galbevel.newconcept.presenter.MainPresenter
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.util.ScreenUtils
import com.galbevel.newconcept.util.VersionUtils
import com.galbevel.newconcept.view.MainView
import com.galbevel.newconcept.widget.EmptyStateView
import com.galbevel.newconcept.widget.dialog.AudioTypeDialog
import com.galbevel.newconcept.widget.dialog.PraiseDialog
import com.galbevel.newconcept.widget.dialog.SelectAudioDialog
import com.laiqihuotongxueci.lqhtxc.R
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.*
import org.jetbrains.anko.appcompat.v7.Appcompat

class MainActivity : BaseActivity<MainView?, MainPresenter?>(), MainView {

    /**
     * Persisted under "show_privacy" and true until the user taps agree, so the prompt returns on
     * every launch until then.
     */
    private val showPrivacyPref = PreferenceProperty("show_privacy", true)
    var showPrivacy: Boolean by showPrivacyPref

    /**
     * Set to false when SelectAudioDialog is dismissed, so the audio choice reappears on each
     * launch until it has been closed once.
     */
    private val showSelectAudioTypePref = PreferenceProperty("show_select_audio_type", true)
    var showSelectAudioType: Boolean by showSelectAudioTypePref

    /**
     * Only read here: showBooks moves the pager to this page when the index lies inside the loaded
     * list.
     */
    private val lastStudyBookIndexPref = PreferenceProperty("lastStudyBookIndex", 0)
    val lastStudyBookIndex: Int by lastStudyBookIndexPref

    /**
     * The key ends with the version name, so each app version counts its launches from 0. initData
     * and the EVALUATE branch of showNextDialog raise it.
     */
    private val versionTotalOpenTimePref = PreferenceProperty("versionTotalOpenTime" + VersionUtils.getVersionName(), 0)
    var versionTotalOpenTime: Int by versionTotalOpenTimePref

    /**
     * While false, initViews and onResume show the new-version badge even without an update.
     */
    private val contentSettedPref = PreferenceProperty("content_setted", false)
    val contentSetted: Boolean by contentSettedPref

    private var bookPager: ViewPager? = null
    private var backgroundView: ImageView? = null
    private var newVersionText: TextView? = null
    private var pagerIndicator: PagerIndicatorView? = null
    /**
     * Last update answer, read by the update dialog, the download button and onResume. It stays
     * null until showAppUpdate runs.
     */
    private var updateBean: AppUpdateBean? = null
    /**
     * Startup cover. While it is visible, onKeyDown consumes Back, and each splash-ending path
     * hides it.
     */
    private var loadingLayout: FrameLayout? = null

    private var privacyLayout: LinearLayout? = null
    private var privacyTipsText: TextView? = null

    private var adContainer: FrameLayout? = null
    private var skipView: ImageView? = null
    private var skipSecondText: TextView? = null
    private var skipLayout: LinearLayout? = null

    private var splashAd: SplashAD? = null
    private var nativeAdView: NativeExpressADView? = null

    private var ttAdNative: TTAdNative? = null

    private val handler = Handler()
    /**
     * Set only in showSplashAd. showConfig, showEmpty and finishSplash wait until 3000 ms after it
     * before hiding the loading layer. While it is still 0, the elapsed time is the whole epoch
     * time, so their delay clamps to 0.
     */
    private var startTime: Long = 0
    /**
     * Becomes true only after the privacy and audio-choice steps are done; showConfig starts ads
     * only when it is set.
     */
    private var canShowAd: Boolean = false
    /**
     * Countdown of a TTAdNative splash. The skip button and finishSplash cancel it, so its
     * onFinish cannot release the dialog queue again afterwards.
     */
    private var splashTimer: CountDownTimer? = null

    /**
     * A copy owned by this activity of the last list given to showBooks, cleared and refilled on
     * each call.
     */
    private var books = ArrayList<BookBean>()
    private var bookAdapter: BookPagerAdapter? = null

    private var downloadButton: ImageView? = null
    private var downloadProgress: CircleProgressBar? = null

    private var audioTypeText: TextView? = null
    private var enSentenceText: TextView? = null
    private var cnSentenceText: TextView? = null

    /**
     * 弹窗状态
     * 0：空闲，可以显示下一个弹窗
     * 1：正在显示
     * 2：启动页尚未结束
     */
    private var dialogState = 2

    /**
     * 弹窗队列
     */
    private val dialogQueue = ArrayList<String>()

    /**
     * Two splash providers chain into each other on failure: this one loads via TTAdNative, and on
     * error, timeout, an empty ad or time-over it falls back to showSplashAd unless
     * App.adChannel is 1, in which case it ends the splash instead.
     */
    private fun loadSplashAd() {
        // The skip button ends a TTAdNative splash at once. It cancels the countdown so onFinish
        // cannot run later, hides the loading layer and releases queued dialogs.
        skipView?.setOnClickListener {
            splashTimer?.cancel()
            loadingLayout?.visibility = View.GONE
            dialogState = 0
            showNextDialog()
        }
        // Hidden until the first countdown tick makes it visible again.
        skipLayout?.visibility = View.GONE
        // Requests a 1080x1920 splash image with deep links allowed.
        val adSlot = AdSlot.Builder().setCodeId("YOUR_TT_SPLASH_CODE_ID").setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
        ttAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(p0: Int, p1: String?) {
                // The failure is logged to "ad_tts" with the SDK's code, and its message when
                // present, before the fallback is chosen.
                val hashMap = HashMap<String, String>()
                hashMap["request"] = "failure"
                hashMap["code"] = p0.toString()
                if (p1 != null) {
                    hashMap["errorMsg"] = p1
                }
                MobclickAgent.onEvent(this@MainActivity, "ad_tts", hashMap)
                if (App.adChannel != 1) {
                    showSplashAd()
                } else {
                    MobclickAgent.onEvent(this@MainActivity, "no_ad")
                    finishSplash()
                }
            }

            // Logged like onError, but with "timeout" in place of a code.
            override fun onTimeout() {
                val hashMap = HashMap<String, String>()
                hashMap["request"] = "failure"
                hashMap["errorMsg"] = "timeout"
                MobclickAgent.onEvent(this@MainActivity, "ad_tts", hashMap)
                if (App.adChannel != 1) {
                    showSplashAd()
                } else {
                    MobclickAgent.onEvent(this@MainActivity, "no_ad")
                    finishSplash()
                }
            }

            override fun onSplashAdLoad(p0: TTSplashAd?) {
                // A load without an ad object or without a view is handled like an error, but no
                // analytics event is sent.
                if (p0 == null || p0.splashView == null) {
                    if (App.adChannel != 1) {
                        showSplashAd()
                    } else {
                        finishSplash()
                    }
                    return
                }
                val splashView = p0.splashView
                // For an activity that is already finishing, no view is added and no timer starts.
                if (!isFinishing) {
                    // 倒计时由下方的计时器负责
                    p0.setNotAllowSdkCountdown()
                    // Clears any earlier ad first, because a fallback from the other provider can
                    // reach this point after that provider has used the container.
                    adContainer?.removeAllViews()
                    adContainer?.addView(splashView)
                    // A click or a skip ends the splash through finishSplash, which also cancels
                    // the timer below.
                    p0.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(p0: View?, p1: Int) {
                            finishSplash()
                        }

                        override fun onAdShow(p0: View?, p1: Int) {}

                        override fun onAdSkip() {
                            finishSplash()
                        }

                        override fun onAdTimeOver() {
                            if (App.adChannel != 1) {
                                showSplashAd()
                            } else {
                                finishSplash()
                            }
                        }
                    })
                    // Keeps the loading layer up under the ad, so onKeyDown consumes Back until a
                    // finish path hides it.
                    loadingLayout?.visibility = View.VISIBLE
                    skipSecondText?.text = " 5s"
                    // Counts 5000 ms in 1000 ms ticks, so the label reads roughly " 4s", " 3s" and
                    // so on down to the finish, which releases queued dialogs (a skip or click
                    // releases them first and cancels it).
                    splashTimer = object : CountDownTimer(5000, 1000) {
                        override fun onFinish() {
                            loadingLayout?.visibility = View.GONE
                            dialogState = 0
                            showNextDialog()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division of the time left: 3400 ms reads " 3s".
                            skipSecondText?.text = " " + millisUntilFinished / 1000 + "s"
                            skipLayout?.visibility = View.VISIBLE
                        }
                    }.start()
                    // Success is logged only after the view is in place and the timer has started.
                    val hashMap = HashMap<String, String>()
                    hashMap["request"] = "success"
                    MobclickAgent.onEvent(this@MainActivity, "ad_tts", hashMap)
                }
            }
        }, 4000)
    }

    /**
     * Shows the update image full screen as a custom anko alert. Setting dialogState to 1 first
     * keeps showNextDialog from opening another dialog on top of it. Any dismissal runs the
     * listener below, whether from the close button, an image tap or otherwise. That listener sets
     * the state back to 0 and drains the queue.
     */
    private fun showUpdateDialog() {
        dialogState = 1
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // Screen height in pixels, used as the height of the image frame so the picture spans the
        // display.
        windowManager.defaultDisplay.getSize(point)
        var updateImage: ImageView? = null
        var updateClose: ImageView? = null
        val dialog = alert(Appcompat) {
            customView {
                frameLayout {
                    backgroundColor = Color.TRANSPARENT
                    frameLayout {
                        updateImage = imageView {

                        }.lparams()
                    }.lparams {
                        leftMargin = dip(30)
                        rightMargin = dip(30)
                        width = matchParent
                        height = point.y
                    }
                    // thumb is non-null here because showAppUpdate only shows or queues this
                    // dialog when thumb is present. updateImage was assigned by the builder just
                    // above.
                    Glide.with(this@MainActivity).load(updateBean?.thumb).into(updateImage!!)
                    updateClose = imageView {
                        imageResource = R.drawable.update_close
                    }.lparams {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        bottomMargin = dip(20)
                    }
                }
            }
        }.show()
        val window = dialog.window
        var layoutParams: WindowManager.LayoutParams?
        window?.setWindowAnimations(R.style.dialogScale)
        // A transparent window background, with width and height set to match_parent, lets the
        // custom view decide the look instead of the alert frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams = dialog.window?.attributes
        layoutParams?.width = matchParent
        layoutParams = dialog.window?.attributes
        layoutParams?.height = matchParent
        dialog.setOnDismissListener { dialog ->
            dialogState = 0
            showNextDialog()
        }
        updateClose?.setOnClickListener(DismissDialogClickListener(dialog))
        updateImage?.setOnClickListener {
            // jump_store 1 hands off to AppRater.rate. Any other value downloads download_url for
            // new_version and opens SettingsActivity with the same extras the download button
            // sends. The !! hold because showAppUpdate requires new_version and download_url
            // before showing.
            if (updateBean?.jump_store == 1) {
                AppRater.instance.rate(this@MainActivity)
            } else {
                toast("正在下载最新版本")
                AppRater.instance.download(updateBean?.download_url!!, updateBean?.new_version!!, null)
                val settingsPrefIntent = Intent(this, SettingsActivity::class.java)
                settingsPrefIntent.putExtra("new_version", updateBean?.new_version)
                settingsPrefIntent.putExtra("download_url", updateBean?.download_url)
                settingsPrefIntent.putExtra("jump_store", updateBean?.jump_store)
                settingsPrefIntent.putExtra("jump_other_store", updateBean?.jump_other_store)
                startActivity(settingsPrefIntent)
                overridePendingTransition(R.anim.right_in, R.anim.no_anim)
            }
            // Dismissing after either branch runs the dismiss listener, which frees the queue.
            dialog.dismiss()
        }
    }

    /**
     * Shows the head of dialogQueue only when dialogState is 0, then removes that head. NEWVERSION
     * drops any queued EVALUATE, so versionTotalOpenTime stays at 50 and EVALUATE is queued again
     * on the next launch of that version. EVALUATE raises the count to 51, after which initData
     * never queues it again for this version. Each shown dialog sets dialogState to 1, and its
     * dismissal calls back here, so the queue drains one dialog at a time.
     */
    private fun showNextDialog() {
        if (dialogState == 0 && dialogQueue.size > 0) {
            when (dialogQueue[0]) {
                "NEWVERSION" -> {
                    dialogQueue.remove("EVALUATE")
                    showUpdateDialog()
                }
                "EVALUATE" -> {
                    dialogState = 1
                    versionTotalOpenTime += 1
                    PraiseDialog(this, DialogInterface.OnDismissListener {
                        dialogState = 0
                        showNextDialog()
                    }).showDialog()
                }
            }
            // The EVALUATE removal above runs first and leaves index 0 on NEWVERSION, so this
            // removes the entry that was just shown.
            dialogQueue.removeAt(0)
        }
    }

    /**
     * Switches the empty-state view to state 4; tapping it retries loadBooks through the listener
     * set in initViews.
     */
    override fun onLoadFailed() {
        loadingDialog?.setState(4)
    }

    /**
     * Stores the bean even when there is no update. An update counts only with has_new 1 and a
     * new_version. It pops up only with need_alert 1 plus download_url and thumb. While
     * dialogState is not 0, NEWVERSION goes to the front of dialogQueue, ahead of a queued
     * EVALUATE. Otherwise the dialog shows now, unless the activity is destroyed.
     */
    override fun showAppUpdate(appUpdateBean: AppUpdateBean?) {
        updateBean = appUpdateBean
        if (appUpdateBean?.new_version != null && appUpdateBean?.has_new != null && appUpdateBean.has_new == 1) {
            newVersionText?.visibility = View.VISIBLE
            if (appUpdateBean.need_alert != null && appUpdateBean.need_alert == 1 && appUpdateBean.download_url != null && appUpdateBean.thumb != null) {
                if (dialogState != 0) {
                    dialogQueue.add(0, "NEWVERSION")
                } else {
                    if (!isDestroyed) {
                        showUpdateDialog()
                    }
                }
            }
        }
    }

    /**
     * The sentence image replaces the default background, with that default as placeholder, only
     * while the activity is not destroyed. The texts are set regardless, and a null bean sets them
     * to null.
     */
    override fun showDailySentence(dailySentenceBean: DailySentenceBean?) {
        if (!isDestroyed) {
            ImageLoader.with(this)
                    .load(dailySentenceBean?.background_img)
                    .placeholder(R.drawable.image_index_default)
                    .transform(ImageTransform())
                    .into(backgroundView!!)
        }
        cnSentenceText?.text = dailySentenceBean?.cn_sentence
        enSentenceText?.text = dailySentenceBean?.en_sentence
    }

    /**
     * With show_ad 1, ads are enabled and start now only if canShowAd is already true. Otherwise
     * they wait for the privacy or audio step, which checks App.promotionsEnabled. Any other
     * config, null included, disables ads and hides the loading layer 3000 ms after startTime.
     * Example: a SplashAD requested 1200 ms ago gives an 1800 ms delay.
     */
    override fun showConfig(configBean: ConfigBean?) {
        if (configBean != null && configBean.show_ad == 1) {
            App.showAd = true
            App.adChannel = configBean.ad_channel
            if (canShowAd) {
                checkPermissionsAndShowAd()
            }
        } else {
            App.showAd = false
            App.adChannel = configBean?.ad_channel
            var interval = 3000 - (System.currentTimeMillis() - startTime)
            if (interval < 0) {
                interval = 0
            }
            loadingLayout?.postDelayed({
                loadingLayout?.visibility = View.GONE
                // State 1 means the privacy prompt or a dialog is open, so releasing the queue is
                // left to it. From state 2 the queue moves to 0 and drains.
                if (dialogState != 1) {
                    dialogState = 0
                    showNextDialog()
                }
            }, interval)
        }
    }

    /**
     * Rebuilds the pager with one BookItemView per book, each bound with its position, so a second
     * call replaces the pages instead of adding to them. A null list leaves the old pages in
     * place. The saved index applies only inside the list: index 5 with 3 books leaves the pager
     * where it is.
     */
    override fun showBooks(books: List<BookBean>?) {
        loadingDialog?.setState(2)
        if (books != null) {
            this.books.clear()
            this.books.addAll(books)
            val pageViews = ArrayList<View>()
            var index = 0
            for (bookBean in this.books) {
                val bookItemView = BookItemView(this)
                bookItemView.setPadding(0, 0, dip(10), 0)
                bookItemView.bindData(bookBean, index++)
                pageViews.add(bookItemView)
            }
            bookAdapter?.setItems(pageViews)
            // Needs bookPager from initViews; the indicator is attached again after each new page
            // set.
            pagerIndicator?.setUpViewPager(bookPager!!)
            if (lastStudyBookIndex >= 0 && lastStudyBookIndex < this.books.size) {
                bookPager?.currentItem = lastStudyBookIndex
            }
        }
    }

    /**
     * An empty array, which Android passes when a permission request is interrupted, also counts
     * as all granted.
     */
    fun allPermissionsGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    override fun createPresenter(): MainPresenter = MainPresenter(this)

    /**
     * Uses the same 3000 ms floor from startTime as showConfig, but only hides the layer;
     * dialogState and the queue stay as they are.
     */
    override fun showEmpty() {
        var i = (3000 - (System.currentTimeMillis() - startTime))
        if (i < 0) {
            i = 0
        }
        loadingLayout?.postDelayed({ loadingLayout?.visibility = View.GONE }, i)
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_main)
    }

    override fun initData() {
        PlaybackManager.instance.stop()
        // loadSplashAd calls this through ?., so before this line that call would request nothing.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this)

        // Only on these four channels is the launch count used. Below 50 it rises by one, at
        // exactly 50 EVALUATE is queued, and above 50 nothing happens. Example: the launch that
        // sees 49 stores 50, and the next launch queues the prompt.
        if ("huawei" == App.channel || "xiaomi" == App.channel
                || "oppo" == App.channel || "meizu" == App.channel) {
            if (versionTotalOpenTime == 50) {
                dialogQueue.add("EVALUATE")
            } else if (versionTotalOpenTime < 50) {
                versionTotalOpenTime += 1
            }
        }

        presenter!!.loadBooks()
        presenter!!.checkAppUpdate()
        presenter!!.loadDailySentence()
        presenter!!.loadConfig()
    }

    /**
     * Builds the screen and decides the first-run flow. When the privacy prompt is due,
     * dialogState becomes 1, and the agree button leads to the audio choice and then to ads; the
     * other button finishes the activity. Without the prompt, the audio choice may open at once.
     */
    override fun initViews() {
        loadingDialog = EmptyStateView(this)
        loadingDialog?.setState(3)
        // Tapping the empty state reloads the books.
        loadingDialog?.setEmptyViewClickListener { presenter?.loadBooks() }
        findViewById<FrameLayout>(R.id.am_fl_empty).addView(loadingDialog)
        loadingLayout = findViewById(R.id.am_fl_loading)

        privacyLayout = findViewById(R.id.am_ll_privacy)
        if (showPrivacy) {
            // Holds the dialog queue back while the prompt covers the screen; the delayed hide in
            // showConfig checks for this state.
            dialogState = 1
            privacyTipsText = findViewById(R.id.am_tv_privacy_tips)
            privacyTipsText?.movementMethod = LinkMovementMethod.getInstance()
            val spannable = SpannableStringBuilder()
            spannable.append("感谢您安装莱期货通学词！在你使用前，请你认真阅读并了解用户协议和隐私协议，以了解我们的服务内容和我们在收集和使用你相关个人信息时的处理规则。我们将严格按照")
            // start marks where the bracketed title begins, so the color span and the click span
            // cover only that title.
            var start = spannable.length
            spannable.append("《用户协议》")
            spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(com.dream.lib.R.color.accent_blue)),
                    start,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                // Draws the link in the paint's link color without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    val intent = Intent(this@MainActivity, ProtocolActivity::class.java)
                    // ProtocolActivity receives type 1 for this first title and type 0 for the
                    // second one below.
                    intent.putExtra("type", 1)
                    startActivity(intent)
                    overridePendingTransition(R.anim.right_in, R.anim.no_anim)
                }
            }, start, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.append("和")
            start = spannable.length
            spannable.append("《隐私政策》")
            spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(com.dream.lib.R.color.accent_blue)),
                    start,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    val intent = Intent(this@MainActivity, ProtocolActivity::class.java)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                    overridePendingTransition(R.anim.right_in, R.anim.no_anim)
                }
            }, start, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.append("为你提供服务，保护你的个人信息。")
            privacyTipsText?.text = spannable
            privacyLayout?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.am_tv_agree).setOnClickListener {
                privacyLayout?.visibility = View.GONE
                // Persisted, so later launches skip the prompt.
                showPrivacy = false
                if (showSelectAudioType) {
                    // The audio choice follows agreement only if it was never dismissed before.
                    // canShowAd is set inside the dismiss listener, so on this path ads wait until
                    // the dialog closes.
                    SelectAudioDialog(this, DialogInterface.OnDismissListener {
                        showSelectAudioType = false
                        canShowAd = true
                        updateAudioTypeText()
                        // Ads start only after the audio choice is made, and only when
                        // App.promotionsEnabled is set (or the config, arriving later, enables them).
                        if (App.promotionsEnabled) {
                            checkPermissionsAndShowAd()
                        }
                    }).show()
                } else {
                    // With the audio choice already made, ads may start right after agreement.
                    canShowAd = true
                    if (App.promotionsEnabled) {
                        checkPermissionsAndShowAd()
                    }
                }
            }
            findViewById<TextView>(R.id.am_tv_out).setOnClickListener {
                finish()
            }
        } else {
            if (showSelectAudioType) {
                SelectAudioDialog(this, DialogInterface.OnDismissListener {
                    showSelectAudioType = false
                    canShowAd = true
                    updateAudioTypeText()
                    if (App.promotionsEnabled) {
                        checkPermissionsAndShowAd()
                    }
                }).show()
            } else {
                // Unlike the agree path, this branch does not call checkPermissionsAndShowAd, so
                // here ads start only from showConfig.
                canShowAd = true
            }
        }

        // The default background first; showDailySentence replaces it when a sentence arrives.
        backgroundView = find(R.id.am_bg)
        ImageLoader.with(this)
                .load(R.drawable.image_index_default)
                .transform(ImageTransform())
                .into(backgroundView!!)

        downloadButton = find(R.id.am_iv_download)
        // Opens SettingsActivity with whatever update fields are known. Before showAppUpdate runs,
        // updateBean is null and every extra is passed as null.
        downloadButton?.setOnClickListener {
            val settingsPrefIntent = Intent(this, SettingsActivity::class.java)
            settingsPrefIntent.putExtra("new_version", updateBean?.new_version)
            settingsPrefIntent.putExtra("download_url", updateBean?.download_url)
            settingsPrefIntent.putExtra("jump_store", updateBean?.jump_store)
            settingsPrefIntent.putExtra("jump_other_store", updateBean?.jump_other_store)
            startActivity(settingsPrefIntent)
            overridePendingTransition(R.anim.right_in, R.anim.no_anim)
        }
        downloadProgress = find(R.id.am_progressbar_download)
        downloadProgress?.progress = 44

        audioTypeText = find(R.id.am_tv_change_audio_type)
        // The label is refreshed when the audio type dialog closes.
        audioTypeText?.setOnClickListener {
            AudioTypeDialog(this, DialogInterface.OnDismissListener {
                updateAudioTypeText()
            }).showDialog()
        }
        enSentenceText = find(R.id.am_tv_en_sentence)
        cnSentenceText = find(R.id.am_tv_cn_sentence)

        bookPager = find(R.id.am_vp_book)
        newVersionText = find(R.id.am_tv_new_version)

        pagerIndicator = find(R.id.am_pager_indicator)
        pagerIndicator?.commonIndicatorDrawable = resources.getDrawable(R.drawable.indicator)
        pagerIndicator?.selectIndicatorDrawable = resources.getDrawable(R.drawable.indicator_select)

        bookAdapter = BookPagerAdapter()
        bookPager?.adapter = bookAdapter

        adContainer = findViewById(R.id.am_fl_ad)
        skipView = findViewById(R.id.am_iv_skip)
        skipSecondText = findViewById(R.id.am_tv_skip_second)
        // Moves the skip controls 15 dp below the status bar. The cast needs am_ll_skip to sit
        // inside a FrameLayout.
        skipLayout = findViewById(R.id.am_ll_skip)
        (skipLayout?.layoutParams as FrameLayout.LayoutParams).topMargin = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dpToPx(15f)

        // A false content_setted flag shows the badge even without an update; onResume repeats
        // this check.
        if (!contentSetted) {
            newVersionText?.visibility = View.VISIBLE
        }

        // Shows the current App.audioType now, before any dialog changes it.
        updateAudioTypeText()
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAdView?.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // While the loading layer is up, the Back and Home key codes return true, which consumes
        // them. Other keys, and every key once the layer is gone, go to the default handling.
        return if (loadingLayout?.visibility == View.VISIBLE) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK , KeyEvent.KEYCODE_HOME-> {
                    true
                }
                else -> {
                    super.onKeyDown(keyCode, event)
                }
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Continues what checkPermissionsAndShowAd started when it had to ask. With every permission
     * granted, the provider is chosen by App.adChannel, as in that method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1024 is the request code used in checkPermissionsAndShowAd. A denied permission or any
        // other code sets adChannel to 1 and falls back to the TT splash.
        if (requestCode == 1024) {
            if (allPermissionsGranted(grantResults)) {
                if (App.adChannel == 1) {
                    showSplashAd()
                } else {
                    loadSplashAd()
                }
            } else {
                App.adChannel = 1
                loadSplashAd()
            }
        } else {
            App.adChannel = 1
            loadSplashAd()
        }
    }

    override fun onResume() {
        super.onResume()

        // apply is inline, so the return inside it leaves onResume itself. An update with has_new
        // 1 keeps the badge and skips the contentSetted check below.
        updateBean?.apply {
            if (this.has_new != null && this.has_new == 1) {
                newVersionText?.visibility = View.VISIBLE
                return
            }
        }
        if (!contentSetted) {
            newVersionText?.visibility = View.VISIBLE
        } else {
            newVersionText?.visibility = View.GONE
        }
    }

    /**
     * Requests a SplashAD into adContainer, with skipView as its skip control. Setting startTime
     * here gives finishSplash its 3000 ms floor. On dismissal, the loading layer goes and the
     * queue is released directly, without that floor.
     */
    fun showSplashAd() {
        adContainer?.removeAllViews()
        startTime = System.currentTimeMillis()
        splashAd = SplashAD(this, skipView!!, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", object : SplashADListener {
            override fun onADDismissed() {
                loadingLayout?.visibility = View.GONE
                dialogState = 0
                showNextDialog()
            }

            override fun onNoAD(p0: AdError?) {
                val hashMap = HashMap<String, String>()
                hashMap["request"] = "failure"
                // A missing error gives the code "failure".
                hashMap["code"] = p0?.errorCode?.toString() ?: "failure"
                if (p0?.errorMsg != null) {
                    hashMap["errorMsg"] = p0.errorMsg
                }
                MobclickAgent.onEvent(this@MainActivity, "ad_cpm", hashMap)
                // This mirrors loadSplashAd: with adChannel 1 the GDT failure falls back
                // to the TT splash, and otherwise the splash ends. Together the two paths can
                // alternate providers.
                if (App.adChannel != 1) {
                    finishSplash()
                    MobclickAgent.onEvent(this@MainActivity, "no_ad")
                } else {
                    loadSplashAd()
                }
            }

            override fun onADTick(p0: Long) {
                // p0 is the time left in milliseconds; 2600 reads " 2s".
                skipSecondText?.text = " " + p0 / 1000 + "s"
                skipLayout?.visibility = View.VISIBLE
            }

            override fun onADPresent() {
                val hashMap = HashMap<String, String>()
                hashMap["request"] = "present"
                MobclickAgent.onEvent(this@MainActivity, "ad_cpm", hashMap)
            }

            override fun onADExposure() {
                val hashMap = HashMap<String, String>()
                hashMap["request"] = "exposure"
                MobclickAgent.onEvent(this@MainActivity, "ad_cpm", hashMap)
            }

            override fun onADClicked() {

            }
        }, 0)
        // adContainer and skipView must already have been found in initViews, since both are
        // forced with !!.
        splashAd?.fetchAndShowIn(adContainer!!)
    }

    /**
     * Ends the splash of either provider. The timer is cancelled first, so a TTAdNative countdown
     * cannot release the queue again later. The loading layer then stays until 3000 ms after
     * startTime: a start 1200 ms ago waits 1800 ms, and a start 4000 ms ago hides at once.
     */
    fun finishSplash() {
        splashTimer?.cancel()
        var interval = 3000 - (System.currentTimeMillis() - startTime)
        if (interval < 0) {
            interval = 0
        }
        loadingLayout?.postDelayed({
            loadingLayout?.visibility = View.GONE
            dialogState = 0
            showNextDialog()
        }, interval)
    }

    /**
     * Below Android 6.0, permissions are granted at install, so the provider is chosen at once.
     * From 6.0, only the missing ones among READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are
     * requested under code 1024, and onRequestPermissionsResult continues from there. With none
     * missing, it goes on directly. adChannel 1 selects showSplashAd, and any other value, null
     * included, selects loadSplashAd.
     */
    fun checkPermissionsAndShowAd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val needRequestPermissionList = ArrayList<String>()
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (needRequestPermissionList.size == 0) {
                if (App.adChannel == 1) {
                    showSplashAd()
                } else {
                    loadSplashAd()
                }
            } else {
                requestPermissions(needRequestPermissionList.toTypedArray(), 1024)
            }
        } else {
            if (App.adChannel == 1) {
                showSplashAd()
            } else {
                loadSplashAd()
            }
        }
    }

    /**
     * An audioType other than 0 or 1 leaves the label as it was.
     */
    fun updateAudioTypeText() {
        when (App.audioType) {
            0 -> audioTypeText?.text = "英音版"
            1 -> audioTypeText?.text = "美音版"
        }
    }
}
