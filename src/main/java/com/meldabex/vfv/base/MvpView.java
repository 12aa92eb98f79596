/*
 * Declares the error and loading callbacks that every contract's view extends.
 */
package com.meldabex.vfv.base;

public interface MvpView {

    void showError(String error);

    void showLoading();

    void hideLoading();
}
