/*
 * Base fragment that ties a presenter's lifetime to the fragment's: the subclass supplies it
 * through createPresenter(), onCreate() creates it and attaches the fragment as its view, and
 * onDestroy() detaches it.
 */
package com.galbevel.newconcept.courselist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galbevel.newconcept.presenter.BasePresenter;

import java.util.HashMap;

public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends Fragment {
    private T presenter;

    /**
     * 创建您项目的presenter,被onCreate()调用
     */
    public abstract T createPresenter();

    /**
     * 返回当前presenter
     */
    public final T getPresenter() {
        // Null until onCreate() has run.
        return presenter;
    }

    public void onPauseStats() {
    }

    public void onResumeStats() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The unchecked cast assumes the subclass also implements V, as CourseWordFragment does
        // with WordView.
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }
}
