/*
 * Default base for view models that reports every item as enabled.
 */
package com.dormevio.android.corrlinks.data.view;

public abstract class ViewModelBase implements ViewModel {

    @Override
    public boolean isEnabled(){
        return true;
    }
}
