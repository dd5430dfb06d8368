/*
 * Serves as the base for presenter-backed screens, running the subclass hooks from onCreate in a
 * fixed order: setContentLayout, initConfig, createPresenter, attaching the activity as the
 * presenter's view, initViews, then initData. onDestroy undoes this by detaching the presenter,
 * destroying any splash ad and removing the activity from AppManager. The splash ad view exists
 * only after checkPermissions first runs. While it is visible, onKeyDown swallows back and home.
 * onPause and onResume forward each lifecycle change to MobclickAgent analytics.
 */
package com.galbevel.newconcept.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.manager.AppManager;
import com.galbevel.newconcept.presenter.BasePresenter;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.galbevel.newconcept.widget.SplashAdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * V is the view type the presenter drives, and onCreate passes the activity itself as V. A
 * subclass must therefore also implement V, as ThemeActivity does with EmptyView.
 */
public abstract class BaseActivity<V,T extends BasePresenter<V>> extends AppCompatActivity {

    /**
     * Stays null until checkPermissions runs; onKeyDown and onDestroy skip the splash logic while
     * it is null.
     */
    private SplashAdView splashView;
    private EmptyStateView loadingDialog;
    /**
     * Set in onCreate. It stays null when onCreate finishes early, so every use outside onCreate
     * checks for null.
     */
    private T presenter;

    public final EmptyStateView getLoadingDialog() {
        return loadingDialog;
    }

    public final void setLoadingDialog(EmptyStateView emptyStateView) {
        loadingDialog = emptyStateView;
    }

    public final T getPresenter() {
        return presenter;
    }

    public abstract T createPresenter();

    public abstract void setContentLayout();

    public void initConfig() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    /**
     * Each call builds a new EmptyStateView over the content root, and the field then refers only
     * to the latest one.
     */
    public final void showLoadingDialog() {
        loadingDialog = new EmptyStateView(this);
        EmptyStateView emptyStateView = loadingDialog;
        if (emptyStateView != null) {
            emptyStateView.attachTo(findViewById(android.R.id.content));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing instance was brought to the front; close this one
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here skips AppManager registration and every hook, so the presenter stays
            // null and onDestroy does not call detachView.
            finish();
            return;
        } else {
            AppManager.Companion.getInstance().addActivity(this);
            Window window = getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
            // Asks for dark status-bar icons and lays content out as if the navigation bar were
            // hidden, keeping that layout stable when bars show or hide.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // The layout is set before initConfig and the presenter, so initViews can find views
            // and the presenter is attached before initData uses it.
            setContentLayout();
            initConfig();
            presenter = createPresenter();
            // A subclass returning null from createPresenter stops onCreate here with a
            // null-pointer exception.
            if (presenter == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The cast to V is unchecked because of erasure, so a subclass that does not implement
            // V fails only when the presenter uses its view.
            presenter.attachView((V) this);
            initViews();
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, while the activity is still its view.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
        if (splashView != null) {
            splashView.destroyNativeAd();
        }
        AppManager.Companion.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (splashView != null) {
            // Returning true consumes the key, so back and home do nothing while the splash is
            // visible.
            if ((View.VISIBLE == splashView.getVisibility()) && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void checkPermissions() {
        // The splash view is created and attached to the content root only once; later calls reuse
        // it and just load an ad again.
        if (splashView == null) {
            splashView = new SplashAdView(this);
            splashView.attachTo(findViewById(android.R.id.content), this);
        }
        SplashAdView splashAdView;
        // From API 23 on, a missing phone-state or storage permission sets ad channel 1 and always
        // uses loadTtSplash. With both granted, the ad channel decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list is only counted to choose the ad path; nothing here requests the missing
            // permissions.
            List permissions = new ArrayList();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                App.companion.setAdChannel(1);
                splashAdView = splashView;
                if (splashAdView != null) {
                    splashAdView.loadTtSplash();
                }
            } else {
                Integer adChannel = App.companion.getAdChannel();
                // Only a channel of exactly 1 picks loadGdtSplash. Null or any other value falls
                // back to loadTtSplash.
                if (adChannel != null && adChannel == 1) {
                    splashAdView = splashView;
                    if (splashAdView != null) {
                        splashAdView.loadGdtSplash();
                    }
                } else {
                    splashAdView = splashView;
                    if (splashAdView != null) {
                        splashAdView.loadTtSplash();
                    }
                }
            }
        } else {
            // Below API 23 there is no permission check, so only the ad channel decides
            // which splash loads.
            Integer adChannel = App.companion.getAdChannel();
            if (adChannel != null && adChannel == 1) {
                splashAdView = splashView;
                if (splashAdView != null) {
                    splashAdView.loadGdtSplash();
                }
            } else {
                splashAdView = splashView;
                if (splashAdView != null) {
                    splashAdView.loadTtSplash();
                }
            }
        }
    }
}
