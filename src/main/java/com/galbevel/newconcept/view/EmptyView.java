/*
 * Marker interface that declares no methods for its implementers to provide.
 */
package com.galbevel.newconcept.view;

public interface EmptyView {
}
