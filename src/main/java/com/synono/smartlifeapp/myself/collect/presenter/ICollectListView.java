/*
 * Callbacks the collect presenter calls for loaded data, end of list and failure.
 */
package com.synono.smartlifeapp.myself.collect.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface ICollectListView extends BaseView {
    void showList();

    void noMore();

    void fail();
}
