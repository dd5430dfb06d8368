/*
 * Supplies the lazy initializer for WordListPresenter's model. Its shared INSTANCE creates a new
 * WordGroupApi each time it is invoked, which the Lazy does once per presenter.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.WordGroupApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WordModelFactory extends Lambda<WordGroupApi> implements Function0<WordGroupApi> {
    public static final WordModelFactory INSTANCE = new WordModelFactory();

    WordModelFactory() {
        super(0);
    }

    @Override
    public final WordGroupApi invoke() {
        return new WordGroupApi();
    }
}
