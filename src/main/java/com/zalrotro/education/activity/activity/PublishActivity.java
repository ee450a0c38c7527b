/*
 * Provides a form for publishing an activity with a title, photos, start and end dates, a meeting
 * place, a person in charge, contact details and a description. Photos come back from
 * PicSelectActivity and the grid adapter's screens through onActivityResult and are kept in
 * selecteds. The date dialogs set both the shown text and a seconds timestamp. A confirm tap runs
 * isValidate, then uploads the selected images. Only a successful upload leads to toAddAgentAct,
 * which sends the form with the returned image URLs as JSON. A successful publish closes the
 * screen, so the order is always validate, upload, then publish.
 */
package com.zalrotro.education.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.GvPhotoAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ImagePathBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.utils.UtilManager;
import com.zalrotro.education.view.GridViewForScrollView;
import com.zalrotro.education.widget.ShowYearDialog;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;

/**
 * 发布活动
 */
public class PublishActivity extends BaseActivity {

    @ViewInject(R.id.tvSelect)
    private TextView tvSelect;
    @ViewInject(R.id.gvPhoto)
    private GridViewForScrollView gvPhoto;
    @ViewInject(R.id.etTitle)
    private EditText etTitle;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.etAddress)
    private EditText etAddress;
    @ViewInject(R.id.etMan)
    private EditText etMan;
    @ViewInject(R.id.etNum)
    private EditText etNum;
    @ViewInject(R.id.etDesc)
    private EditText etDesc;
    @ViewInject(R.id.tvSure)
    private TextView tvSure;

    private GvPhotoAdapter adapter;
    /**
     * Null until the first picker result arrives; afterwards it is replaced or changed in place by
     * the later results in onActivityResult.
     */
    private List<ImageBean> selecteds;
    private String user_id;
    private String title;
    /**
     * Set only by the start-date dialog callback; while no date has been picked it stays null and
     * isValidate rejects the form.
     */
    private String startTime;
    private String endTime;
    private String address;
    /**
     * man is sent as link_man and num as link_tel.
     */
    private String man;
    private String num;
    private String desc;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTopTitle("活动");
        if (DbManager.getUserDao(this).getUser() != null) {
            user_id = DbManager.getUserDao(this).getUser().user_id;
        }
    }

    @Override
    public void setListener() {
        // Registers the back handler; the rlBack case in onClick then closes the screen.
        setBack();
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelect:
                Intent intent = new Intent(PublishActivity.this,
                        PicSelectActivity.class);
                // The picker gets select_count 0, and its result is recognised in onActivityResult
                // by request code 291.
                intent.putExtra("select_count", 0);
                startActivityForResult(intent, 291);
                break;
            case R.id.tvSure:
                if (isValidate()) {
                    // Keys follow the selection order, so three photos give image0, image1 and
                    // image2.
                    Map<String, FileBody> fileMaps = new HashMap<String, FileBody>();
                    for (int i = 0; i < selecteds.size(); i++) {
                        FileBody fileBody = new FileBody(new File(
                                selecteds.get(i).path));
                        fileMaps.put("image" + i, fileBody);
                    }
                    // "activity" is passed as the upload type; the publish request starts only
                    // after this upload succeeds.
                    toUploadImages("activity", fileMaps);
                }
                break;
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvStartTime:
                ShowYearDialog dialog = new ShowYearDialog(this,
                        tvStartTime.getText().toString());
                dialog.builder().show();
                dialog.setOnSaveDay(new ShowYearDialog.OnsaveDayListener() {
                    @Override
                    public void setDay(String saveDay, int ages) {
                        tvStartTime.setText(saveDay);
                        // The value from dateToTm is divided by 1000 before it is turned into a
                        // string, so a value of 1500000000000 is stored as "1500000000".
                        startTime = EducationUtil.dateToTm(saveDay) / 1000 + "";
                    }
                });
                break;
            case R.id.tvEndTime:
                ShowYearDialog dialogEnd = new ShowYearDialog(this,
                        tvEndTime.getText().toString());
                dialogEnd.builder().show();
                dialogEnd.setOnSaveDay(new ShowYearDialog.OnsaveDayListener() {
                    @Override
                    public void setDay(String saveDay, int ages) {
                        tvEndTime.setText(saveDay);
                        // In seconds, as startTime.
                        endTime = EducationUtil.dateToTm(saveDay) / 1000 + "";
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one without data leaves the current selection as it is.
        if (requestCode == 291 && resultCode == RESULT_OK && data != null) {
            // A result from the picker replaces the whole selection, shows the grid and hides the
            // select button.
            gvPhoto.setVisibility(View.VISIBLE);
            // 选中图片的路径集合
            selecteds = (List<ImageBean>) data.getSerializableExtra("images");
            if (adapter == null) {
                adapter = new GvPhotoAdapter(selecteds, this);
                gvPhoto.setAdapter(adapter);
            } else {
                adapter.notifyDataChange(selecteds);
            }
            tvSelect.setVisibility(View.GONE);
        }
        // Photos added from the grid are appended to the existing list in place, and the adapter
        // is only notified.
        if (requestCode == GvPhotoAdapter.ADD_CODE && resultCode == RESULT_OK && data != null) {
            // 选中图片的路径集合
            List<ImageBean> addSelect = (List<ImageBean>) data
                    .getSerializableExtra("images");
            selecteds.addAll(addSelect);
            adapter.notifyDataSetChanged();
        }
        // Code 1110: with more than one image, the list is replaced by M_LIST. Otherwise the last
        // image was deleted: the selection is emptied, the grid hidden and the select button shown.
        if (requestCode == GvPhotoAdapter.BROWSE_CODE && resultCode == RESULT_OK && data != null) {
            if (selecteds.size() > 1) {
                selecteds = (List<ImageBean>) data
                        .getSerializableExtra("M_LIST");
                adapter.notifyDataChange(selecteds);
            } else {
                selecteds.clear();
                gvPhoto.setVisibility(View.GONE);
                tvSelect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the activity fields to the user engine. On success it shows the server message and
     * closes the screen; on failure it only shows the message; a null result does nothing.
     */
    private void toAddAgentAct(final String user_id, final String title,
                               final String img_list, final String start_time,
                               final String end_time, final String address,
                               final String link_man, final String link_tel,
                               final String desc) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getUserEngine()
                        .addAgencyAct(user_id, title, img_list, start_time,
                                end_time, address, link_man, link_tel, desc);
            }

            @Override
            protected void onPostExecute(ResultBean<Object> result) {
                // A null result gives no feedback, and the screen stays open.
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(PublishActivity.this,
                                result.msg);
                        finish();
                    } else {
                        MyToastUtils.showShortToast(PublishActivity.this,
                                result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * 上传图片
     */
    private void toUploadImages(final String type,
                               final Map<String, FileBody> fileMaps) {
        // Uploads the multipart images through the image engine. On success it continues with
        // toAddAgentAct; on failure it shows the server message.
        new HttpTask<Void, Void, ResultBean<ImagePathBean>>(this) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResultBean<ImagePathBean> doInBackground(Void... params) {
                return EngineManager.getImageEngine()
                        .toUploadImage(type, fileMaps);
            }

            @Override
            protected void onPostExecute(ResultBean<ImagePathBean> result) {
                // The progress dialog is cancelled before the result is checked, so it closes on
                // every outcome, a null result included.
                UtilManager.getProUtil().dialogCancel();
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        // The fields used here are the values isValidate stored at the time of the
                        // tap, with startTime and endTime as the date dialogs set them.
                        toAddAgentAct(user_id, title,
                                GsonUtils.bean2Json(result.data.img_url),
                                startTime, endTime, address, man, num, desc);
                    } else {
                        // Failure messages use the application context rather than the activity.
                        MyToastUtils
                                .showShortToast(getApplicationContext(),
                                        result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * Reads every field, trimmed, into the members; startTime and endTime keep the picked days in
     * seconds. Then it checks the fields in order and shows a toast for the first empty one. It
     * returns true only when all are filled and at least one photo is selected.
     */
    private boolean isValidate() {
        title = etTitle.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        man = etMan.getText().toString().trim();
        num = etNum.getText().toString().trim();
        desc = etDesc.getText().toString().trim();
        // The checks run in this order, so with an empty title and no photos only the title
        // message appears.
        if (TextUtils.isEmpty(title)) {
            MyToastUtils.showShortToast(this, "请输入活动标题");
        } else if (selecteds == null || selecteds.size() == 0) {
            MyToastUtils.showShortToast(this, "至少选择一张照片");
        } else if (TextUtils.isEmpty(startTime)) {
            MyToastUtils.showShortToast(this, "请输入活动开始时间");
        } else if (TextUtils.isEmpty(endTime)) {
            MyToastUtils.showShortToast(this, "请输入活动结束时间");
        } else if (TextUtils.isEmpty(address)) {
            MyToastUtils.showShortToast(this, "请输入集合地点");
        } else if (TextUtils.isEmpty(man)) {
            MyToastUtils.showShortToast(this, "请输入活动负责人");
        } else if (TextUtils.isEmpty(num)) {
            MyToastUtils.showShortToast(this, "请输入联系方式");
        } else if (TextUtils.isEmpty(desc)) {
            MyToastUtils.showShortToast(this, "请输入详情描述");
        } else {
            return true;
        }
        return false;
    }

}
