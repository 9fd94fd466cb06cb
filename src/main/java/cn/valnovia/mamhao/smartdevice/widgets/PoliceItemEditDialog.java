/*
 * Shows a single-field edit dialog inflated from police_item_edit_dialog, with the confirm and
 * cancel labels set in code. The EditText goes to the listener once, when the dialog is first
 * created. Each button tap is forwarded as onYesOrNoDialogClick with true or false. Cancel closes
 * the dialog before reporting; confirm leaves closing to the listener.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.R;

public class PoliceItemEditDialog extends Dialog implements View.OnClickListener {

    OnRelieveListener listener;
    private TextView mSureBtn, mCancelBtn;
    private EditText edit1;


    /**
     * This is the only constructor that stores a listener and applies dialog_style. Without it,
     * the dialog still closes on cancel but tells nobody.
     */
    public PoliceItemEditDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.dialog_style);
        this.listener = listener;

    }


    public PoliceItemEditDialog(Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_item_edit_dialog);
        // Touches outside the window are ignored, but a back press still closes it without any
        // listener call.
        setCanceledOnTouchOutside(false);
        mSureBtn = (TextView) findViewById(R.id.sure_but);
        mCancelBtn = (TextView) findViewById(R.id.cancel_but);
        edit1 =  (EditText) findViewById(R.id.item_edit1);

        mSureBtn.setText("确定");
        mCancelBtn.setText("取消");
        mSureBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The field is handed over after setup, to a listener set by the time the dialog
        // is first shown.
        if (listener != null) {
            listener.getEditView(edit1);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm does not dismiss, so the listener decides when the dialog goes away.
            case R.id.sure_but:

                if (listener != null) {
                    listener.onYesOrNoDialogClick(true);
                }
                break;
            case R.id.cancel_but:
                dismiss();
                if (listener != null) {
                    listener.onYesOrNoDialogClick(false);
                }
                break;
        }
    }


    /**
     * Implemented by the caller, which receives the field through getEditView and the button
     * outcome through onYesOrNoDialogClick.
     */
    public interface OnRelieveListener {

        public void onYesOrNoDialogClick(boolean isOkEditState);


        public void getEditView(EditText editText);

    }

    /**
     * 展示dialog
     */
    public Dialog showDialog() {
        show();
        return this;
    }


}
