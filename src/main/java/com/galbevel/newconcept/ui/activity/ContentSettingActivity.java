/*
 * Settings screen with two switches bound to the stored booleans content_show_title and
 * content_show_question. Each switch is backed by a PreferenceProperty whose default is true.
 * initViews reads both values to set the switches, then attaches listeners that write every toggle
 * straight back. The back arrow, the back label and the system back key all finish the screen with
 * a slide-out animation.
 */
package com.galbevel.newconcept.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.presenter.BasePresenter;
import com.galbevel.newconcept.util.PreferenceProperty;
import com.galbevel.newconcept.util.ScreenUtils;
import com.galbevel.newconcept.widget.SwitchButton;
import com.laiqihuotongxueci.lqhtxc.R;

import org.jetbrains.anko.DimensionsKt;

public final class ContentSettingActivity extends BaseActivity<Object, BasePresenter<Object>> {


    private SwitchButton titleSwitch;
    private SwitchButton questionSwitch;
    /**
     * Both preference objects are created in the constructor with a default of true, so an unset
     * preference reads as true.
     */
    private final PreferenceProperty showTitlePref;
    private final PreferenceProperty showQuestionPref;

    public final boolean getShowTitle() {
        // properties[0] is the showTitle property reference; PreferenceProperty only checks it for
        // null and reads by its own key.
        return ((Boolean) this.showTitlePref.getValue(this, properties[0])).booleanValue();
    }

    public final void setShowTitle(boolean showTitle) {
        Boolean value = showTitle;
        this.showTitlePref.setValue(this, properties[0], value);
    }

    public final boolean getShowQuestion() {
        return ((Boolean) this.showQuestionPref.getValue(this, properties[1])).booleanValue();
    }

    public final void setShowQuestion(boolean showQuestion) {
        Boolean value = showQuestion;
        this.showQuestionPref.setValue(this, properties[1], value);
    }

    @Override
    public void onBackPressed() {
        // Finishes with no_anim for the screen underneath and right_out for this one.
        super.onBackPressed();
        super.finish();
        this.overridePendingTransition(R.anim.no_anim, R.anim.right_out);
    }

    @Override
    public BasePresenter<Object> createPresenter() {
       // Returns a bare BasePresenter; this screen calls no presenter methods.
       return new BasePresenter<>();
    }

    @Override
    public void initConfig() {
        super.initConfig();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        View backView = this.findViewById(R.id.acs_iv_back);
        Intrinsics.checkExpressionValueIsNotNull(backView, "findViewById(id)");
        ((ImageView) backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ContentSettingActivity.this.onBackPressed();
            }
        });
        backView = this.findViewById(R.id.acs_tv_back);
        Intrinsics.checkExpressionValueIsNotNull(backView, "findViewById(id)");
        ((TextView) backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ContentSettingActivity.this.onBackPressed();
            }
        });
        // Example: on a 1080 px wide screen at density 3, dip(16) is 48, so the height is (1080 -
        // 96) * 108 / 328 = 324 px; multiplying before dividing keeps integer truncation to a
        // single step.
        ImageView imageView = (ImageView) this.findViewById(R.id.acs_iv_bg);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "imageView");
        // keeps the 328:108 ratio over the screen width minus 16dp margins
        imageView.getLayoutParams().height = (ScreenUtils.getScreenSize()[0] - DimensionsKt.dip(this, 16) * 2) * 108 / 328;
        this.titleSwitch = (SwitchButton) this.findViewById(R.id.acs_sb_title);
        this.questionSwitch = (SwitchButton) this.findViewById(R.id.acs_sb_question);
        // Switches are only turned on here, never off, so a false preference leaves whatever state
        // the layout gives them.
        if (this.getShowTitle() && this.titleSwitch != null) {
            this.titleSwitch.setChecked(true);
        }

        if (this.getShowQuestion() && this.questionSwitch != null) {
            this.questionSwitch.setChecked(true);
        }

        // Listeners are attached only after the initial state is applied, so the setChecked calls
        // above cannot trigger a write.
        if (this.titleSwitch != null) {
            this.titleSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
               @Override
               public final void onCheckedChanged(SwitchButton key, boolean checked) {
                   ContentSettingActivity.this.setShowTitle(checked);
               }
            });
        }

        if (this.questionSwitch != null) {
            this.questionSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(SwitchButton key, boolean checked) {
                    ContentSettingActivity.this.setShowQuestion(checked);
                }
            });
        }
    }


    @Override
    public void setContentLayout() {
            this.setContentView(R.layout.activity_content_setting);
        }


    /**
     * Property references for showTitle and showQuestion, indexed 0 and 1 by the accessors and
     * passed through to PreferenceProperty as its property argument.
     */
    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ContentSettingActivity.class), "showTitle", "getShowTitle()Z")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ContentSettingActivity.class), "showQuestion", "getShowQuestion()Z"))};

    public ContentSettingActivity() {
        this.showTitlePref = new PreferenceProperty("content_show_title", Boolean.valueOf(true));
        this.showQuestionPref = new PreferenceProperty("content_show_question", Boolean.valueOf(true));
    }
}
