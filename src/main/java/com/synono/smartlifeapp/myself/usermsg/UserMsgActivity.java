/*
 * Shows the user's profile (head image, phone, nickname, height, weight and region), lets it be
 * edited, and saves changes when the screen is left. initData takes a UserBean from the intent as
 * the baseline and fills the views; onResume asks UpdateInfoPresenter to reload data, and
 * returnSuccess refreshes the phone and the add-child button. Leaving by the back view or the back
 * key compares the views with the baseline and, if anything differs, shows mProgressBar and posts
 * the edits; updateUserSuccess then closes the screen. A new head image goes from the photo popup
 * through crop (request 4) to setImageToHeadView, which uploads the file; imgSuccess then sends
 * the returned URL as the new head image. mProgressBar's visibility also marks a save in progress.
 */
package com.synono.smartlifeapp.myself.usermsg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.bean.BabyInfoBean;
import com.project.mmhretail.chat.utils.FileUtils;
import cn.valnovia.mamhao.smartdevice.utils.KeyboardUtils;
import com.project.mmhretail.chat.utils.PermissionUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.AddressBean;
import com.synono.smartlifeapp.myself.babysmanage.AddChildActivity;
import com.synono.smartlifeapp.myself.presenter.IUserUpdateView;
import com.synono.smartlifeapp.myself.presenter.UpdateInfoPresenter;
import com.project.mmhretail.chat.utils.AddPhoto;
import com.synono.smartlifeapp.utils.AddressUtils;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.synono.smartlifeapp.utils.LocationJsonUtils;
import com.synono.smartlifeapp.utils.PickerViewManager;
import com.synono.smartlifeapp.utils.TypeUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 个人信息
 */

public class UserMsgActivity extends BaseActivity implements IUserUpdateView {

    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.user_phone)
    TextView userPhone;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_height)
    EditText editHeight;
    @BindView(R.id.edit_weight)
    EditText editWeight;
    @BindView(R.id.user_area)
    TextView userArea;
    @BindView(R.id.user_add)
    ImageView userAdd;
    @BindView(R.id.user_recyclerview)
    RecyclerView userRecyclerview;
    @BindView(R.id.progressBar)
    RelativeLayout mProgressBar;


    /**
     * Built once in initView from the bundled location data, with userArea as its target view;
     * shown when the region row is tapped.
     */
    private OptionsPickerView areaPrckerView;
    /**
     * Its result carries a list of chosen image paths under "select_result"; only the first is
     * cropped.
     */
    private static final int REQUEST_CAMERA_CODE = 0x00000002;
    /**
     * Same value as the literal case 4 in onActivityResult, whose result carries the bitmap used
     * as the head image.
     */
    private static final int CODE_RESULT_REQUEST = 4;

    /**
     * Handed to the photo popup each time the head-image row is tapped.
     */
    List<String> mPicImageList = new ArrayList<>();

    /**
     * A grant triggers nothing here; on M and above the head-image click checks both permissions
     * again itself.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    /**
     * These values are filled by getMsgInfo before each updateUser call; sex and birth are not
     * assigned anywhere in this class, so updateUser gets empty strings for them.
     */
    String imgUrl = "";
    String nickName = "";
    String mobile = "";
    String sex = "";
    String birth = "";
    String height = "";
    String province = "";
    String city = "";
    String area = "";
    String weight = "";


    /**
     * Baseline for change detection in canUpDateInfo; null if the intent had no "userinfo" extra.
     */
    private UserBean userinfo;
    private UpdateInfoPresenter presenter;

    List<BabyInfoBean> mBabyList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_msg;
    }

    @Override
    public void fail(String hint) {
        ToastUtils.showShortToast(hint);
    }

    @Override
    protected void initData() {
        // The cast fails with ClassCastException if the extra holds another Serializable type.
        userinfo = (UserBean) getIntent().getSerializableExtra("userinfo");
        presenter = new UpdateInfoPresenter(this);
        setUserInfo();

        // On M and above the camera and storage permissions are requested at startup, so they are
        // usually settled before the head-image row is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestCameraAndWritePermissions(this, mPermissionGrant);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionUtils, which is given mPermissionGrant for the
        // callback.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Empty height, weight and province are stored back as "" because TextUtils.equals treats null
     * and "" as different, so without this canUpDateInfo would report a change for an untouched
     * empty field. Region is shown as "province-city-area"; nothing happens if userinfo is null.
     */
    public void setUserInfo() {
        if (userinfo != null) {

            imgUrl = userinfo.getHeadImg();
            Glide.with(UserMsgActivity.this).load(userinfo.getHeadImg()).error(R.drawable.touxiang).placeholder(R.drawable.touxiang).bitmapTransform(new GlideCircleTransform(UserMsgActivity.this)).into(userIcon);
            userPhone.setText(userinfo.getMobile());
            editName.setText(userinfo.getNickName());
            if (TextUtils.isEmpty(userinfo.getHeight())) {
                editHeight.setText("");
                userinfo.setHeight("");
            } else {
                editHeight.setText(userinfo.getHeight());
            }

            if (TextUtils.isEmpty(userinfo.getWeight())) {
                editWeight.setText("");
                userinfo.setWeight("");
            } else {
                editWeight.setText(userinfo.getWeight());
            }

            if (!TextUtils.isEmpty(userinfo.getProvince()) && !TextUtils.equals(userinfo.getProvince(), "")) {
                userArea.setText(userinfo.getProvince() + "-" + userinfo.getCity() + "-" + userinfo.getArea());
            } else {
                userArea.setText("");
                userinfo.setProvince("");
            }
        }
    }

    /**
     * Compares nickname, height, weight and the province, city and area. Needs userinfo to be
     * non-null.
     */
    public boolean canUpDateInfo() {
        // The last clause catches a new city or area that keeps the same province: with baseline
        // "A-B-C" and a chosen "A-B-D", the first-part check matches but the joined string
        // differs, so the result is true.
        if (!TextUtils.equals(userinfo.getNickName(), editName.getText()) || !TextUtils.equals(userinfo.getHeight(), editHeight.getText()) || !TextUtils.equals(userinfo.getWeight(), editWeight.getText()) || !TextUtils.equals(userinfo.getProvince(), TypeUtils.getFirstStr(userArea.getText().toString()))
                || (!TextUtils.isEmpty(userinfo.getProvince()) && !TextUtils.equals(userinfo.getProvince() + "-" + userinfo.getCity() + "-" + userinfo.getArea(), userArea.getText()))) {
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        setAddress(userArea);
    }

    /**
     * The picker takes three nested lists, one each for provinces, cities and areas; all three
     * AddressUtils calls receive the same cityNameBeanList, created empty here.
     */
    private void setAddress(final TextView view) {
        List<AddressBean> addressBeanList = LocationJsonUtils.analyzeJson();
        List<List<AddressBean.CityBean>> cityNameBeanList = new ArrayList<List<AddressBean.CityBean>>();

        List<String> provinceList = AddressUtils.getProvinceList(addressBeanList, cityNameBeanList);
        List<List<String>> cityList = AddressUtils.getCityList(addressBeanList, cityNameBeanList);
        List<List<List<String>>> areaList = AddressUtils.getAreaList(addressBeanList, cityNameBeanList);

        areaPrckerView = PickerViewManager.createThreePicker(provinceList, cityList, areaList, this, view);
    }


    @OnClick({R.id.back, R.id.user_icon_layout, R.id.user_area_layout, R.id.user_add, R.id.user_phone_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Saves only if something changed and no save is running; a second press while
                // mProgressBar is visible finishes the activity without waiting for the result.
                if (canUpDateInfo() && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    postUserInfo();
                } else {
                    AppManager.getAppManager().finishActivity();
                }
                break;
            case R.id.user_icon_layout:
                KeyboardUtils.hideKeyboard(UserMsgActivity.this);
                // On M and above the photo popup opens only when both storage and camera
                // permissions are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both permissions are checked again here because the startup request may have
                    // been denied.
                    if (ApkUtils.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && ApkUtils.hasPermission(android.Manifest.permission.CAMERA)) {
                        AddPhoto.showPopupWindow(getLayoutId(), mPicImageList, this, 1);
                    } else {
                        ToastUtils.showShortToast("你禁止了相册和拍照的功能");
                    }
                } else {
                    AddPhoto.showPopupWindow(getLayoutId(), mPicImageList, this, 1);
                }
                break;
            case R.id.user_area_layout:
                KeyboardUtils.hideKeyboard(UserMsgActivity.this);
                areaPrckerView.show();
                break;
            case R.id.user_phone_layout:
                // The phone shown on screen, which returnSuccess may have refreshed, is passed as
                // the "phone" extra.
                startActivity(new Intent(UserMsgActivity.this, VerifyPhoneActivity.class).putExtra("phone", userPhone.getText().toString()));
                break;
            case R.id.user_add:
                startActivity(new Intent(UserMsgActivity.this, AddChildActivity.class));
                break;
        }
    }

    /**
     * The result comes back through updateUserSuccess or updateUserFail.
     */
    public void postUserInfo() {
        getMsgInfo();
        presenter.updateUser("https://api.example/appService/modifySelfInfo", nickName, sex, birth, height, weight, province, city, area);
    }

    /**
     * A field is taken only when its view is non-empty, so a cleared field keeps the value from an
     * earlier call ("" on the first call). The region text is split by TypeUtils into province,
     * city and area.
     */
    public void getMsgInfo() {
        if (!TextUtils.isEmpty(editName.getText())) {
            nickName = editName.getText().toString();
        }
        if (!TextUtils.isEmpty(editHeight.getText())) {
            height = editHeight.getText().toString();
        }
        if (!TextUtils.isEmpty(editWeight.getText())) {
            weight = editWeight.getText().toString();
        }
        if (!TextUtils.isEmpty(userArea.getText())) {
            province = TypeUtils.getFirstStr(userArea.getText().toString());
            city = TypeUtils.getSecondStr(userArea.getText().toString());
            area = TypeUtils.getThridStr(userArea.getText().toString());
        }

    }

    @Override
    public void onBackPressed() {
        // Same save-or-leave rule as the back view in onViewClicked.
        if (canUpDateInfo() && mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
            postUserInfo();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop screen leaves the current head image unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 is handled as a camera capture whose file path is held by
                // AddPhoto.captureManager; the photo is added to the gallery and then sent to
                // crop.
                case 1:
                    if (AddPhoto.captureManager.getCurrentPhotoPath() != null) {
                        AddPhoto.captureManager.galleryAddPic();
                        String imagePaht = AddPhoto.captureManager.getCurrentPhotoPath();
                        File file = new File(imagePaht);
                        Uri uri = Uri.fromFile(file);
                        AddPhoto.cropRawPhoto(UserMsgActivity.this, uri);
                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> Commentimages = data.getStringArrayListExtra("select_result");
                    File c_file = new File(Commentimages.get(0));
                    AddPhoto.cropRawPhoto(UserMsgActivity.this, Uri.fromFile(c_file));
                    break;
                // Crop result; data may be null, in which case the head image is not changed.
                case 4:
                    if (data != null)
                        setImageToHeadView(data);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The cropped bitmap from the "data" extra is encoded as PNG at quality 100 into bytes for the
     * preview and also saved as "icon.png" in the external cache dir for upload. The preview is
     * drawn right away, before the upload finishes; no upload starts if saveBitmap returns null.
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            File file = new File(BaseApp.getContext().getExternalCacheDir(), "icon.png");
            String path = FileUtils.saveBitmap(photo, file);

            if (path != null) {//上传图片
                presenter.postImg("https://api.example/appService/uploadImg", path);
            }
            Glide.with(UserMsgActivity.this).load(bytes).bitmapTransform(new GlideCircleTransform(UserMsgActivity.this)).into(userIcon);
        }
    }

    /**
     * Second step of the head-image change: the first URL returned by the file upload is sent as
     * the new head image. An empty or missing list stops the chain, and nothing runs after
     * onDestroy has cleared presenter.
     */
    @Override
    public void imgSuccess(String hint) {
        if (presenter != null) {
            List<PostFileHintBean> listImgUrl = presenter.getListImgUrl();
            if (listImgUrl == null || listImgUrl.size() == 0) {
                return;
            }
            String url = listImgUrl.get(0).getUrl();
            presenter.updateImg("https://api.example/appService/uploadHeadImg", url);

        }
    }

    @Override
    public void imgFail(String hint) {
        ToastUtils.showShortToast(hint);
    }

    @Override
    public void updateImgSuccess(String hint) {
        ToastUtils.showShortToast(hint);
    }

    @Override
    public void updateImgFail(String hint) {
        ToastUtils.showShortToast(hint);
    }

    /**
     * The activity closes only on success; if mProgressBar is null nothing happens, including the
     * toast.
     */
    @Override
    public void updateUserSuccess(String hint) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            ToastUtils.showShortToast("上传成功");
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void updateUserFail(String hint) {
        // Hiding the progress bar lets the next back press try the save again.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the phone change flow, so the
        // shown number stays current.
        presenter.loadUserData("https://api.example/appService/getSelfInfo");
    }

    /**
     * Drops family entries of type "0" from the loaded list, walking backwards so removals don't
     * shift unvisited indexes, and hides the add button when exactly two remain. Example: types
     * ["0","1","1"] leave two, so the button is hidden; ["1"] keeps it visible. Nothing runs if
     * the view is unbound or no user came back.
     */
    @Override
    public void returnSuccess() {
        if (userRecyclerview != null) {
            List<UserBean> userBean = presenter.getUserBean();
            if (userBean == null || userBean.size() == 0) {
                return;
            }
            List<UserBean.FamilyListBean> familyList = userBean.get(0).getFamilyList();
            UserInfoUtils.saveBabyInfo(userBean.get(0),mBabyList);
            for (int i = familyList.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(familyList.get(i).getType(), "0")) {
                    familyList.remove(i);
                }
            }
            if (familyList.size() == 2) {
                userAdd.setVisibility(View.GONE);
            } else {
                userAdd.setVisibility(View.VISIBLE);
            }
            userPhone.setText(userBean.get(0).getMobile());

        }
    }

    /**
     * presenter is detached and cleared, so callbacks that check presenter, such as imgSuccess, do
     * nothing afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }



}
