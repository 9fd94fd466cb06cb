/*
 * Shows a vertical list of bundled introduction images for one product type, plus a buy button.
 * initData reads the "type" and "url" intent extras and uses type both as the header text and as
 * the switch key that picks an image-name array. setDate turns those names into asset URIs in
 * mList and hands them to an IntroduceDetailsAdapter. The url extra is kept in a field and is read
 * only when the buy button is tapped.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.selection.SelectionWebViewActivity;
import com.project.mmhretail.chat.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class IntroduceDetailsActivity extends BaseActivity {
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * setDate appends to this list rather than replacing it, so it holds one type's images because
     * initData calls setDate at most once.
     */
    List<String> mList = new ArrayList<>();


    /**
     * Each array lists file names under the app's assets folder in on-screen order; babyVoiceImg,
     * for example, yields twelve rows.
     */
    String[] babyVoiceImg = new String[]{"babyvoice_1.jpg", "babyvoice_2.jpg", "babyvoice_3.jpg",
            "babyvoice_4.jpg", "babyvoice_5.jpg", "babyvoice_6.jpg", "babyvoice_7.jpg", "babyvoice_8.jpg",
            "babyvoice_9.jpg", "babyvoice_10.jpg", "babyvoice_11.jpg", "babyvoice_12.jpg"
    };
    String[] glucoseImg = new String[]{"glucose_1.jpg", "glucose_2.jpg", "glucose_3.jpg",
            "glucose_4.jpg", "glucose_5.jpg"
    };
    String[] handImg = new String[]{"hand_1.jpg", "hand_2.jpg", "hand_3.jpg", "hand_4.jpg",
            "hand_5.jpg", "hand_6.jpg", "hand_7.jpg", "hand_8.jpg", "hand_9.jpg", "hand_10.jpg", "hand_11.jpg"
    };
    String[] spyhImg = new String[]{"spyh_1.jpg", "spyh_2.jpg", "spyh_3.jpg", "spyh_4.jpg"
    };
    String[] temImg = new String[]{"tem_1.jpg", "tem_2.jpg", "tem_3.jpg", "tem_4.jpg"
    };

    String[] scaleImg = new String[]{"scale_1.jpg", "scale_2.jpg", "scale_3.jpg", "scale_4.jpg",
            "scale_5.jpg", "scale_6.jpg", "scale_7.jpg", "scale_8.jpg", "scale_9.jpg", "scale_10.jpg"
    };
    String[] oxygenImg = new String[]{"oxygen_1.jpg", "oxygen_2.jpg", "oxygen_3.jpg", "oxygen_4.jpg"
    };

    String[] matImg = new String[]{"mat_1.jpg", "mat_2.jpg", "mat_3.jpg", "mat_4.jpg"
    };

    String[] storyImg = new String[]{"story_1.jpg", "story_2.jpg", "story_3.jpg",
            "story_4.jpg", "story_5.jpg", "story_6.jpg", "story_7.jpg"
    };
    String[]titleSrc=new String[]{
        "胎心介绍","额温介绍","血压介绍","血糖介绍","智能手环介绍","智能成长秤介绍","血氧介绍","智能睡垫介绍"
    };
    private String url;
    @Override
    protected void initData() {
        // The type must equal one of the *_Str constants exactly for images to load. A value that
        // matches none leaves mList empty and the RecyclerView with no adapter.
        String type = getIntent().getStringExtra("type");
         url=getIntent().getStringExtra("url");
        headTitle.setText(type);
        switch (type){
            case baby_Str:
                setDate(babyVoiceImg);
                break;
            case tem_Str:
                setDate(temImg);
                break;
            case spyh_Str:
                setDate( spyhImg);
                break;
            case glucose_Str:
                setDate(glucoseImg);
                break;
            case hand_Str:
                setDate( handImg);
                break;
            case cheng_Str:
                setDate( scaleImg);
                break;
            case oxygen_Str:
                setDate( oxygenImg);
                break;
            case mat_Str:
                setDate( matImg);
                break;
            case story_str:
                setDate( storyImg);
                break;
        }

    }
    /**
     * These are final fields with literal initializers, which makes them compile-time constants.
     * That is what lets them serve as case labels in initData, so dropping final would stop the
     * switch from compiling.
     */
    final String baby_Str="胎心介绍";
    final String tem_Str="额温介绍";
    final String spyh_Str="血压介绍";
    final String glucose_Str="血糖介绍";
    final String hand_Str="智能手环介绍";
    final String cheng_Str="智能成长秤介绍";
    final String oxygen_Str="血氧介绍";
    final String mat_Str="智能睡垫介绍";
    final String story_str="奇妙故事会";
    public void setDate(String []imgSrc) {

        for (int i = 0; i <imgSrc.length ; i++) {
            mList.add("file:///android_asset/"+imgSrc[i]);
        }

        IntroduceDetailsAdapter adapter = new IntroduceDetailsAdapter(mList,this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce_details;
    }


    /**
     * Back finishes through AppManager rather than by calling finish() directly.
     */
    @OnClick({R.id.back, R.id.buy_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.buy_but:
                // Only an empty-string url shows the short toast; any other value opens
                // SelectionWebViewActivity with it passed on under the same "url" key.
                if (!TextUtils.equals(url,"")){
                    startActivity(new Intent(this, SelectionWebViewActivity.class).putExtra("url",url));

                }else {
                    ToastUtils.showShortToast("即将上市");
                }

                break;
        }
    }
}
