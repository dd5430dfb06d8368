/*
 * Screen contract receiving a flat list of words and a loading-hide signal.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.WordBean;

import java.util.List;

public interface WordView {
    void showWords(List<WordBean> words);
    void hideLoading();
}
