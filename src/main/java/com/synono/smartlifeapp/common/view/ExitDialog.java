/*
 * A two-button confirm dialog inflated from exit_dialog_layout. Whichever button is clicked, the
 * dialog is dismissed and the listener, if set, is told true for the confirm button or false for
 * cancel. Nothing is inflated or bound until the first show, because setContentView and
 * ButterKnife.bind live in onCreate, which show triggers.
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

/*退出登录*/
public class ExitDialog extends Dialog {
    @BindView(R.id.cancel_but)
    TextView cancelBut;
    @BindView(R.id.sure_but)
    TextView sureBut;
    OnRelieveListener listener;
    public ExitDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.MyDialog);
        this.listener=listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        ButterKnife.bind(this);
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
                // The listener runs after dismiss, so the dialog is already going away when it
                // reacts to the confirm.
                dismiss();
                if(null!=listener){
                    listener.onYesOrNoDialogClick(true);
                }
                break;
        }
    }
    public interface OnRelieveListener {
        void onYesOrNoDialogClick(boolean isOK);
    }
}
