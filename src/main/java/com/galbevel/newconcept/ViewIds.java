/*
 * Copies the generated R.id values of the settings screen's views into constants, so callers can
 * name them through ViewIds. The private constructor means the class only holds these values and
 * is never instantiated.
 */
package com.galbevel.newconcept;

import com.laiqihuotongxueci.lqhtxc.R;

/**
 * Ids of the views in activity_setting.
 */
public final class ViewIds {
    /**
     * Each field is read from R.id when the class is initialised, so it always equals the id the
     * layout resource declares.
     */
    public static final int as_tv_update = R.id.as_tv_update;
    public static final int as_ll_update = R.id.as_ll_update;
    public static final int as_tv_content = R.id.as_tv_content;
    public static final int as_ll_content = R.id.as_ll_content;
    public static final int as_iv_back = R.id.as_iv_back;
    public static final int as_tv_title = R.id.as_tv_title;
    public static final int as_ll_feedback = R.id.as_ll_feedback;
    public static final int as_ll_question = R.id.as_ll_question;
    public static final int as_ll_privacy = R.id.as_ll_privacy;
    public static final int as_ll_protocol = R.id.as_ll_protocol;
    public static final int as_ll_share = R.id.as_ll_share;
    public static final int as_tv_recommend = R.id.as_tv_recommend;
    public static final int as_ll_phonetic = R.id.as_ll_phonetic;

    private ViewIds() {
    }
}
