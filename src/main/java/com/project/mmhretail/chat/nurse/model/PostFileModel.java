/*
 * Uploads one local file as a multipart form with a signature, timestamp and nonce, then routes
 * the result by media type. The type string is appended to the url after '#'. Both result
 * callbacks pass serviceId to typeOf and switch on "3" image, "2" audio or "4" video. Each type
 * has its own list and its own success and failure codes. analyzeJson returns a one-bean list only
 * when msg equals "success" and null otherwise. Type "1" and unknown types match no case and get
 * no callback.
 */
package com.project.mmhretail.chat.nurse.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

//上传文件
public class PostFileModel extends PostBaseModel {
    /**
     * One list per media type, each replaced by the latest successful upload of that type.
     */
    List<PostFileHintBean> mImgList = new ArrayList<>();
    List<PostFileHintBean> mVideoList = new ArrayList<>();
    List<PostFileHintBean> mAudioList = new ArrayList<>();

    //加载新的数据
    public void postLoadJson(String url, String path, String sendType) {
        Log.e("MLOG", sendType + "sendType");
        Random random = new Random();
        int nonce = random.nextInt();
        File file = new File(path);
        if (file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            RequestBody body = RequestBody.create(MediaType.parse("*/*"), file);
            // The timestamp and nonce sent as parts are the ones signed, so the signature matches
            // the request.
            long timStamp = System.currentTimeMillis();
            builder.addFormDataPart("filePath", path, body)
                    .addFormDataPart("signature", postSignToken(timStamp + "", nonce + ""))
                    .addFormDataPart("timestamp", timStamp + "")
                    .addFormDataPart("nonce", nonce + "");
            // The type goes as the url's fragment; see typeOf.
            getJsonData(url + "#" + sendType, builder.build());
        }
    }

    //解析json字符串
    @Override
    public List<PostFileHintBean> analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");

            // Only a "success" reply yields a list, and only then is the info text toasted; any
            // other msg returns null.
            if (TextUtils.equals(msg, "success")) {
                JSONObject object = jsonObject.getJSONObject("data");
                List<PostFileHintBean> list = new ArrayList<>();
                PostFileHintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<PostFileHintBean>() {
                }.getType(), object.toString());
                list.add(bean);
                ToastUtils.showShortToast(info);
                return list;
            } else {
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            // Parse errors are only logged here; no code goes through bridge from this method.
            return null;
        }

    }

    //返回成功
    public void postImgSuccess(String msg) {
        bridge.bridge(20, null, msg);
    }

    //失败
    public void postImgFail(String msg) {
        bridge.bridge(21, null, msg);
    }

    //返回成功
    public void postVideoSuccess(String msg) {
        bridge.bridge(24, null, msg);
    }

    //失败
    public void postVideoFail(String msg) {
        bridge.bridge(25, null, msg);
    }

    //返回成功
    public void postAudioSuccess(String msg) {
        bridge.bridge(26, null, msg);
    }

    //失败
    public void postAudioFail(String msg) {
        bridge.bridge(27, null, msg);
    }


    public List<PostFileHintBean> getImgList() {
        return mImgList;
    }

    public List<PostFileHintBean> getVideoList() {
        return mVideoList;
    }

    public List<PostFileHintBean> getAudioList() {
        return mAudioList;
    }


    /**
     * 请求成功
     *
     * @param datas     集合
     * @param serviceId 请求走id
     */
    @Override
    public void postSuccessOnMainThread(List datas, String serviceId) {
        // Branches on the type code typeOf takes from serviceId; any value other than "3", "2" or
        // "4" sends nothing and changes no list.
        switch (typeOf(serviceId)) {
            //type 1文本2语音 3图片 4视频
            case "3":
                // A null or empty list counts as a failed upload. For example, a null list for an
                // image sends code 21 and leaves mImgList as it was.
                if (datas != null && datas.size() != 0) {
                    //发送失败list集合刷新或者集合有值正常情况
                    mImgList.clear();
                    mImgList.addAll(datas);
                    postImgSuccess("");

                } else {
                    postImgFail("");
                }
                break;
            case "2":
                // Audio uses mAudioList with codes 26 and 27. The order of cases does not matter,
                // since each string matches one case.
                if (datas != null && datas.size() != 0) {
                    //发送失败list集合刷新或者集合有值正常情况
                    mAudioList.clear();
                    mAudioList.addAll(datas);
                    postAudioSuccess("");

                } else {
                    postAudioFail("");
                }
                break;
            case "4":

                // Video uses mVideoList with codes 24 and 25.
                if (datas != null && datas.size() != 0) {
                    //list集合有值正常情况
                    mVideoList.clear();
                    mVideoList.addAll(datas);
                    postVideoSuccess("");

                } else {
                    postVideoFail("");
                }
                break;

        }
    }

    //请求失败
    @Override
    public void postFailedOnMainThread(String serviceId) {
        // Same routing as on success, with the fixed network-error text; unknown types send no
        // code.
        switch (typeOf(serviceId)) {
            //type 1文本2语音 3图片 4视频
            case "3":
                postImgFail("网络请求异常");
                break;
            case "2":

                postAudioFail("网络请求异常");
                break;
            case "4":
                postVideoFail("网络请求异常");
                break;

        }
    }

}
