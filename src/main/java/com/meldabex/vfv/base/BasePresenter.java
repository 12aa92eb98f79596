/*
 * Holds the view a presenter talks to: attachView sets it, detachView clears it, and
 * isViewAttached tests it for null.
 */
package com.meldabex.vfv.base;

public abstract class BasePresenter<V>{

    protected V view;

    public final void detachView() {
        this.view = null;
    }

    public final void attachView(V view) {
        this.view = view;
    }

    protected final boolean isViewAttached() {
        return this.view != null;
    }
}
