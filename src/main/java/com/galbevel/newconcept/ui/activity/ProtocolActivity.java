/*
 * Shows one of two bundled HTML documents in a WebView, chosen by the integer "type" Intent extra
 * read in initConfig. initViews finds the WebView and the title, sets the page to fit the screen
 * width and wires both back controls. initData then loads the asset and sets the matching title,
 * so it relies on initViews having assigned those fields; while they are null, the null checks
 * skip the load.
 */
package com.galbevel.newconcept.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.galbevel.newconcept.presenter.PlaceholderPresenter;
import com.galbevel.newconcept.view.EmptyView;
import com.laiqihuotongxueci.lqhtxc.R;

public final class ProtocolActivity extends BaseActivity<EmptyView, PlaceholderPresenter> implements EmptyView {

    private Integer type = 0;// 0: 隐私政策, 其他: 用户协议

    private WebView webView;
    private TextView titleView;

    @Override
    public PlaceholderPresenter createPresenter() {
        return new PlaceholderPresenter(this);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // A missing extra gives the default 0.
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    public void initData() {
        super.initData();
        // Any nonzero value, such as 2, takes this branch and loads protocol.html; the null test
        // guards the boxed Integer before it is unboxed for the comparison.
        if (type == null || type != 0) {
            if (webView != null) {
                webView.loadUrl("file:///android_asset/protocol.html");
            }
            if (titleView != null) {
                titleView.setText("用户协议");
            }
        } else {
            if (webView != null) {
                webView.loadUrl("file:///android_asset/privacy.html");
            }
            if (titleView != null) {
                titleView.setText("隐私政策");
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.ap_web);
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                // A wide viewport together with overview mode in the next block lets the page lay
                // out at its own width and then scale down to fit the screen.
                settings.setUseWideViewPort(true);
            }

        }
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setLoadWithOverviewMode(true);
            }
        }
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.supportZoom();
            }
        }
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                // SINGLE_COLUMN reflows the content into one column no wider than the view.
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }// 设置布局

        // 设置标题
        titleView = (TextView) findViewById(R.id.at_tv_back);
        // The title text view is also the back label, so it gets the same back handler below;
        // checkExpressionValueIsNotNull throws if an id is missing from activity_protocol.
        View view2 = findViewById(R.id.at_iv_back);
        Intrinsics.checkExpressionValueIsNotNull(view2, "findViewById(id)");
        ((ImageView) view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        View view3 = findViewById(R.id.at_tv_back);
        Intrinsics.checkExpressionValueIsNotNull(view3, "findViewById(id)");
        ((TextView) view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }

        });

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_protocol);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the screen and plays the right slide-out exit animation.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.right_out);
    }
}
