/*
 * Lets the user create a new store record or edit one passed in the "data" extra, and handles the
 * store's photos on the same screen. Photos sit in imagePathList, which ends with an "add"
 * placeholder (status 0). New camera shots or gallery picks are inserted before that placeholder
 * and uploaded one by one. Each successful upload adds the server-issued id to imgIds, and a
 * picture already on the server (status 5) is counted in picHave. The region and map-location
 * pickers report back through onActivityResult. save checks the form, builds the request
 * parameters, joins the image ids, and asks for confirmation when fewer pictures are uploaded than
 * are shown.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.ImagePickerAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.model.Photo;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;

import com.example.imagepicker.activity.PhotoWallActivity;
import com.example.imagepicker.utils.ScreenUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddOrUpdateStore extends Container implements View.OnClickListener {

    private static final String TAG = "ActivityAddOrUpdateStore";

    /**
     * Request code for the province/city/district picker. It must differ from requestCode_photo,
     * requestCode_selectAddr and FLAG_CHOOSE_PHONE so the onActivityResult switch can tell the
     * results apart.
     */
    private static final int requestCode_Address = 0x11; //请求省市区地址
    /**
     * Request code for the multi-select photo wall; its result carries a "paths" string list.
     */
    private static final int requestCode_photo = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file name across recreation of the activity, since the
        // FLAG_CHOOSE_PHONE branch rebuilds the captured file's path from it.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
        }
        mContext = this;
        setContentView(R.layout.activity_add_or_update_store);
        MyActivityManager.getInstance().addActivity(this);
        // A null vo means add mode. This one check picks the header text, whether setData runs,
        // and where save takes pId and the region fields from.
        vo = (DoorVO) getIntent().getSerializableExtra("data");
        ScreenUtils.initScreen(this);
        initTitle();
        // initView must run before setData: setData writes into the views that initView binds and
        // replaces the placeholder that initView puts in imagePathList.
        initView();
        initArea();
        if (vo != null) {
            setData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    /**
     * Copies vo into the form and the local state. Status 2 shows items[0] ("在线", online) and any
     * other value shows items[1]; save turns the label back into 2 or 3.
     */
    private void setData() {
        et_address_name.setText(vo.getName());
        sprovice = vo.getProvince();
        scity = vo.getCity();
        sdistrict = vo.getRegion();
        tv_address_ssq.setText(vo.getProvince() + " " + vo.getCity() + " " + vo.getRegion());
        lat = vo.getLatitude();
        lon = vo.getLongitude();
        tv_address_detail.setText(vo.getAddress());
        et_door_man.setText(vo.getContacts());
        et_door_phone.setText(vo.getPhone());
        if (vo.getStatus() == 2) {
            tv_door_status.setText(items[0]);
        } else {
            tv_door_status.setText(items[1]);
        }
        List<Photo> photo = vo.getImgList();
        // Marks server-side pictures as status 5 and prefixes the host to their relative path, so
        // a tap opens the full URL and a long press offers server deletion. These are the Photo
        // objects from vo's own list.
        for (Photo p : photo) {
            p.setStatus(5);
            p.setImgPath("https://app.store-service.example" + p.getImgPath());
        }
        // picHave counts pictures already on the server. save adds it to imgIds.size() to see
        // whether every non-placeholder entry has an id.
        picHave=photo.size();
        Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
        photo_add.setStatus(0);
        photo.add(photo_add);
        // Contents are replaced in place rather than by assigning a new list, so the adapter built
        // in initView over imagePathList keeps pointing at the same list; the clear also drops
        // initView's placeholder, leaving one placeholder at the end.
        imagePathList.clear();
        imgIds.clear();
        imagePathList.addAll(photo);
    }

    /**
     * In add mode the header reads "添加门店信息" and tv_right is hidden; in edit mode it reads "修改门店信息"
     * and tv_right is shown. A "title" extra overrides the header text and hides tv_right in
     * either mode.
     */
    private void initTitle() {
        if (vo == null) {
            ((TextView) findViewById(R.id.tv_header)).setText("添加门店信息");
            textView(R.id.tv_right).setVisibility(View.GONE);
        } else {
            textView(R.id.tv_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_header)).setText("修改门店信息");
        }
        if (getIntent().getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.tv_header)).setText(getIntent().getStringExtra("title"));
            textView(R.id.tv_right).setVisibility(View.GONE);
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        button(R.id.btn_save).setOnClickListener(this);
        et_address_name = editText(R.id.et_address_name);
        et_door_man = editText(R.id.et_door_man);
        et_door_phone = editText(R.id.et_door_phone);
        tv_door_status = textView(R.id.tv_door_status);
        findViewById(R.id.ll_door_status).setOnClickListener(this);
        tv_address_ssq = textView(R.id.tv_address_ssq);
        tv_address_detail = textView(R.id.tv_address_detail);
        tv_address_detail.setOnClickListener(this);

        MyGridView mainGV = (MyGridView) findViewById(R.id.main_gridView);
        // The grid starts with only the add placeholder, so the add button shows even with no
        // photos.
        Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
        photo_add.setStatus(0);
        imagePathList.add(photo_add);
        adapter = new ImagePickerAdapter(this, imagePathList);
        mainGV.setAdapter(adapter);
        mainGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "选择图片" + imagePathList.get(position).getImgPath());
                // The last grid position is the add placeholder. Tapping it opens the "拍照 /
                // 从相册中选取" (camera / album) choice, which cameraListener handles.
                if (position == imagePathList.size() - 1) {
                    Log.d(TAG, "选择图片");
                    String[] array = {"拍照", "从相册中选取"};
                    AlertUtils.alert(mContext, array, "上传图片", cameraListener);
                } else {
                    Photo photo = imagePathList.get(position);
                    if (photo.getStatus() == 1) {
                        showErrorMsg("正在上传，请稍候...");
                    } else if (photo.getStatus() == 2) {
                        startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", "file:///" + photo.getImgPath()));
                    } else if (photo.getStatus() == 3) {
                        // The status is set to 1 before the retry so that further taps get the
                        // wait message instead of starting a second upload.
                        photo.setStatus(1);
                        adapter.notifyDataSetChanged();
                        uploadImg(photo.getImgPath(), imagePathList.get(position));
                    } else if (photo.getStatus() == 5) {
                        startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", photo.getImgPath()));
                    }
                }
            }
        });
        mainGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                final Photo photo = imagePathList.get(position);
                Log.d(TAG, "删除图片" + photo.getImgPath());
                if (position == imagePathList.size() - 1) {
                } else {
                    // Local pictures (status 2 or 3) are only dropped from the list and from
                    // imgIds after confirmation. A failed picture has no id, so removing it from
                    // imgIds leaves imgIds unchanged.
                    if (photo.getStatus() == 2 || photo.getStatus() == 3) {
                        String msg = "该图片暂不上传？";
                        AlertUtils.alert("提示", msg, mContext, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                imagePathList.remove(photo);
                                imgIds.remove(photo.getId());
                                adapter.notifyDataSetChanged();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                if (position == imagePathList.size() - 1) {
                } else {
                    // Pictures already on the server (status 5) need a server call; deleteImg
                    // removes them from the list only after that call succeeds.
                    if (photo.getStatus() == 5) {
                        String msg = "删除该图片？";
                        AlertUtils.alert("提示", msg, mContext, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteImg(photo);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                return true;
            }
        });
    }

    private void initArea() {
        // Opens the region picker; its province, city and district come back under
        // requestCode_Address.
        tv_address_ssq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, ActivityAddressSelect.class), requestCode_Address);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.ll_door_status:
                // Writes the chosen label ("在线" or "下线") into tv_door_status; save later maps the
                // label to a numeric status.
                AlertUtils.alert(mContext, items, "请选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tv_door_status.setText(items[which]);
                    }
                });
                break;
            case R.id.tv_address_detail:
                Intent intent = new Intent(mContext, ActivitySelectAddress.class);
                // A coordinate of 0.00 means no location has been chosen yet and is sent as an
                // empty string. For example, a new store sends "" and "" until a location is
                // picked, after which a latitude of 31.2 is sent as "31.2".
                intent.putExtra("lat", lat != 0.00 ? String.valueOf(lat) : "");
                intent.putExtra("lon", lon != 0.00 ? String.valueOf(lon) : "");
                intent.putExtra("address", tv_address_detail.getText().toString());
                startActivityForResult(intent, requestCode_selectAddr);
                break;
        }
    }

    private void save() {
        // The && chain stops at the first failing field, so only that field is flagged. With a
        // blank name and a blank phone, only the name gets the error and focus.
        if (verifyEditText(et_address_name) && verifyEditText(et_door_man) && verifyEditText(et_door_phone)
                && verifyTextView(tv_address_ssq) && verifyTextView(tv_address_detail) && verifyTextView(tv_door_status)) {
            final String name = et_address_name.getText().toString().trim();
            final String man = et_door_man.getText().toString().trim();
            final String phone = et_door_phone.getText().toString().trim();
            final String address_detail = tv_address_detail.getText().toString().trim();
            String door_status = tv_door_status.getText().toString().trim();
            final RequestParams params = new RequestParams();
            params.add("name", name);
            params.add("contacts", man);
            params.add("phone", phone);
            params.add("address", address_detail);
            // The coordinates are sent as Double.toString output, so an unpicked location goes out
            // as "0.0".
            params.add("latitude", lat + "");
            params.add("longitude", lon + "");
            // Edit mode sends id and pId and reads the region from vo. onActivityResult writes a
            // newly picked region into vo, so the edited region is what gets sent. Add mode takes
            // pId from the ORG_ID preference and the region from the picker fields.
            if (vo != null) {
                params.add("id", vo.getId());
                params.add("pId", vo.getpId());
                params.add("province", vo.getProvince());
                params.add("city", vo.getCity());
                params.add("region", vo.getRegion());
            } else {
                params.add("pId", UtilPreference.getStringValue(mContext, "ORG_ID"));
                params.add("province", sprovice);
                params.add("city", scity);
                params.add("region", sdistrict);
            }
            // "在线" becomes status 2 and any other label becomes 3, which matches how setData turns
            // status into a label.
            if ("在线".equals(door_status)) {
                params.add("status", "2");
            } else {
                params.add("status", "3");
            }
            params.add("usrId", UtilPreference.getStringValue(mContext, "userId"));
            // The progress indicator is shown before the confirm dialog below, so that dialog's
            // cancel button has to hide it again.
            showProgress("正在提交...");
            // Compares pictures that have an id with all entries except the placeholder. Example:
            // 2 server pictures plus 3 new picks, one of which failed, gives a list size of 6,
            // picHave 2 and imgIds 2; 4 < 5, so the user is asked.
            if (imgIds.size() + picHave< imagePathList.size() - 1) {
                AlertUtils.alert("提示", "图片未全部上传成功，确认是否继续?", mContext, "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ids are joined with a leading comma, which is then cut off: "a", "b"
                        // gives ",a,b" and then "a,b". The size check keeps substring(1) from
                        // running on an empty string.
                        if (imgIds.size() != 0) {
                            String msg = "";
                            for (String s : imgIds) {
                                msg += "," + s;
                            }
                            msg = msg.substring(1);
                            Log.d(TAG, msg);
                            params.add("imageIds", msg);
                        }
                        // The reply is handled by res, which hides the progress indicator and
                        // leaves the screen on success.
                        HttpUtil.post("https://app.store-service.example/insureapp/org/appSetOrg.json", params, res);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        disShowProgress();
                    }
                });

            } else {
                // Every picture has an id, so the ids are joined the same way and posted without
                // asking.
                if (imgIds.size() != 0) {
                    String msg = "";
                    for (String s : imgIds) {
                        msg += "," + s;
                        Log.i(TAG, "图片ID=" + s);
                    }
                    msg = msg.substring(1);
                    Log.d(TAG, msg);
                    params.add("imageIds", msg);
                }
                HttpUtil.post("https://app.store-service.example/insureapp/org/appSetOrg.json", params, res);
            }
        }
    }

    /**
     * A blank field gets the inline "必填项" (required) error and takes focus. The switch has only a
     * default branch, so every EditText is handled the same way.
     */
    private boolean verifyEditText(EditText et) {
        boolean isOk = true;
        String value = et.getText().toString();
        if (StringUtil.isBlank(value)) {
            int id = et.getId();
            switch (id) {
                default:
                    break;
            }
            et.setError("必填项");
            et.requestFocus();
            isOk = false;
        }
        return isOk;
    }

    /**
     * TextViews get a toast instead of an inline error, with a specific message for status, region
     * or detailed address; any other view just returns false.
     */
    private boolean verifyTextView(TextView tv) {
        boolean isOk = true;
        String value = tv.getText().toString();
        if (StringUtil.isBlank(value)) {
            int id = tv.getId();
            switch (id) {
                case R.id.tv_door_status:
                    showErrorMsg("请选择门店状态");
                    break;
                case R.id.tv_address_ssq:
                    showErrorMsg("请选择省/市/区");
                    break;
                case R.id.tv_address_detail:
                    showErrorMsg("请选择详细地址");
                    break;
                default:
                    break;
            }
            isOk = false;
        }
        return isOk;
    }

    /**
     * Reply to save. A case-insensitive "success" status shows "资料已保存" and goes back. Any other
     * status shows the server's message, or an empty one if it is missing. A reply without
     * "status" or that fails to parse shows "数据解析失败了".
     */
    private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            disShowProgress();
            try {
                JSONObject result = new JSONObject(response);
                if ("success".equalsIgnoreCase(result.getString("status"))) {
                    showErrorMsg("资料已保存");
                    onBackPressed();
                } else {
                    showErrorMsg(result.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMsg("数据解析失败了");
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            error.printStackTrace();
            // A network failure shows the network-unavailable string; the progress indicator is
            // hidden first on every path.
            showErrorMsg(getString(R.string.network_unavailable));
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled, so a cancelled picker leaves every field and list
        // unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case requestCode_Address:
                    // The region picker returns province, city and district under "PAddress",
                    // "SAddress" and "XAddress".
                    Bundle bundle = data.getExtras();
                    sprovice = bundle.getString("PAddress");
                    scity = bundle.getString("SAddress");
                    sdistrict = bundle.getString("XAddress");
                    Log.d(TAG, sprovice + " " + scity + " " + sdistrict);
                    // In edit mode the region is also written into vo, because save reads the
                    // region from vo rather than from the picker fields.
                    if (vo != null) {
                        vo.setProvince(sprovice);
                        vo.setCity(scity);
                        vo.setRegion(sdistrict);
                    }
                    tv_address_ssq.setText(sprovice + " " + scity + " " + sdistrict);
                    break;
                case requestCode_selectAddr:
                    String latitude = data.getStringExtra("lat");
                    String longitude = data.getStringExtra("lon");
                    String address = data.getStringExtra("address");
                    // Coordinates and address text change only when both coordinates are
                    // non-blank; otherwise the earlier location is kept.
                    if (!StringUtil.isBlank(latitude) && !StringUtil.isBlank(longitude)) {
                        lat = Double.parseDouble(latitude);
                        lon = Double.parseDouble(longitude);
                        tv_address_detail.setText(address);
                    }
                    break;
                case requestCode_photo:
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    List<Photo> list = new ArrayList<>();
                    for (String s : paths) {
                        Photo p = new Photo(s);
                        p.setStatus(1);
                        list.add(p);
                    }
                    Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
                    photo_add.setStatus(0);
                    list.add(photo_add);
                    Log.i("paths=", paths.size() + "");
                    // The old placeholder is removed first, and a new one ends the list that is
                    // added, so the new photos go before it. Example: [A, +] becomes [A], oldcount
                    // = 1, and then [A, P1, P2, +].
                    imagePathList.remove(imagePathList.size() - 1);
                    int oldcount = imagePathList.size();
                    imagePathList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The loop stops one short of list.size() to skip the placeholder. For j = 0
                    // and 1 it uploads entries oldcount + 0 and oldcount + 1, which are the same
                    // Photo objects as list.get(j), so each upload callback updates the visible
                    // entry.
                    for (int j = 0; j < list.size() - 1; j++) {
                        uploadImg(list.get(j).getImgPath(), imagePathList.get(j + oldcount));
                    }
                    break;
                case FLAG_CHOOSE_PHONE:
                    // Rebuilds the camera output file from the directory and the name photo()
                    // created. The name is static and also saved in the bundle, so it survives the
                    // activity being recreated while the camera is open.
                    String photo = new File(FILE_PIC_SCREENSHOT, localTempImageFileName).getAbsolutePath();
                    List<Photo> listphoto = new ArrayList<Photo>();
                    Photo p = new Photo(photo);
                    p.setStatus(1);
                    listphoto.add(p);
                    photo_add = new Photo("assets://icon_addpic_unfocused.png");
                    photo_add.setStatus(0);
                    listphoto.add(photo_add);
                    imagePathList.remove(imagePathList.size() - 1);
                    oldcount = imagePathList.size();
                    imagePathList.addAll(listphoto);
                    adapter.notifyDataSetChanged();
                    // Same placeholder swap as the gallery branch, but with one photo, which lands
                    // at index oldcount.
                    uploadImg(photo, imagePathList.get(oldcount + 0));
                    break;
            }
        }
    }

    /***
     * 拍照或从相册选取
     */
    private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is "拍照" (take a photo); any other choice opens the photo wall for several
            // pictures at once.
            if (which == 0) {
                photo();
            } else {
                Intent intent = new Intent(mContext, PhotoWallActivity.class);
                startActivityForResult(intent, requestCode_photo);
            }
            dialog.dismiss();
        }
    };

    public void photo() {
        // Nothing happens, and no message is shown, when external storage is not mounted.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = "";
                // The file is named after the current time in milliseconds plus ".png";
                // onActivityResult rebuilds the path from the same field.
                localTempImageFileName = String.valueOf((new Date()).getTime())
                        + ".png";
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    // The screenshot directory is created on demand because the camera app writes
                    // into it.
                    filePath.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared for this package, or getUriForFile fails. The resulting
                // content URI is handed to the camera as the output target.
                Uri u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
            } catch (ActivityNotFoundException e) {
                // Only a missing camera app is caught; it shows "未找到可用的相机应用".
                showErrorMsg("未找到可用的相机应用");
            }
        }
    }

    //上传图片==========================================================================================================================
    private void uploadImg(String path, Photo p) {
        // A blank path sends nothing. Otherwise the path goes through BMapUtil.fileTofile, and the
        // returned path is the file that gets uploaded.
        if (!StringUtil.isBlank(path)) {
            path = BMapUtil.fileTofile(mContext, path);
            String url = "https://app.store-service.example/insureapp/org/appUploadImg.json";

            RequestParams params = new RequestParams();
            // A FileNotFoundException is only logged, and the request is still posted without the
            // "file" part.
            try {
                File file = new File(path);
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("usrId", UtilPreference.getStringValue(mContext, "userId"));
            // orgId is sent only in edit mode, when there is a store id to attach the picture to.
            if (vo!=null){
                params.put("orgId",vo.getId());
            }

            // A new listener per upload binds each reply to its own Photo, so replies arriving in
            // any order update the right entry.
            HttpUtil.post(url, params, new mylistener(p));
        }
    }

    /**
     * Records the outcome of one upload on its Photo: status 2 plus the server id on success,
     * status 3 otherwise. Each path refreshes the grid.
     */
    private class mylistener implements HttpUtil.RequestListener {
        private Photo photo;

        public mylistener(Photo p) {
            photo = p;
        }

        @Override
        public void success(String response) {
            try {
                JSONObject result = new JSONObject(response);
                if ("success".equalsIgnoreCase(result.getString("status"))) {
                    JSONObject obj = result.getJSONObject("obj");
                    photo.setStatus(2);
                    // The id goes into imgIds for save to send, and onto the Photo so a long-press
                    // removal can take it out of imgIds again.
                    imgIds.add(obj.getString("id"));
                    photo.setId(obj.getString("id"));
                } else {
                    // If "message" is missing, getString throws and the catch below still marks
                    // the photo as failed.
                    showErrorMsg(result.getString("message"));
                    photo.setStatus(3);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                photo.setStatus(3);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failed(Throwable error) {
            photo.setStatus(3);
            adapter.notifyDataSetChanged();
        }
    }

    //删除图片
    private void deleteImg(final Photo p) {
        // Sends the picture's server id as "ids". Only a "success" reply removes it from the list
        // and decrements picHave, which keeps save's count check balanced.
        String url = "https://app.store-service.example/insureapp/org/appDeleteImg.json";
        RequestParams params = new RequestParams();
        params.put("ids", p.getId());
        showProgress("删除中...");
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    // The progress indicator is hidden before parsing, so a malformed reply is
                    // only logged and leaves the picture in the list.
                    disShowProgress();
                    JSONObject result = new JSONObject(response);
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    } else {
                        imagePathList.remove(p);
                        picHave--;
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                // A network failure leaves the picture in the list and only shows the showE404
                // message.
                showE404();
            }
        });
    }

    //=========对象=======================
    private DoorVO vo;

    //=========控件=======================
    private EditText et_address_name, et_door_man, et_door_phone;
    private TextView tv_door_status, tv_address_ssq, tv_address_detail;
    private RatingBar ratingbar;
    //=========变量=======================
    private List<Photo> imagePathList = new ArrayList<>();
    private ImagePickerAdapter adapter;
    /**
     * Server ids of pictures uploaded on this screen, in the order the uploads finished; save
     * joins them with commas.
     */
    private List<String> imgIds = new ArrayList<>();
    /**
     * Index 0 ("在线", online) matches status 2 and index 1 ("下线", offline) matches status 3.
     */
    private String[] items = {"在线", "下线"};
    /**
     * Region from the picker; save sends it only in add mode.
     */
    private String sprovice, scity, sdistrict;
    /**
     * 0.00 means no map location chosen yet; onClick sends it as an empty string.
     */
    private double lat = 0.00, lon = 0.00;
    /**
     * Request code for the map-location picker, whose result carries "lat", "lon" and "address".
     */
    private final static int requestCode_selectAddr = 100;
    /**
     * Pictures already on the server: set in setData and decremented after each successful server
     * deletion.
     */
    private int picHave = 0;

    //===============标识===============================
    private static final int FLAG_CHOOSE_IMG = 5;
    /**
     * Request code for the camera capture started in photo().
     */
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    /**
     * Static, so its value also outlives the instance; onSaveInstanceState stores it in the bundle
     * as well.
     */
    private static String localTempImageFileName = "";

    /**
     * Folder name under the external storage root that holds the screenshot directory.
     */
    public static final String IMAGE_PATH = "heiche";
    //手机SD卡根目录
    public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();
    //APP缓存的总目录
    public final static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    //截屏的缓存目录
    public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

    private File cameraFile;
}
