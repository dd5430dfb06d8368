/*
 * Retries the word load when the empty-state view is tapped. It sets the fragment's state view
 * back to state 3, as onCreateView does at start, then asks the fragment's presenter to load the
 * fragment's page again.
 */
package com.galbevel.newconcept.courselist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galbevel.newconcept.presenter.WordPresenter;
import com.galbevel.newconcept.widget.EmptyStateView;

final class EmptyViewClickHandler implements EmptyStateView.EmptyViewClickListener {
    final Context context;
    final CourseWordFragment fragment;
    final ViewGroup container;

    EmptyViewClickHandler(Context context, CourseWordFragment fragment, ViewGroup container) {
        this.context = context;
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public final void onEmptyViewClick(View v) {
        EmptyStateView stateView = CourseWordFragment.getStateView(this.fragment);
        if (stateView != null) {
            stateView.setState(3);
        }

        // getPresenter() is typed as WordPresenter for this fragment, so the cast always holds.
        WordPresenter presenter = (WordPresenter) this.fragment.getPresenter();
        if (presenter != null) {
            presenter.loadWords(this.fragment.getPageNumber());
        }

    }
}
