package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.WordGroupApi;

/**
 * Creates the word API on demand. The lazy holder that uses it creates the model only once.
 */
final class WordModelFactory extends c.s.d.i implements c.s.c.a_2<WordGroupApi> {
    public static final WordModelFactory INSTANCE = new WordModelFactory();

    WordModelFactory() {
        super(0);
    }

    @Override
    public final WordGroupApi invoke() {
        return new WordGroupApi();
    }
}
