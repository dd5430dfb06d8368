/*
 * Lists question-and-answer pairs from QuestionPresenter as AnswerItemView rows inside a
 * LinearLayout, with a link to FeedbackActivity. initConfig reads whether the screen was opened
 * from feedback, and initViews binds the container and click handlers. initData creates the
 * questions list before asking the presenter to load. showQuestions copies the result into that
 * list, and renderQuestions rebuilds every row from it.
 */
package com.galbevel.newconcept.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevel.newconcept.bean.QuestionBean;
import com.galbevel.newconcept.presenter.QuestionPresenter;
import com.galbevel.newconcept.util.ScreenUtils;
import com.galbevel.newconcept.view.QuestionView;
import com.galbevel.newconcept.widget.AnswerItemView;
import com.laiqihuotongxueci.lqhtxc.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionsActivity extends BaseActivity<QuestionView, QuestionPresenter> implements QuestionView {


    /**
     * True when the launching Intent carried fromFeedback; it decides whether the feedback link
     * goes back or opens a new screen.
     */
    private boolean fromFeedback = false;
    private LinearLayout container;
    private ArrayList<QuestionBean> questions;

    /**
     * Static accessor for the private flag, used from the anonymous click listener below.
     */
    public static final boolean isFromFeedback(QuestionsActivity activity) {
        return activity.fromFeedback;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showQuestions(List<QuestionBean> pQuestions) {
        // A null result leaves the current rows as they are. Before initData runs, questions is
        // null, so nothing is stored and renderQuestions draws no rows.
        if (pQuestions != null) {
            if (questions != null) {
                questions.clear();
            }
            if (questions != null) {
                questions.addAll(pQuestions);
            }
            renderQuestions();
        }
    }

    @Override
    public QuestionPresenter createPresenter() {
        return new QuestionPresenter(this);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        fromFeedback = getIntent().getBooleanExtra("fromFeedback", false);
    }

    @Override
    public void initData() {
        super.initData();
        // Created before the load so the presenter's callback has a list to fill.
        questions = new ArrayList<>();
        QuestionPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadQuestions();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        View view = findViewById(R.id.aq_ll_content);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        container = (LinearLayout) view;

        View view2 = findViewById(R.id.aq_iv_back);
        Intrinsics.checkExpressionValueIsNotNull(view2, "findViewById(id)");
        ((ImageView) view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        View view3 = findViewById(R.id.aq_tv_back);
        Intrinsics.checkExpressionValueIsNotNull(view3, "findViewById(id)");
        ((TextView) view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }

        });

        View view4 = findViewById(R.id.aq_tv_feedback);
        Intrinsics.checkExpressionValueIsNotNull(view4, "findViewById(id)");
        ((TextView) view4).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When opened from FeedbackActivity, going back returns to it instead of stacking
                // a second feedback screen on top.
                if (isFromFeedback(QuestionsActivity.this)) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(QuestionsActivity.this, FeedbackActivity.class);
                    // Marks the Intent with fromQuestion set to true for the screen being opened.
                    intent.putExtra("fromQuestion", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.no_anim);
                }
            }
        });

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_questions);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.right_out);

    }

    private void renderQuestions() {
        // Rebuilding from scratch keeps repeated showQuestions calls from adding duplicate rows.
        if (container != null) {
            container.removeAllViews();// 清除子view
        }
        if (questions != null) {
            for (QuestionBean questionBean : questions) {
                AnswerItemView itemView = new AnswerItemView(QuestionsActivity.this);
                itemView.bindData(questionBean.getQuestion(), questionBean
                        .getAnswer());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                // The margin is set after setLayoutParams, but the same params object is also
                // passed to addView, so each row still gets an 8dp gap, converted to pixels, below
                // it.
                params.bottomMargin = ScreenUtils.dpToPx(8f);
                if (container != null) {
                    container.addView(itemView, params);
                }
            }
        }
    }
}
