/*
 * Screen contract receiving irregular word groups and a signal to hide loading.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.IrregularWordGroup;

import java.util.List;

public interface IrregularWordView {
    void showIrregularWords(List<IrregularWordGroup> rows);

    void hideLoading();
}
