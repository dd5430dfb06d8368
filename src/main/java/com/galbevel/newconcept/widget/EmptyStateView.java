/*
 * A full-size overlay that shows one of four panels (network error, loading, tap to refresh, no
 * data) or hides itself, chosen by the integer passed to setState. attachTo places the overlay
 * over a target view. When neither the target nor its parent can stack children, it wraps the
 * target in a new FrameLayout. Taps on the refresh button, refresh layout and no-data button all
 * reach the single onClick. That method forwards the tapped view to the registered listener, so
 * callers can tell the three apart by id.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.newconcept.ImageLoader;
import com.laiqihuotongxueci.lqhtxc.R;

public class EmptyStateView extends FrameLayout implements View.OnClickListener {

    /**
     * 网络错误
     */
    public LinearLayout networkErrorRoot;
    public Button refreshButton;
    public EmptyViewClickListener clickListener;
    /**
     * -1 matches no state, so the setState(2) call in initViews always passes the same-state check
     * and runs.
     */
    public int state = -1;

    private RelativeLayout loadingRoot;
    private ImageView loadingAnimView;

    //刷新
    public LinearLayout refreshRoot;
    public LinearLayout refreshLayout;

    //无数据状态
    private RelativeLayout noDataRoot;
    private ImageView noDataIcon;
    private TextView noDataText;
    private TextView noDataButton;

    public interface EmptyViewClickListener {
        void onEmptyViewClick(View view);
    }

    public EmptyStateView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.empty_layout, this);
        networkErrorRoot = (LinearLayout) view.findViewById(R.id.empty_network_error_root);
        refreshButton = (Button) view.findViewById(R.id.empty_network_refresh);
        refreshButton.setOnClickListener(this);
        loadingRoot = (RelativeLayout) view.findViewById(R.id.empty_loading_root);
        loadingAnimView = (ImageView) view.findViewById(R.id.empty_loading_animatview);

        //刷新
        refreshRoot = (LinearLayout) view.findViewById(R.id.empty_ll_refresh_root);
        refreshLayout = (LinearLayout) view.findViewById(R.id.empty_ll_refresh_layout);
        refreshLayout.setOnClickListener(this);

        //无数据
        noDataRoot = (RelativeLayout) view.findViewById(R.id.empty_no_data_root);
        noDataIcon = (ImageView) view.findViewById(R.id.empty_iv_no_data_icon);
        noDataText = (TextView) view.findViewById(R.id.empty_tv_no_data_text);
        noDataButton = (TextView) view.findViewById(R.id.empty_tv_no_data_button);
        noDataButton.setOnClickListener(this);

        // Starts hidden (state 2) until the caller picks a state.
        setState(2);
    }

    /**
     * Hides every panel but not the overlay itself. Each setState branch calls this before showing
     * its own panel.
     */
    public void hideAllStates(){
        networkErrorRoot.setVisibility(GONE);
        loadingRoot.setVisibility(GONE);
        refreshRoot.setVisibility(GONE);
        noDataRoot.setVisibility(GONE);
    }

    /**
     * 给一个View添加EmptyView
     * 1.view是FrameLayout或RelativeLayout时，直接将本view addView到view
     * 2.view的parent是FrameLayout或RelativeLayout时，直接将本view addView到parent
     * 3.其他情况下，在view的parent里面与view同级另外加入一个FrameLayout。将view和本view同时addView到FrameLayout
     */
    public void attachTo(View view){
        // A null target does nothing.
        if(view == null){
            return;
        }

        // These layouts can overlap children, so the overlay is added directly on top at full
        // size.
        if(view instanceof FrameLayout || view instanceof RelativeLayout){
            ((ViewGroup)view).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }else{
            // The target's own params are reused so the overlay or the wrapper takes the target's
            // size settings in the parent.
            android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
            ViewParent parent = view.getParent();
            // A view with no parent has nowhere to host the overlay, so nothing is attached.
            if(parent == null){
                return;
            }
            ViewGroup realParent = (ViewGroup)parent;
            if(parent instanceof FrameLayout || parent instanceof RelativeLayout){
                realParent.addView(this, params);
            }else{
                // The target must leave its parent before it can be added to the wrapper, since a
                // view may have only one parent.
                realParent.removeView(view);
                FrameLayout frameLayout = new FrameLayout(getContext());
                realParent.addView(frameLayout, params);
                // The target is added first and the overlay second, so the overlay draws above it.
                frameLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                frameLayout.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    public int getCurrentState(){
        return state;
    }

    /**
     * Receives clicks from refreshButton, refreshLayout and noDataButton. With no listener set,
     * the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onEmptyViewClick(view);
        }
    }

    public void setEmptyViewClickListener(EmptyViewClickListener emptyViewClickListener) {
        this.clickListener = emptyViewClickListener;
    }

    /**
     * 1:网络错误 2:隐藏 3:加载中 4:刷新 5:无数据
     */
    public void setState(int state) {
        // Repeating the current state returns early, so calling setState(3) twice does not reload
        // the loading animation.
        if (this.state == state) {
            return;
        }
        // A value outside 1 to 5 is stored but changes no visibility.
        this.state = state;

        if (state == 1) {
            setVisibility(VISIBLE);
            hideAllStates();
            networkErrorRoot.setVisibility(VISIBLE);
        } else if (state == 2) {
            hideAllStates();
            setVisibility(GONE);
        } else if (state == 3) {
            setVisibility(VISIBLE);
            hideAllStates();
            loadingRoot.setVisibility(VISIBLE);
            // Loads the animated image from the app assets into its view each time state 3 is
            // entered.
            ImageLoader.with(this).load("file:///android_asset/loading.gif").into(loadingAnimView);
        } else if (state == 4) {
            setVisibility(VISIBLE);
            hideAllStates();
            refreshRoot.setVisibility(VISIBLE);
        } else if(state == 5){
            setVisibility(VISIBLE);
            hideAllStates();
            noDataRoot.setVisibility(VISIBLE);
        }
    }

}
