/*
 * A confirm dialog from update_dialog_layout. It hands its confirm button and message TextView to
 * the listener in onCreate, after binding. Cancel dismisses the dialog and reports false. Confirm
 * reports true but leaves the dialog open, so closing it after a confirm is up to other code.
 */
package com.synono.smartlifeapp.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synono.smartlifeapp.R;

public class UpdateDialog extends Dialog {

    @BindView(R.id.item_update_count)
    TextView itemUpdateCount;
    @BindView(R.id.cancel_but)
    TextView cancelBut;
    @BindView(R.id.sure_but)
    TextView sureBut;
    OnRelieveListener listener;

    public UpdateDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.MyDialog);
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        ButterKnife.bind(this);
        // Only outside touches are disabled; the dialog stays cancelable, so the back key can
        // still close it.
        setCanceledOnTouchOutside(false);
        if (null != listener)
            listener.getDialogView(sureBut, itemUpdateCount);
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
                if (null != listener){
                    listener.onYesOrNoDialogClick(false);
                }
                break;
            case R.id.sure_but:
                if(null!=listener){
                    listener.onYesOrNoDialogClick(true);
                }
                break;
        }
    }

    public interface OnRelieveListener {
        void onYesOrNoDialogClick(boolean isOK);
        void getDialogView(TextView okView,TextView msgView);
    }
}
