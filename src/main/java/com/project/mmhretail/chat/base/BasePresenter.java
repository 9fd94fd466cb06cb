package com.project.mmhretail.chat.base;

/**
 * Base of the MVP presenters: holds the view that results are delivered to until the view
 * detaches itself (usually in onDestroy), after which late model replies are dropped.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void dettachView() {
        view = null;
    }
}
