/*
 * Feedback form with a required content field and an optional contact field. Typing in the content
 * field re-evaluates the commit button through updateCommitButton, which makes it clickable with a
 * blue background only while content is non-empty. Pressing it passes both texts to
 * FeedbackPresenter.submitFeedback. The LoadingView callbacks show a toast, and success also
 * clears both fields. A link to the questions screen either goes back or opens it, depending on
 * the fromQuestion extra.
 */
package com.galbevel.newconcept.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.galbevel.newconcept.presenter.FeedbackPresenter;
import com.galbevel.newconcept.view.LoadingView;
import com.laiqihuotongxueci.lqhtxc.R;

/**
 * description: 反馈界面
 */
public final class FeedbackActivity extends BaseActivity<LoadingView, FeedbackPresenter> implements LoadingView {
    /**
     * True when the launching intent set fromQuestion; read in initConfig and used by the question
     * link.
     */
    private boolean fromQuestion;
    private TextView commitButton;
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    public void onLoadFailed() {
        Toast toast = Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT);
        toast.show();
        Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // A missing extra counts as false, so the question link opens a new screen.
        this.fromQuestion = this.getIntent().getBooleanExtra("fromQuestion", false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Static accessors let the anonymous click listeners read private fields through the activity
     * instance.
     */
    public static final EditText getContactEdit(FeedbackActivity activity) {
        return activity.contactEdit;
    }

    public static final EditText getContentEdit(FeedbackActivity activity) {
        return activity.contentEdit;
    }

    public static final boolean isFromQuestion(FeedbackActivity activity) {
        return activity.fromQuestion;
    }

    @Override
    public void initViews() {
        super.initViews();
        this.contentEdit = (EditText) this.findViewById(R.id.af_et_content);
        this.contactEdit = (EditText) this.findViewById(R.id.af_et_contact);
        this.commitButton = (TextView) this.findViewById(R.id.af_tv_commit);
        if (this.contentEdit != null) {
            // Only onTextChanged reacts, so the button state is refreshed on every edit, including
            // programmatic setText calls.
            this.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FeedbackActivity.this.updateCommitButton();
                }
            });
        }

        View view = this.findViewById(R.id.at_iv_back);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        ((ImageView) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackActivity.this.onBackPressed();
            }
        });
        view = this.findViewById(R.id.at_tv_back);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        ((TextView) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackActivity.this.onBackPressed();
            }
        });
        view = this.findViewById(R.id.at_tv_question);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        ((TextView) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // If fromQuestion is set, back returns to the previous screen instead of stacking
                // another QuestionsActivity; otherwise a new one starts with fromFeedback set to
                // true.
                if (FeedbackActivity.isFromQuestion(FeedbackActivity.this)) {
                    FeedbackActivity.this.onBackPressed();
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, QuestionsActivity.class);
                    intent.putExtra("fromFeedback", true);
                    FeedbackActivity.this.startActivity(intent);
                    FeedbackActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_anim);
                }

            }
        });
        if (this.commitButton != null) {
            this.commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // A null presenter skips submission silently; a null text from either field
                    // makes Intrinsics throw. The contact text is sent even when empty.
                    FeedbackPresenter presenter = (FeedbackPresenter) FeedbackActivity.this.getPresenter();
                    if (presenter != null) {
                        Editable text = FeedbackActivity.getContentEdit(FeedbackActivity.this).getText();
                        if (text != null) {
                            String content = text.toString();
                            text = FeedbackActivity.getContactEdit(FeedbackActivity.this).getText();
                            if (text != null) {
                                String contact = text.toString();
                                presenter.submitFeedback(content, contact);
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                }
            });
        }


        // The button starts unclickable until the first content edit calls updateCommitButton.
        if (this.commitButton != null) {
            this.commitButton.setClickable(false);
        }

    }

    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onBackPressed() {
        // Finishes with no_anim for the screen beneath and right_out for this one, matching the
        // right_in used when the question screen is opened from here.
        super.onBackPressed();
        super.finish();
        this.overridePendingTransition(R.anim.no_anim, R.anim.right_out);

    }

    @Override
    public void onLoadSuccess() {
        Toast toast = Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT);
        toast.show();
        Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
        if (this.contactEdit != null) {
            this.contactEdit.setText("");
        }

        if (this.contactEdit != null) {
            this.contactEdit.clearFocus();
        }

        if (this.contentEdit != null) {
            this.contentEdit.setText("");
        }

        if (this.contentEdit != null) {
            this.contentEdit.clearFocus();
        }

    }

    /**
     * Example: content "hi" gives hasContent true, a clickable button and the blue background; an
     * empty field or a missing EditText gives false, an unclickable button and the gray
     * background. Only the content field counts; the contact field is ignored.
     */
    public final void updateCommitButton() {
        boolean hasContent = false;
        EditText edit = this.contentEdit;
        if ((edit != null ? edit.getText() : null) != null) {
            edit = this.contentEdit;
            if (edit == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Editable text = edit.getText();
            if (text == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if (text.toString().length() > 0) {
                hasContent = true;
            }
        }

        TextView button;
        Resources resources;
        int drawableId;
        if (hasContent) {
            if (this.commitButton != null) {
                this.commitButton.setClickable(true);
            }

            button = this.commitButton;
            // Without a button there is nothing to restyle, so the method returns before loading
            // any drawable.
            if (button == null) {
                return;
            }

            resources = this.getResources();
            drawableId = R.drawable.common_blue_button_bg;
        } else {
            if (this.commitButton != null) {
                this.commitButton.setClickable(false);
            }

            button = this.commitButton;
            if (button == null) {
                return;
            }

            resources = this.getResources();
            drawableId = R.drawable.common_gray_button_bg;
        }

        // The drawable is resolved against the current theme, and this getDrawable overload needs
        // API 21 or later.
        button.setBackground(resources.getDrawable(drawableId, this.getTheme()));
    }
}
