/*
 * Backs the add-author screen. It opens a single-photo gallery or camera picker with square,
 * circle-dimmed cropping. It lazily builds a constellation picker and a linked province/city/area
 * picker, and the address data is parsed once from an asset. validateForm checks the form before
 * submitEditor runs. submitEditor stores every form value in fields, asks ImageUploader whether
 * the avatar already exists remotely and uploads it if not, and then postEditor builds the request
 * from those fields and enqueues it with the stored Retrofit callback. postEditor therefore reads
 * whatever the latest submitEditor call stored, not values captured per call.
 */
package brinevik.com.chinaculture.part.edit.repository;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.edit.api.AddEditorBean;
import brinevik.com.chinaculture.part.edit.api.EditorService;
import brinevik.com.chinaculture.part.edit.api.ProvinceBean;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.util.AssetReader;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;

public class AddEditorImpl implements EditorCallbacks {
    private final String tag = "AddEditorImpl";
    // 星座
    private OptionsPickerView constellationPicker;
    // 地址
    private OptionsPickerView addressPicker;
    //上传头像
    private String photoPath;
    //参数列表
    private String authorName, school, classRoom, phone, city, addressDetail, constellation;
    private int sex;
    // 请求接口结果回调
    private retrofit2.Callback<AddEditorBean.AddEditorResponse> callback;

    // 打开图片选择器
    public void openImagePicker(Activity context) {
        // Allows only one image; camera shots go under StoragePaths.photoDir, and the crop is
        // forced to 1:1. The chosen image comes back to the given Activity under request code
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setOutputCameraPath(StoragePaths.photoDir)
                .isCamera(true)
                .enableCrop(true)
                .theme(R.style.picture_selecter)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    // 展示星座选着器
    public void showConstellationPicker(Context context, final ConstellationCallback callback) {
        // Built once and reused. The listener captures the callback passed on this first call, so
        // callback arguments from later calls are ignored. The builder presets option index 1 as
        // the initial selection.
        if (constellationPicker == null) {
            constellationPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    // The list is filled before the picker is first shown, so options1 always falls
                    // within the twelve entries.
                    callback.onConstellationPicked(constellations.get(options1));
                }
            }).setSubmitText("确定").setCancelText("取消").setTitleText("选择星座")
                    .setSubCalSize(18).setTitleSize(20).setTitleColor(Color.BLACK)
                    .setSubmitColor(context.getResources().getColor(R.color.orange))
                    .setCancelColor(Color.GRAY).setContentTextSize(18).setLinkage(false)
                    .isCenterLabel(false).setCyclic(false, false, false)
                    .setSelectOptions(1, 1, 1).setOutSideCancelable(true).isDialog(false).build();
        }
        // A null list is the "not loaded" flag, so the twelve names are created and attached to
        // the picker only on the first show.
        if (constellations == null) {
            initConstellations();
            constellationPicker.setPicker(constellations);
        }
        constellationPicker.show();
    }

    /**
     * Stays null until showConstellationPicker first runs; after that it doubles as the picker's
     * data and the lookup for the selected index.
     */
    private List<String> constellations;

    /**
     * The order here is the picker's index order, so index 0 maps to the first name and index 11
     * to the last.
     */
    private void initConstellations() {
        constellations = new ArrayList<>();
        constellations.add("白羊座");
        constellations.add("金牛座");
        constellations.add("双子座");
        constellations.add("巨蟹座");
        constellations.add("狮子座");
        constellations.add("处女座");
        constellations.add("天秤座");
        constellations.add("天蝎座");
        constellations.add("射手座");
        constellations.add("摩羯座");
        constellations.add("水瓶座");
        constellations.add("双鱼座");
    }

    /**
     * These three lists are indexed in parallel by province: cityList.get(i) holds the city names
     * of province i, and areaList.get(i).get(j) holds the areas of city j in that province.
     * parseAddressJson is the only method that fills them.
     */
    ArrayList<ProvinceBean> provinces = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<List<List<String>>> areaList = new ArrayList<>();

    /**
     * Like the constellation picker, this picker is built once and keeps the first call's
     * callback. Linkage is on, so the city and area columns follow the chosen province.
     */
    public void showAddressPicker(Context context, final AddressCallback callback) {
        if (addressPicker == null) {
            addressPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    // Each index selects from one of the parallel lists. For example, options 0,
                    // 2, 1 yield the first province's name, its third city and that city's second
                    // area.
                    callback.onAddressPicked(provinces.get(options1).getName(),
                            cityList.get(options1).get(options2), areaList.get(options1).get(options2).get(options3));
                }
            }).setSubmitText("确定").setCancelText("取消").setTitleText("选择地址")
                    .setSubCalSize(18).setTitleSize(20).setTitleColor(Color.BLACK)
                    .setSubmitColor(context.getResources().getColor(R.color.orange))
                    .setCancelColor(Color.GRAY).setContentTextSize(18).setLinkage(true)
                    .isCenterLabel(false).setCyclic(false, false, false)
                    .setOutSideCancelable(true).isDialog(false).build();
        }
        // An empty province list is the "not loaded" flag. If parsing adds no province, the asset
        // is read and parsed again on the next show.
        if (provinces.size() == 0) {
            String address = AssetReader.readAsset(context, "address.json");
            parseAddressJson(address);
            addressPicker.setPicker(provinces, cityList, areaList);
        }
        addressPicker.show();
    }

    /**
     * 校验表单
     *
     * @param context
     * @param photoPath    头像
     * @param authorName   姓名
     * @param guideTeacher 指导老师（不校验）
     * @param school       学校
     * @param classRoom    班级
     * @param address      地址
     * @return true: 表单通过校验
     */
    public boolean validateForm(Context context, String photoPath, String authorName, String guideTeacher, String school, String classRoom, String address) {
        // Fields are checked in a fixed order: avatar, name, school, class, address. Only the
        // first empty one is toasted. guideTeacher is accepted but never checked.
        boolean flag = false;
        if (TextUtils.isEmpty(photoPath)) {
            MessageUtils.showToast(context, "请上传头像");
        } else {
            if (TextUtils.isEmpty(authorName)) {
                MessageUtils.showToast(context, "请填写姓名");
            } else {
                if (TextUtils.isEmpty(school)) {
                    MessageUtils.showToast(context, "请填写学校");
                } else {
                    if (TextUtils.isEmpty(classRoom)) {
                        MessageUtils.showToast(context, "请填写班级");
                    } else {
                        if (TextUtils.isEmpty(address)) {
                            MessageUtils.showToast(context, "请选择地址");
                        } else {
                            flag = true;
                        }
                    }
                }

            }
        }
        return flag;
    }


    /**
     * Expects validateForm to have passed first; nothing here checks the values again. All values
     * are kept in fields because the upload and post happen later through callbacks.
     */
    public void submitEditor(String photoPath, String authorName, int sex, String school, String classRoom, String phone, String city, String addressDetail, String constellation, retrofit2.Callback<AddEditorBean.AddEditorResponse> callback) {
        this.photoPath = photoPath;
        this.authorName = authorName;
        this.sex = sex;
        this.school = school;
        this.classRoom = classRoom;
        this.phone = phone;
        this.city = city;
        this.addressDetail = addressDetail;
        this.constellation = constellation;
        this.callback = callback;

        // 检查图片是否已经存在了
        ImageUploader.checkPhotoExists(photoPath, new ImageUploader.PhotoCheckCallback() {
            // url is the stored name of the photo; postEditor turns it into the full address by
            // adding the fixed base prefix.
            @Override
            public void onPhotoExists(String url) {
                //图片已存在,直接提交作者信息和投稿信息
                postEditor(url);
            }

            // The local file at photoPath is uploaded, and the name that checkPhotoExists gave is
            // what postEditor later sends.
            @Override
            public void onPhotoMissing(String url) {
                //上传文件
                uploadAvatar(new File(photoPath), url);
            }
        });


    }

    //上传头像
    private void uploadAvatar(File file, String fileName) {
        // The request is posted only from onUploaded; this method sends nothing else.
        ImageUploader.uploadFile(file, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(PutObjectRequest request, PutObjectResult result) {
                //上传成功后直接传参,提交提交作者信息和投稿信息
                postEditor(fileName);
            }
        });
    }

    //上传作者信息和投稿信息
    private void postEditor(String fileName) {
        // The photo address is the fixed base plus fileName, so a name "a.jpg" becomes that base
        // followed by "a.jpg". The account comes from MyApplication.accountId, and every other
        // value comes from the fields set by submitEditor.
        AddEditorBean bean = new AddEditorBean(MyApplication.accountId, "http://oss.media-store.example/user-dir/" + fileName, authorName, sex, school, classRoom, phone, city, addressDetail, constellation);
        Map<String, Object> map = bean.getMap();
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .addEditor(map)
                .enqueue(callback);
    }

    /**
     * These are scratch lists for parseAddressJson. They are replaced with fresh instances per
     * province or city, so the lists added to cityList and areaList are never shared between
     * entries.
     */
    ArrayList<String> cityNames;
    ArrayList<String> areaNames;
    ArrayList<List<String>> cityAreas;

    /**
     * Expects a JSON array of provinces. Each has a "name" and a "city" array of objects, and each
     * city has a "name" and an "area" array of strings. Results are appended to the three parallel
     * lists; for example, one province with two cities adds one entry to provinces, a two-name
     * list to cityList and a two-list entry to areaList.
     */
    private void parseAddressJson(String address) {
        try {
            JSONArray plist = new JSONArray(address);
            for (int i = 0; i < plist.length(); i++) {  //循环
                JSONObject json = plist.optJSONObject(i);
                String name = json.getString("name");
                //省份赋值
                provinces.add(new ProvinceBean(name));
                JSONArray city = json.optJSONArray("city");
                cityNames = new ArrayList<>();
                cityAreas=new ArrayList<>();
                for (int j = 0; j < city.length(); j++) {
                    JSONObject json_city = city.optJSONObject(j);
                    String cityname = json_city.optString("name");
                    //城市赋值
                    cityNames.add(cityname);
                    // A new area list for each city keeps one city's areas from mixing into the
                    // next.
                    areaNames = new ArrayList<>();
                    JSONArray area = json_city.optJSONArray("area");
                    for (int k = 0; k < area.length(); k++) {
                        String areaname = area.getString(k);
                        //区域赋值
                        areaNames.add(areaname);
                    }
                    cityAreas.add(areaNames);
                }
                //把城市集合内容合并成一个集合
                areaList.add(cityAreas);
                //把省份的城市集合加入列表
                cityList.add(cityNames);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
