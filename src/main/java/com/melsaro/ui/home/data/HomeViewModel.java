package com.melsaro.ui.home.data;

import androidx.lifecycle.ViewModel;

/**
 * The home screen's view model; the screen keeps its state in its own fields.
 */
public class HomeViewModel extends ViewModel {
}
