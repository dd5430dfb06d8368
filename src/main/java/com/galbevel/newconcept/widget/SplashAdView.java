/*
 * Shows a full-screen launch ad over the host layout, loading it from one of two ad SDKs and
 * switching to the other SDK when a load fails. attachTo must run before either loader, because it
 * inserts the view into the hierarchy and stores the Activity that the GDT SDK and the analytics
 * calls use. loadGdtSplash and loadTtSplash share the skip row, the ad container and startTime.
 * Each path that gives up ends in hideAfterDelay, which keeps the view up until SHOW_TIME_MILLIS
 * have passed since the latest load began. App's splash switch sets the fallback direction, so
 * while it stays unchanged a failed fallback hides the view instead of chaining back.
 */
package com.galbevel.newconcept.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galbevel.newconcept.App;
import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * SplashAdView
 * 启动页广告 多平台sdk,一旦某个平台加载异常,则用其他平台补位
 */
public class SplashAdView extends FrameLayout {

    /**
     * 自定义的跳过按钮
     */
    private ImageView skipButton;

    /**
     * 自定义倒计时
     */
    private TextView countdownText;
    /**
     * Row that holds the countdown text and the skip button; each countdown tick, from either SDK,
     * makes it visible.
     */
    private LinearLayout skipLayout;

    /**
     * Stored by attachTo and left null until then; the GDT SplashAD and every MobclickAgent event
     * use it.
     */
    private Activity activity;

    /**
     * loadTtSplash casts getContext() to Activity, so this view must be built with an Activity
     * context.
     */
    public SplashAdView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this FrameLayout and caches the child views that both loaders
     * reuse.
     */
    private void initViews() {
        View inflate = inflate(getContext(), R.layout.splash_ad_view, this);
        skipButton = inflate.findViewById(R.id.sav_iv_skip);
        countdownText = inflate.findViewById(R.id.sav_tv_skip_second);
        adContainer = inflate.findViewById(R.id.sav_fl_ad);
        skipLayout = inflate.findViewById(R.id.sav_ll_skip);
        // The params object is changed in place before any layout pass, so the first measure
        // places the skip row 15dp below the status bar.
        FrameLayout.LayoutParams skipLayoutLayoutParams = (LayoutParams) skipLayout.getLayoutParams();
        skipLayoutLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(getContext()) + ScreenUtils.dpToPx(15f);

        // Created once here so that each loadTtSplash call reuses the same loader.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
    }

    /**
     * 倒计时最长显示时间
     */
    private static final int SHOW_TIME_MILLIS = 3000;
    /**
     * Set at the start of each load; hideAfterDelay measures elapsed time from it, so a fallback
     * load restarts the minimum display window.
     */
    private long startTime = 0L;

    /**
     * 延迟一段时间 隐藏该page  SHOW_TIME_MILLIS
     */
    private void hideAfterDelay() {
        // Remaining time of the minimum window, clamped at zero: a failure 1200ms after the load
        // began hides after 1800ms, and a failure after 4000ms hides at once.
        long delayTime = SHOW_TIME_MILLIS - (System.currentTimeMillis() - startTime);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashAdView.this.setVisibility(GONE);
            }
        }, delayTime < 0 ? 0 : delayTime);
    }

    private SplashAD splashAd = null;

    /**
     * 加载广点通 启动页广告
     */
    public void loadGdtSplash() {
        // A skip tap hides the view at once and ignores the minimum display time.
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAdView.this.setVisibility(GONE);
            }
        });

        //显示当前view
        this.setVisibility(VISIBLE);
        // Clears any view left by an earlier attempt, such as a TT ad before this GDT fallback.
        adContainer.removeAllViews();

        // GDT callbacks that fail fall back to hideAfterDelay, which measures from this time.
        startTime = System.currentTimeMillis();
        //创建开屏广告广点通
        splashAd = new SplashAD(activity, skipButton, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal hides the view directly, with no minimum delay.
                SplashAdView.this.setVisibility(GONE);
            }

            @Override
            public void onNoAD(AdError adError) {
                //上报统计事件
                HashMap<String, String> map = new HashMap<>();
                map.put("request", "failure");
                map.put("code", adError != null ? "" + adError.getErrorCode() : "failure");
                if (adError.getErrorMsg() != null) {
                    map.put("errorMsg", adError.getErrorMsg());
                }
                // The failure is reported under "ad_cpm" before the fallback is chosen, so it is
                // logged whichever branch follows.
                MobclickAgent.onEvent(activity, "ad_cpm", map);

                //开关 决定是否轮换平台补位
                if (App.Companion.getSplashAdSwitch() == 1) {
                    //换下一家 穿山甲
                    loadTtSplash();
                } else {
                    // "no_ad" is sent only when no other platform will be tried.
                    MobclickAgent.onEvent(activity, "no_ad");
                    hideAfterDelay();
                }
            }

            @Override
            public void onADPresent() {
                //上报统计事件
                HashMap<String, String> map = new HashMap<>();
                // "present" marks that the ad was shown; the separate "exposure" event below comes
                // from its own SDK callback.
                map.put("request", "present");
                MobclickAgent.onEvent(activity, "ad_cpm", map);
            }

            @Override
            public void onADClicked() {

            }

            /**
             * 广告曝光回调
             */
            @Override
            public void onADExposure() {
                //上报统计事件
                HashMap<String, String> map = new HashMap<>();
                map.put("request", "exposure");
                MobclickAgent.onEvent(activity, "ad_cpm", map);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Whole seconds by integer division: 4999ms shows " 4s".
                countdownText.setText(" " + millisUntilFinished / 1000 + "s");
                skipLayout.setVisibility(VISIBLE);
            }
        }, 0);

        // Fetches the ad and renders it into adContainer; the listener above receives the outcome.
        splashAd.fetchAndShowIn(adContainer);
    }

    /**
     * A null root makes this a no-op and leaves activity unset, so a later load would run with a
     * null activity.
     */
    public void attachTo(View rootView, Activity activity) {
        if (rootView == null) {
            return;
        }
        this.activity = activity;

        // These layouts let children overlap, so the ad is added last at MATCH_PARENT size and
        // drawn above the existing content.
        if (rootView instanceof FrameLayout || rootView instanceof RelativeLayout) {
            ((ViewGroup) rootView).addView(this, -1, -1);
        } else {
            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();
            ViewParent parentViewGroup = rootView.getParent();
            // A root with no parent gives nowhere to insert the overlay, so nothing is attached.
            if (parentViewGroup == null) {
                return;
            }
            ViewGroup group = (ViewGroup) parentViewGroup;

            if (parentViewGroup instanceof FrameLayout || parentViewGroup instanceof RelativeLayout) {
                // The ad becomes a sibling of the root with the root's own layout params, so it
                // covers the same area.
                group.addView(this, rootViewLayoutParams);
            } else {
                // Any other parent cannot overlap children, so the root is moved into a new
                // FrameLayout that takes the root's params, and the ad is stacked above it.
                group.removeView(rootView);
                FrameLayout frameLayout = new FrameLayout(getContext());
                group.addView(frameLayout, rootViewLayoutParams);
                frameLayout.addView(rootView, -1, -1);
                frameLayout.addView(this, -1, -1);
            }
        }
    }

    private TTAdNative ttAdNative;
    /**
     * Receives the ad view from either SDK; each load clears it first.
     */
    private FrameLayout adContainer;
    private NativeExpressADView nativeExpressAd;

    /**
     * 加载穿山甲启动页广告
     */
    public void loadTtSplash() {
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAdView.this.setVisibility(GONE);
            }
        });

        //显示当前view
        this.setVisibility(VISIBLE);
        // Clears any view left by an earlier attempt, such as a GDT ad before this TT fallback.
        adContainer.removeAllViews();


        // Restarts the minimum display window for this attempt.
        startTime = System.currentTimeMillis();
        //创建参数对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //异步加载开屏广告，超时时间4000ms
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // The switch test here is the reverse of the GDT one. With the switch at 1, TT is
            // already the fallback and the view hides; otherwise GDT is tried next.
            @Override
            public void onError(int i, String s) {
                //挂载穿山甲失败 换下一家 广点通
                if (App.Companion.getSplashAdSwitch() != 1) {
                    loadGdtSplash();
                } else {
                    MobclickAgent.onEvent(activity, "no_ad");
                    hideAfterDelay();
                }

                // The "ad_tts" failure event is sent after the fallback has already started.
                HashMap<String, String> map = new HashMap<>();
                map.put("request", "failure");
                map.put("code", "" + i);
                if (!TextUtils.isEmpty(s)) {
                    map.put("errorMsg", s);
                }
                MobclickAgent.onEvent(activity, "ad_tts", map);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {

                // An empty result uses the same fallback rule as onError but sends neither the
                // "no_ad" nor the failure event.
                if (splashAd == null || splashAd.getSplashView() == null) {
                    //获取到的广告为空 换下一家 广点通
                    if (App.Companion.getSplashAdSwitch() != 1) {
                        loadGdtSplash();
                    } else {
                        hideAfterDelay();
                    }
                    return;
                }

                //获取splashView
                View view = splashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (!((Activity) getContext()).isFinishing()) {
                    // The SDK countdown is turned off so that only the CountDownTimer below drives
                    // the skip row.
                    splashAd.setNotAllowSdkCountdown();

                    // Clears the container again so it holds only this splash view.
                    adContainer.removeAllViews();
                    adContainer.addView(view);

                    //设置广告插口事件
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Clicks and skips both go through hideAfterDelay, so the view stays
                            // for the rest of the 3-second window.
                            hideAfterDelay();
                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdSkip() {
                            hideAfterDelay();
                        }

                        /**
                         * 开屏广告倒计时结束回调
                         */
                        @Override
                        public void onAdTimeOver() {
                            //换下一家 广点通
                            if (App.Companion.getSplashAdSwitch() != 1) {
                                // When the TT ad's time ends and the switch is not 1, a GDT splash
                                // is loaded next; otherwise the view hides.
                                loadGdtSplash();
                            } else {
                                hideAfterDelay();
                            }
                        }
                    });

                    //写上自定义的倒计时

                    int showSecond = 5;
                    // The text is set before the first tick so " 5s" shows at once.
                    String formatMessage = " " + showSecond + "s";
                    countdownText.setText(formatMessage);

                    //第二个参数：倒计时间隔，用于更新ui倒计时
                    CountDownTimer timer = new CountDownTimer(showSecond * 1000L, 1000) {
                        @Override
                        public void onFinish() {
                            // The end of the custom countdown hides the view directly, apart from
                            // the SDK's onAdTimeOver.
                            SplashAdView.this.setVisibility(GONE);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            //更新ui倒计时
                            countdownText.setText(" " + millisUntilFinished / 1000 + "s");
                            // Every tick shows the skip row again, so it stays visible even if
                            // hidden elsewhere.
                            skipLayout.setVisibility(VISIBLE);
                        }
                    };
                    timer.start();

                    //上报统计事件
                    HashMap<String, String> map = new HashMap<>();
                    map.put("request", "present");
                    // Reported only once the ad view is attached and the timer has started.
                    MobclickAgent.onEvent(activity, "ad_tts", map);
                }
            }

            @Override
            public void onTimeout() {
                //加载超时 换下一家 广点通
                if (App.Companion.getSplashAdSwitch() != 1) {
                    // Same fallback rule as onError, for loads that pass the 4000ms limit.
                    loadGdtSplash();
                } else {
                    MobclickAgent.onEvent(activity, "no_ad");
                    hideAfterDelay();
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("request", "failure");
                // A timeout is logged as a failure with "timeout" as the message and no code.
                map.put("errorMsg", "timeout");
                MobclickAgent.onEvent(activity, "ad_tts", map);
            }
        }, 4000);
    }

    /**
     * Calls destroy only when a native express ad is held; a null field makes this a no-op.
     */
    public void destroyNativeAd() {
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
    }
}
