/*
 * Contract for list items: expose the wrapped model object and an enabled flag.
 */
package com.dormevio.android.corrlinks.data.view;

public interface ViewModel {
    Object getModelObject();
    boolean isEnabled();
}
