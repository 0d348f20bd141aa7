/*
 * Lets the user write a review with a star rating and up to about ten photos, then sends it to the
 * server. onCreate reads the ids from the intent, picks the title and requests camera and storage
 * permissions up front. initView wires the photo grid, the submit button and a text watcher that
 * keeps the button disabled while the text is blank. Photos come back through onActivityResult,
 * either as a camera capture copied to its own file or as paths from the album picker, and all of
 * them go into imageList. btnOkClicked validates the text and passes that list to
 * ProductCommentApi.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.gf.rruu.R;
import com.gf.rruu.adapter.FeedbackGridViewAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ProductCommentApi;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ActionSheetDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.photo.Bimp;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductCommentActivity extends BaseActivity {

     private final static int IMAGE_REQUEST_CODE = 0;
    private final static int CAMERA_REQUEST_CODE = 1;

    private EditText etContent;
    private GridView gvPhoto;
    private RatingBar ratingBar;
    private Button btnOK;

    private FeedbackGridViewAdapter adapter;
    private List<String> imageList;
    private File currPicFile;

    private String typeid;
    private String orderid;
    private String travelid;
    private String userid;
    private String comment;
    private String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment);

        if (getIntent() != null && getIntent().getExtras() != null) {
            typeid = getIntent().getExtras().getString("typeid", "");
            orderid = getIntent().getExtras().getString("orderid", "");
            travelid = getIntent().getExtras().getString("travelid", "");
            // Any orderid other than "0" forces typeid to "0". For example, orderid "123" gives
            // typeid "0", while orderid "0" keeps the passed typeid. When extras exist but have no
            // orderid, the default "" also differs from "0", so typeid becomes "0" there too.
            if (!orderid.equals("0"))
            {
                typeid = "0";
            }
        } else {
            typeid = "";
            orderid = "";
            travelid = "";
        }
        // Only typeid "2" gets the attraction-review title; every other value, including "" and
        // the forced "0", gets the order-review title.
        if (typeid.equals("2"))
        {
            initTopBar("景点评价");
        }
        else
        {
            initTopBar("订单评价");
        }
        initView();

        // Both callbacks are empty, so a denial is not handled here. The camera permission is
        // checked again when the user picks the camera option in showDialog.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new PermissionsResultAction() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });

        // 友盟统计代码
        MobclickAgent.onEvent(this, "product_comment_view", DataMgr.getEventLabelMap());
        // talking data统计代码
        TCAgent.onEvent(this, "product_comment_view",
                "商品评价页面", DataMgr.getEventLabelMap());

    }

    private void initView() {
        etContent = (EditText) findView(R.id.etContent);
        gvPhoto = (GridView) findView(R.id.gvPhoto);
        ratingBar = (RatingBar) findView(R.id.ratingBar);
        btnOK = (Button) findView(R.id.btnOK);

        adapter = new FeedbackGridViewAdapter(mContext);
        gvPhoto.setAdapter(adapter);
        // onDelete ignores an index beyond the current list, and then re-pushes the shortened list
        // so the grid redraws. onAdd opens the camera/album chooser.
        adapter.listener = new FeedbackGridViewAdapter.FeedbackGridViewAdapterListener() {
            @Override
            public void onDelete(int index) {
                if (imageList != null && imageList.size() > index) {
                    String str = imageList.get(index);
                    imageList.remove(index);
                    adapter.setDataList(imageList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdd() {
                showDialog();
            }
        };
        imageList = new ArrayList<String>();
        // The camera always writes to this one cache file, so each capture overwrites the last.
        // onActivityResult copies it to a uniquely named file before keeping it.
        currPicFile = new File(FileUtils.getDiskCacheDir(mContext).getPath() + "/pic.png");

        // The button starts disabled and only the text watcher enables it. btnOkClicked still
        // re-checks the length rules because they are stricter than "not blank".
        btnOK.setEnabled(false);
        btnOK.setBackgroundResource(R.drawable.shape_gray_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOkClicked();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();

                if (str.isEmpty()) {
                    btnOK.setEnabled(false);
                    btnOK.setBackgroundResource(R.drawable.shape_gray_btn);
                } else {
                    btnOK.setEnabled(true);
                    btnOK.setBackgroundResource(R.drawable.shape_orange_btn);
                }
                // The check uses the trimmed length, but the cut is made at index 500 of the raw
                // text. Deleting re-enters afterTextChanged with at most 500 characters, so the
                // toast does not repeat.
                if (str.length() > 500) {
                    s.delete(500, s.toString().length());
                    ToastUtils.show(mContext, "最多只能输入500个字符", 1500);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an explicit cancel is ignored; any other result code is treated as success for both
        // request codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == CAMERA_REQUEST_CODE) {
            Uri uri = Uri.fromFile(currPicFile);
            // The millisecond timestamp in the file name keeps successive captures apart, e.g. two
            // shots taken a second apart get names differing by about 1000.
            String imageUrl = FileUtils.FeedbackImagePath + System.currentTimeMillis();

            try {
                // If the copy fails, the photo is not added to the list and a message is shown.
                FileUtils.copyFile(uri, imageUrl, mContext);

                imageList.add(imageUrl);
                adapter.setDataList(imageList);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "照片保存失败，请重试");
            }
        } else if (requestCode == IMAGE_REQUEST_CODE) {
            // The album selection is read from the static Bimp.tempSelectBitmap list, not from the
            // result intent. Every entry in it is appended after the photos already held.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                imageList.add(Bimp.tempSelectBitmap.get(i).getImagePath());
            }
            adapter.setDataList(imageList);
            adapter.notifyDataSetChanged();
        }
    }

    private void btnOkClicked() {
        String str = etContent.getText().toString().trim();
        // The rules run on trimmed text in this order: empty, fewer than 10 characters, more than
        // 500. Only the first failing rule is shown.
        if (str.length() == 0) {
            ToastUtils.show(mContext, "请输入评价信息");
            return;
        }
        if (str.length() < 10) {
            ToastUtils.show(mContext, "评价不能少于10个字！");
            return;
        }
        if (str.length() > 500) {
            ToastUtils.show(mContext, "最多只能输入500个字符");
            return;
        }
        // 友盟统计代码
        MobclickAgent.onEvent(mContext, "product_send_comment_click_event", DataMgr.getEventLabelMap());
        // talking data统计代码
        TCAgent.onEvent(mContext, "product_send_comment_click_event",
                "商品评价页面提交评价点击", DataMgr.getEventLabelMap());

        showWaitingDialog(mContext);
        ProductCommentApi api = new ProductCommentApi();
        // A result counts as success only when the HTTP code is 200 and the content code is 0;
        // only then does the screen close. Otherwise the transport or server message is shown and
        // the user can retry.
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        ToastUtils.show(mContext, "评价成功！");
                        finish();
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        // These fields are filled just before sending. The rating is a float, so four and a half
        // stars is sent as "4.5".
        userid = String.valueOf(LoginMgr.shareInstance().getUserId());
        comment = etContent.getText().toString().trim();
        score = String.valueOf(ratingBar.getRating());

        api.sendRequest(typeid, userid, orderid, travelid, comment, score, imageList);
    }

    private void showDialog() {
        // The chooser is refused once ten or more images are held. At nine it still opens, so a
        // capture can bring the count to ten, and the album may add several at once.
        if (imageList.size() > 9) {
            ToastUtils.show(mContext, "最多只能上传10张图片");
            return;
        }
        new ActionSheetDialog(mContext).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //判断是否有相机权限，没有则提示用户去设置中打开
                                boolean permission = PermissionsManager.getInstance()
                                        .hasPermission(mContext, Manifest.permission.CAMERA);
                                if (!permission) {
                                    ToastUtils.show(mContext, "你已拒绝使用相机，如果需要使用相机，请打开应用的相机权限（设置->应用->任游->权限）", 2000);
                                } else {
                                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currPicFile));
                                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                }
                            }
                        }).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Bundle b = new Bundle();
                        // The count already held is passed so the album screen knows how many
                        // photos exist.
                        b.putInt("photoNum", imageList.size());
                        UIHelper.startActivityForResult(mContext, AlbumActivity.class, b, IMAGE_REQUEST_CODE);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every file in the feedback image folder is removed when the screen is destroyed,
        // including the copies made from camera captures.
        FileUtils.deleteAllFiles(new File(FileUtils.FeedbackImagePath));
    }
}
