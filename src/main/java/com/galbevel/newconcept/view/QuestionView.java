/*
 * Screen contract receiving a list of questions and a loading-hide signal.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.QuestionBean;

import java.util.List;

public interface QuestionView {
    void showQuestions(List<QuestionBean> questions);
    void hideLoading();
}
