/*
 * A yes/no dialog that shows as a system alert window, lets the listener fill in its title, and
 * reports which button was pressed. The listener gets the title TextView during onCreate. It then
 * gets onYesOrNoDialogClick with true for the confirm button or false for cancel, each time after
 * the dialog has been dismissed.
 */
package com.synono.smartlifeapp.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synono.smartlifeapp.R;

public class AlarmDialog extends Dialog {

    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.cancel_but)
    TextView cancelBut;
    @BindView(R.id.sure_but)
    TextView sureBut;
    OnRelieveListener listener;

    public AlarmDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_dialog_layout);
        // The window type is set inside onCreate, which runs before show() adds the window, so the
        // system-alert type is already in place when the window is added.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind, so itemTitle is already bound when the listener receives
        // it.
        listener.onTitle(itemTitle);
    }

    public Dialog showDialog() {
        this.show();
        return this;
    }

    @OnClick({R.id.cancel_but, R.id.sure_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_but:
                dismiss();
                if (null != listener) {
                    listener.onYesOrNoDialogClick(false);
                }
                break;
            case R.id.sure_but:
                dismiss();
                if (null != listener) {
                    listener.onYesOrNoDialogClick(true);
                }
                break;
        }
    }

    public interface OnRelieveListener {
        void onYesOrNoDialogClick(boolean isOK);

        void onTitle(TextView dialog);
    }
}
