/*
 * Confirmation-dialog listener for a factory reset: it sets the prompt text, and only a true click
 * requests the reset, while a false click or a null BaseApp.sts300 does nothing.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.widgets.RelieveDialog

class InitDateRelieveListener : RelieveDialog.OnRelieveListener {

    override fun onYesOrNoDialogClick(clickType: Boolean) {
        if (clickType) {
            BaseApp.sts300?.requestFactoryReset()
        }
    }

    override fun getHintView(view: TextView?) {
        view?.text = "确定恢复出厂设置吗？"
    }
}
