/*
 * Posts a short "talk" made of a title, content and optional photos. Photos are first picked
 * through PicSelectActivity and then added or removed through the photo grid, and all three
 * results arrive in onActivityResult and are kept in selecteds. On confirm, isValidate copies the
 * trimmed fields into title and content. With photos, toUploadImages sends the files first and
 * passes the returned image URLs as JSON to addTalk. Without photos, addTalk gets the JSON of an
 * empty list. A successful post broadcasts FindFragment.UPDATE_FIND and closes the screen.
 */
package com.zalrotro.education.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.GvPhotoAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ImagePathBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.fragment.FindFragment;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.utils.UtilManager;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;

public class DynamicActivity extends BaseActivity {

    @ViewInject(R.id.tvSelect)
    private TextView tvSelect;
    @ViewInject(R.id.etTitle)
    private EditText etTitle;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.gvPhoto)
    private GridView gvPhoto;
    @ViewInject(R.id.tvSure)
    private TextView tvSure;

    /**
     * Null until the first pick returns. Each later pick, add or browse result replaces or changes
     * it.
     */
    private List<ImageBean> selecteds;
    private GvPhotoAdapter adapter;

    private String user_id;
    /**
     * Filled by isValidate and read again in the upload callback, so they must be set before any
     * upload starts.
     */
    public String title;
    public String content;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_dynamic);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTopTitle("说说");
        setBack();
        if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
            user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
        }
    }

    @Override
    public void setListener() {
        tvSelect.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelect:
                Intent it = new Intent(this, PicSelectActivity.class);
                // Request code 291 is the one onActivityResult matches to treat the reply as the
                // initial pick.
                it.putExtra("select_count", 0);
                startActivityForResult(it, 291);
                break;
            case R.id.tvSure:
                if (isValidate()) {
                    if (selecteds != null && selecteds.size() > 0) {
                        Map<String, FileBody> fileMaps = new HashMap<String, FileBody>();
                        // Each file gets its own key from its index, so three photos produce
                        // image0, image1 and image2.
                        for (int i = 0; i < selecteds.size(); i++) {
                            FileBody fileBody = new FileBody(new File((selecteds.get(i)).path));
                            fileMaps.put("image" + i, fileBody);
                        }
                        toUploadImages("talk", fileMaps);
                    } else {
                        // An empty list is serialized so that addTalk receives JSON for an empty
                        // list rather than null.
                        selecteds = new ArrayList<ImageBean>();
                        addTalk(user_id, title, GsonUtils.bean2Json(selecteds), content);
                    }
                }
                break;
            case R.id.rlBack:
                finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == RESULT_OK && data != null) {
            gvPhoto.setVisibility(View.VISIBLE);
            selecteds = (List<ImageBean>) data.getSerializableExtra("images");
            // The adapter is created on the first pick only. Later picks reuse it through
            // notifyDataChange.
            if (adapter == null) {
                adapter = new GvPhotoAdapter(selecteds, this);
                gvPhoto.setAdapter(adapter);
            } else {
                adapter.notifyDataChange(selecteds);
            }
            // Once photos exist, the select button hides and further additions go through the
            // grid.
            tvSelect.setVisibility(View.GONE);
        }
        if (requestCode == GvPhotoAdapter.ADD_CODE && resultCode == RESULT_OK && data != null) {
            List<ImageBean> addSelect = (List<ImageBean>) data.getSerializableExtra("images");
            // Appends to the existing list in place. This relies on selecteds and adapter having
            // been created by an earlier 291 result.
            selecteds.addAll(addSelect);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == GvPhotoAdapter.BROWSE_CODE && resultCode == RESULT_OK && data != null) {
            // With more than one photo, the browse screen's M_LIST replaces the list. With one,
            // the list is cleared and the select button returns, so that result is treated as
            // removing the last photo.
            if (selecteds.size() > 1) {
                selecteds = (List<ImageBean>) data.getSerializableExtra("M_LIST");
                adapter.notifyDataChange(selecteds);
            } else {
                selecteds.clear();
                gvPhoto.setVisibility(View.GONE);
                tvSelect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 字段验证
     */
    private boolean isValidate() {
        // Title is checked before content, and only the first empty field gets a toast and focus.
        boolean valid = false;

        // Trimming makes input of only whitespace count as empty.
        title = etTitle.getText().toString().trim();
        content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MyToastUtils.showShortToast(this, "请输入标题");
            etTitle.requestFocus();
        } else if (TextUtils.isEmpty(content)) {
            MyToastUtils.showShortToast(this, "请输入内容");
            etContent.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 发表
     */
    private void addTalk(final String user_id, final String title, final String img_list, final String content) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ResultBean<Object> doInBackground(Void... params) {

                return EngineManager.getTellEngine().addTalk(user_id, title, img_list, content);
            }

            @Override
            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(DynamicActivity.this, result.msg);
                        // Listeners for UPDATE_FIND are notified before the screen closes, so they
                        // can refresh.
                        sendBroadcast(new Intent(FindFragment.UPDATE_FIND));
                        finish();
                    } else {
                        MyToastUtils.showShortToast(DynamicActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * 上传图片
     */
    private void toUploadImages(final String type, final Map<String, FileBody> fileMaps) {
        new HttpTask<Void, Void, ResultBean<ImagePathBean>>(this) {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ResultBean<ImagePathBean> doInBackground(Void... params) {

                return EngineManager.getImageEngine().toUploadImage(type, fileMaps);
            }

            @Override
            protected void onPostExecute(ResultBean<ImagePathBean> result) {
                // Called before the result is examined, so the progress dialog is dismissed on
                // every outcome, a null reply included.
                UtilManager.getProUtil().dialogCancel();
                if (result != null) {
                    // On success the uploaded image URLs are serialized to JSON and handed to
                    // addTalk, chaining the second request after the first.
                    if ("succ".equals(result.rsp)) {
                        // 图片上传成功
                        addTalk(user_id, title, GsonUtils.bean2Json(result.data.img_url), content);
                    } else {

                        MyToastUtils.showShortToast(getApplicationContext(), result.msg);
                    }
                }
            }
        }.executeProxy();

    }

}
