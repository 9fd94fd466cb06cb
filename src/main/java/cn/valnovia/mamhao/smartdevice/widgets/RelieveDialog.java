/*
 * Shows a yes/no confirmation dialog whose message the caller writes into the item_hint view
 * handed over from onCreate. Both buttons close the dialog first and then report true for confirm
 * or false for cancel. The listener therefore never has to dismiss it.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.R;

public class RelieveDialog extends Dialog implements View.OnClickListener {

    OnRelieveListener listener;
    private TextView mSureBtn,mCancelBtn,itemHint;


    /**
     * Applies dialog_style and keeps the listener. The single-argument constructor leaves the hint
     * untouched, and the buttons do nothing but close the dialog.
     */
    public RelieveDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.dialog_style);
        this.listener=listener;

    }


    public RelieveDialog(Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relieve);
        // Outside taps do not close it. Back still can, and it calls no listener.
        setCanceledOnTouchOutside(false);
        mSureBtn= (TextView) findViewById(R.id.sure_but);
        mCancelBtn= (TextView) findViewById(R.id.cancel_but);
        itemHint = (TextView) findViewById(R.id.item_hint);

        mSureBtn.setText("确定");
        mCancelBtn.setText("取消");
        mSureBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The hint view is handed over on every creation, so the caller sets the message each
        // time; without a listener the hint is left as laid out.
        if (listener != null) {
            listener.getHintView(itemHint);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_but:
                dismiss();
                if(listener!=null){
                        listener.onYesOrNoDialogClick(true);
                }
                break;
            case R.id.cancel_but:
                dismiss();
                if(listener!=null){
                    listener.onYesOrNoDialogClick(false);
                }
                break;
        }
    }


    /**
     * onYesOrNoDialogClick fires once per button tap, always after dismiss.
     */
    public interface OnRelieveListener {

        public void onYesOrNoDialogClick(boolean isOkEditState);


        public void getHintView(TextView hintView);
    }

    /**
     * 展示dialog
     */
    public Dialog showDialog() {
        show();
        return this;
    }


}
