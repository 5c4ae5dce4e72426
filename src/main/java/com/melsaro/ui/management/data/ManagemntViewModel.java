/*
 * A ViewModel that holds a single LiveData string, set to fixed text on construction and exposed
 * to observers as read-only LiveData.
 */
package com.melsaro.ui.management.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ManagemntViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ManagemntViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Management fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
