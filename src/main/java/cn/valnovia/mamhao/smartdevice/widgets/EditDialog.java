/*
 * Shows a two-field text dialog with confirm and cancel buttons. On first creation it inflates the
 * layout, labels both buttons and gives the two EditText views to the listener. The dialog keeps
 * no text of its own, so the listener fills or reads the fields. Confirm reports true and stays
 * open; cancel closes the dialog and then reports false.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    OnRelieveListener listener;
    private TextView mSureBtn, mCancelBtn;
    private EditText edit1, edit2;


    /**
     * Sets the dialog_style theme and the listener. The plain constructor leaves the listener
     * null, so the fields are never handed out and button taps are never reported.
     */
    public EditDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.dialog_style);
        this.listener = listener;
    }


    public EditDialog(Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog_layout);
        setCanceledOnTouchOutside(false);
        mSureBtn = (TextView) findViewById(R.id.sure_but);
        mCancelBtn = (TextView) findViewById(R.id.cancel_but);
        edit1 =  (EditText) findViewById(R.id.item_edit1);
        edit2 =  (EditText) findViewById(R.id.item_edit2);
        mSureBtn.setText("确定");
        mCancelBtn.setText("取消");
        mSureBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Fields are passed in layout order, item_edit1 then item_edit2; the listener receives them
        // only if it is set by the time the dialog is first shown.
        if (listener != null) {
            listener.getEditView(edit1,edit2);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_but:

                // The dialog stays visible after confirm, so the listener must call dismiss when
                // it accepts the input.
                if (listener != null) {
                    listener.onYesOrNoDialogClick(true);
                }
                break;
            case R.id.cancel_but:
                // Because dismiss runs first, the dialog is already closing when the listener gets
                // false.
                dismiss();
                if (listener != null) {
                    listener.onYesOrNoDialogClick(false);
                }
                break;
        }
    }


    public interface OnRelieveListener {

        public void onYesOrNoDialogClick(boolean isOkEditState);


        public void getEditView(EditText editText1,EditText editText2);

    }

    /**
     * 展示dialog
     */
    public Dialog showDialog() {
        show();
        return this;
    }


}
