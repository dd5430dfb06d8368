/*
 * Implemented by AllWordActivity to receive grouped words and hide loading.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.WordGroupBean;

import java.util.List;

public interface WordGroupView {
    void showWordGroups(List<WordGroupBean> beans);
    void hideLoading();
}
