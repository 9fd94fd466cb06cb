/*
 * Callback the health presenter invokes when any model's list has loaded.
 */
package com.synono.smartlifeapp.myself.health.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IHealthListView extends BaseView{

    void showList();

}
