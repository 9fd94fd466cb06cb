/*
 * Presents a radio-group picker with a close icon and no confirm button. On first creation it
 * hands the RadioGroup to the listener, which attaches its own handling of the choice. The close
 * icon only reports false through onYesOrNoDialogClick.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.valnovia.mamhao.smartdevice.R;

public class ChoseItemDialog extends Dialog implements View.OnClickListener {

    OnRelieveListener listener;
    private ImageView mCancelBtn;
    private EditText edit1;


    /**
     * Only this constructor installs the listener and the dialog_style theme.
     */
    public ChoseItemDialog(Context context, OnRelieveListener listener) {
        super(context, R.style.dialog_style);
        this.listener = listener;
    }


    public ChoseItemDialog(Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_item_dialog_layout);
        setCanceledOnTouchOutside(false);
        mCancelBtn = (ImageView) findViewById(R.id.cancel_but);
        RadioGroup itemLayout = (RadioGroup) findViewById(R.id.item_layout);
        mCancelBtn.setOnClickListener(this);

        // A listener, when set, is handed the radio group on first show.
        if (listener != null) {
            listener.setButtonView(itemLayout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon does not dismiss the dialog, so the listener must close it after it
            // receives false.
            case R.id.cancel_but:
                if (listener != null) {
                    listener.onYesOrNoDialogClick(false);
                }
                break;
        }
    }


    /**
     * setButtonView runs once, from onCreate. onYesOrNoDialogClick runs on each close-icon tap,
     * and always with false.
     */
    public interface OnRelieveListener {

        public void onYesOrNoDialogClick(boolean isOkEditState);


        public void setButtonView(RadioGroup view);

    }

    /**
     * 展示dialog
     */
    public Dialog showDialog() {
        show();
        return this;
    }


}
