/*
 * Shows the details of one building project. It reads the project id, free flag, cover URL and
 * saved-favorite state from the launching Intent. It binds the views and wires navigation by login
 * state and free flag, then loads the detail record over a signed POST and fills the text views.
 * The favorite checkbox sends add or remove requests, rolling the checkbox back on failure.
 * onCreate must run init before getListDetail, because the request reads the id set in init and
 * its callback writes into views bound there. Fields filled by the response are read later by the
 * map, dial and share handlers.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingdetailsActivity extends BaseActivity {

    /**
     * Image options for the cover: the same default drawable is shown while loading, for an empty
     * URI and on failure, and the result is cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private RelativeLayout picture;
    private LImageButton back;
    private TextView titleName;
    /**
     * Copied from the launching Intent in init; the free flag picks which entries stay enabled,
     * and the id goes to every request and every sub-screen.
     */
    private String buildingItemIsFree;
    private String buildingDetailId;
    private String buildingItemCover;
    /**
     * Mirrors the favorite checkbox and is flipped before each add or remove request finishes, so
     * the checkbox listener can tell user taps from the code's own setChecked calls.
     */
    private boolean buildingItemCollected;
    private CheckBox cb;
    private TextView name;
    private TextView city;
    private TextView price;
    private TextView type;
    private TextView area;
    private TextView floors;
    private TextView roomnumber;
    private TextView bd;
    private LButton bdBtn;
    private LButton pushBtn;
    private LinearLayout photoLl;
    private LinearLayout startPhotoLl;
    private LinearLayout buyfeeLl;
    private LinearLayout dymaticLl;
    private LinearLayout detailLl;
    private LinearLayout coroperateLl;
    private LinearLayout mainTypeLl;

    private ImageView dymaticIv;
    private ImageView coroperateIv;
    private ImageView shapeIv;
    /**
     * Map coordinates stay empty until the detail response arrives, so the map entry shows a toast
     * when tapped before then.
     */
    private String xloc = "";
    private String yloc = "";

    /**
     * Values from the detail response, kept so the share button can pass them on to the invite
     * screen when it is clicked.
     */
    private String name_zh = "";
    private String price_min = "";
    private String areaName = "";
    private String space_min = "";
    private String space_max = "";
    private String namee = "";
    /**
     * Contact number from the response's bd_info object; the dial button reads it at click time,
     * so it is empty until the response arrives.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.buildingdetails_activity);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.big_estate_default) //在下载过程中显示的图片
                .showImageForEmptyUri(R.drawable.big_estate_default)//空的Uri的图片
                .showImageOnFail(R.drawable.big_estate_default)//在下载失败的时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // init runs first so buildingDetailId is set before getListDetail puts it in the request.
        init();
        //----------------------请求网络---------------------------
        getListDetail();
    }

    private void init() {

        Intent it = getIntent();
        // Extras are copied only when the id extra is present; otherwise the fields keep their
        // defaults (null strings and false).
        if(it.getStringExtra("buildingItemId")!=null){
            String buildingDetailId = it.getStringExtra("buildingItemId");
            String buildingItemIsFree = it.getStringExtra("buildingItemIsFree");
            String buildingItemCover = it.getStringExtra("buildingItemCover");
            boolean buildingItemCollected = it.getBooleanExtra("buildingItemCollected", false);
            this.buildingDetailId = buildingDetailId;
            this.buildingItemIsFree = buildingItemIsFree;
            this.buildingItemCollected = buildingItemCollected;
            this.buildingItemCover = buildingItemCover;
        }

        cb = (CheckBox) findViewById(R.id.buildingdetails_title_iv);
        // The checkbox state is set before its listener is attached, so restoring the saved state
        // sends no request.
        if(buildingItemCollected == false){
            cb.setChecked(false);
        }else {
            cb.setChecked(true);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // The add and remove callbacks call setChecked with a value that already matches
                // the flag, so this check returns early instead of sending a second request. For
                // example, a tap when not collected flips the flag to true and sends the add
                // request; the success callback's setChecked(true) then lands here and returns.
                if(buildingItemCollected == isChecked) {
                    return;
                }
                // The flag is flipped at once, before the server answers; the failure callbacks
                // restore it.
                if(buildingItemCollected == false) {
                    sendCollection();
                    buildingItemCollected = true;

                }else if(buildingItemCollected == true){
                    delCollection();
                    buildingItemCollected = false;
                }
            }
        });

        picture = (RelativeLayout)findViewById(R.id.buildingdetails_picture);
        // The cover is drawn as the layout's background through RelativeAware, because the target
        // is a RelativeLayout and not an ImageView.
        ImageLoader.getInstance().displayImage(buildingItemCover, new RelativeAware(picture), options);
        int width = getResources().getDisplayMetrics().widthPixels;// 为了适配各种手机屏幕，图片的宽，设为手机宽度
        // Keeps a 40:25 aspect ratio at full screen width; a 1080-pixel-wide screen gives 1080 /
        // 40 * 25 = 675 pixels of height.
        int height = (int)(width/40.0f * 25.0f);// 按40:25的宽高比计算图片高度
        // The cast requires the picture's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams pictureLl = (LinearLayout.LayoutParams) picture.getLayoutParams();
        pictureLl.height = height;// 设置界面的宽和高
        pictureLl.width = width;
        picture.setLayoutParams(pictureLl);

        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The exit animation runs after finish, sliding this screen out the opposite way
                // from the forward transitions.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        name = (TextView) findViewById(R.id.buildingdetails_name);
        city = (TextView) findViewById(R.id.buildingdetails_city);
        price = (TextView) findViewById(R.id.buildingdetails_price);
        type = (TextView) findViewById(R.id.buildingdetails_type);
        area = (TextView) findViewById(R.id.buildingdetails_area);
        floors = (TextView) findViewById(R.id.buildingdetails_floors);
        roomnumber = (TextView) findViewById(R.id.buildingdetails_roomnumber);
        bd = (TextView) findViewById(R.id.buildingdetails_bd);

        bdBtn = (LButton) findViewById(R.id.buildingdetails_bd);
        bdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
                startActivity(callPhoneIntent);
            }
        });
        pushBtn = (LButton) findViewById(R.id.buildingdetails_pushbtn);
        titleName = (TextView) findViewById(R.id.title_allpage_tv);
        titleName.setText("楼盘详情");
        photoLl = (LinearLayout)findViewById(R.id.buildingdetails_photoll);
        photoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every sub-screen opened from here gets the project id under the same extra key,
                // buildingItemId.
                Intent intent = new Intent(BuildingdetailsActivity.this,PhotoShopActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        startPhotoLl= (LinearLayout)findViewById(R.id.start_map);
        startPhotoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows only when both coordinates are empty; if just one is present,
                // the map screen still opens with the other as an empty string.
                if(xloc.equals("") && yloc.equals("")){
                    Toast.makeText(BuildingdetailsActivity.this, "该楼盘暂无地图信息！", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(BuildingdetailsActivity.this, LocationSourceActivity.class);
                    intent.putExtra("xloc", xloc);
                    intent.putExtra("yloc", yloc);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        buyfeeLl = (LinearLayout) findViewById(R.id.buyfee);
        buyfeeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingdetailsActivity.this, PurchaseCostActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        dymaticLl = (LinearLayout) findViewById(R.id.dymatic);
        dymaticLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingdetailsActivity.this, RealStateActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        detailLl = (LinearLayout) findViewById(R.id.detail);
        detailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingdetailsActivity.this, ProjectOutlineActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        coroperateLl = (LinearLayout)findViewById(R.id.coroperate);
        coroperateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingdetailsActivity.this, CooperationRuleActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        mainTypeLl = (LinearLayout)findViewById(R.id.shape);
        mainTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingdetailsActivity.this, MainApartmentActivity.class);
                intent.putExtra("buildingItemId",buildingDetailId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        dymaticIv = (ImageView) findViewById(R.id.dymatic_iv);
        coroperateIv = (ImageView) findViewById(R.id.coroperate_iv);
        shapeIv = (ImageView) findViewById(R.id.shape_iv);
        // The login flag is read once here, so the enabled entries and checkbox visibility stay
        // fixed for this screen even if login state changes while it is open.
        SharedPreferences sp = getSharedPreferences("user_identity", MODE_PRIVATE);
        final boolean is_login = sp.getBoolean("is_login", false);
        // Click listeners were already attached above, and setOnClickListener makes a view
        // clickable, so setClickable(false) below must come after them to disable an entry. Flag
        // values other than "0" and "1" match neither branch, leaving every entry clickable and
        // the share button without a listener.
        if (buildingItemIsFree.equals("0")) {
            if(is_login){
                cb.setVisibility(View.VISIBLE);
                mainTypeLl.setClickable(true);
                buyfeeLl.setClickable(true);
                dymaticLl.setClickable(true);
                detailLl.setClickable(true);
                coroperateLl.setClickable(true);
                // Only this combination, flag "0" and logged in, gives the share button real
                // behavior; the other branches set a toast or a dial action instead.
                pushBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before the invite screen opens, an analytics event records the project
                        // name and the agent phone stored in preferences.
                        SharedPreferences sp = getSharedPreferences("user_identity", MODE_PRIVATE);
                        //--------------友盟----------------
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("projectName", name_zh);
                        map.put("agentPhone", sp.getString("tel", ""));
                        MobclickAgent.onEvent(BuildingdetailsActivity.this, Config.shareBtnEventId, map);
                        //-----------------------------------
                        Intent intent = new Intent(BuildingdetailsActivity.this, InviteBuildingActivity.class);
                        // These values are read when the button is clicked, so they are empty
                        // strings if the detail response has not arrived yet.
                        intent.putExtra("name_zh", name_zh);
                        intent.putExtra("price_min", price_min);
                        intent.putExtra("area", areaName);
                        intent.putExtra("id", buildingDetailId);
                        intent.putExtra("space_min", space_min);
                        intent.putExtra("space_max", space_max);
                        intent.putExtra("url", buildingItemCover);
                        startActivity(intent);
                    }
                });
            }else if(!is_login){
                // Logged-out users see no favorite checkbox, and the cooperation entry is disabled
                // and shown with a gray icon.
                cb.setVisibility(View.GONE);
                mainTypeLl.setClickable(true);
                buyfeeLl.setClickable(true);
                dymaticLl.setClickable(true);
                detailLl.setClickable(true);
                coroperateLl.setClickable(false);
                coroperateIv.setImageResource(R.drawable.cooperation_gray);
                pushBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(BuildingdetailsActivity.this, "未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else if (buildingItemIsFree.equals("1")) {
            // Under flag "1" both login states disable the same three entries; the only difference
            // is whether the favorite checkbox is shown.
            if(is_login){
                cb.setVisibility(View.VISIBLE);
                mainTypeLl.setClickable(false);
                shapeIv.setImageResource(R.drawable.shape_gray);
                buyfeeLl.setClickable(true);
                dymaticLl.setClickable(false);
                dymaticIv.setImageResource(R.drawable.state_gray);
                detailLl.setClickable(true);
                coroperateLl.setClickable(false);
                coroperateIv.setImageResource(R.drawable.cooperation_gray);
            }else if(!is_login){
                cb.setVisibility(View.GONE);
                mainTypeLl.setClickable(false);
                shapeIv.setImageResource(R.drawable.shape_gray);
                buyfeeLl.setClickable(true);
                dymaticLl.setClickable(false);
                dymaticIv.setImageResource(R.drawable.state_gray);
                detailLl.setClickable(true);
                coroperateLl.setClickable(false);
                coroperateIv.setImageResource(R.drawable.cooperation_gray);
            }

            // Under flag "1" the share button becomes a dial button to a fixed number, whatever
            // the login state.
            pushBtn.setText("更多信息请联系：021-55550123");
            pushBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://021-55550123"));
                    startActivity(callPhoneIntent);
                }
            });
        }
    }

    /*
    -----------------------interface----------------------------
     */
    private void getListDetail(){
        // The wait dialog is hidden in both the success and failure callbacks.
        showWaitDialog();
//------------------------post-----------------------------
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("projectId", buildingDetailId);

        // The signature is the MD5 of the parameter string with the API secret appended; api_sign
        // is added only afterwards, so it is not part of the signed text.
        String data = params.toString();
        String api_sign = MD5Util.MD5(data + Config.api_secret);
        params.put("api_sign",api_sign);
        //-------------------------------------------//
        HttpUtil.post("https://m.api.estate-app.example/project/page",params,new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                hideWaitDialog();
                Logs.i("getListDetail-------interface", "确认json - > " + json);
                try {
                    JSONObject jsono = new JSONObject(json);
                    JSONObject dataJsonObject = jsono.optJSONObject("data");
                    // If the response has no data object, every text view keeps its layout text
                    // and the coordinates stay empty.
                    if (dataJsonObject != null) {
                        JSONObject jsonObject = dataJsonObject.optJSONObject("bd_info");
                        if (jsonObject != null) {
                            jsonObject.optString("name");
                            // The number is stored for the dial button and also shown in the bd
                            // text view.
                            phone = jsonObject.optString("phone");
                            bd.setText("负责人："+ phone);
                        }

                        // The name stored for sharing is the Chinese name, even when empty. The
                        // display uses whichever names exist: a Chinese name "A" with an English
                        // name "B" shows "A(B)", and with both empty the no-data text is shown.
                        name_zh = dataJsonObject.optString("name_zh");
                        if(dataJsonObject.optString("name_zh").isEmpty() && dataJsonObject.optString("name_en").isEmpty()){
                            name.setText("无数据");
                        }else if(!dataJsonObject.optString("name_zh").isEmpty() && dataJsonObject.optString("name_en").isEmpty()){
                            String name_zh = dataJsonObject.optString("name_zh");
                            name.setText(name_zh);
                        }else if(dataJsonObject.optString("name_zh").isEmpty() && !dataJsonObject.optString("name_en").isEmpty()){
                            String name_en = dataJsonObject.optString("name_en");
                            name.setText(name_en);
                        }else{
                            String name_zh = dataJsonObject.optString("name_zh");
                            String name_en = dataJsonObject.optString("name_en");
                            name.setText(name_zh + "(" +name_en+ ")");
                        }

                        // The area value is stored for sharing before the check, so an empty area
                        // is shared as an empty string.
                        areaName = dataJsonObject.optString("area");
                        if(dataJsonObject.optString("area").isEmpty()){
                            city.setText("无数据");
                        }else{
                            String area = dataJsonObject.optString("area");
                            city.setText(area);
                        }

                        price_min = dataJsonObject.optString("price_min");
                        // Prices are shown in units of ten thousand. A minimum of 300 and a
                        // maximum of 500 gives "300~500万"; if only one is present, that value
                        // alone is shown.
                        if(dataJsonObject.optString("price_min").isEmpty() && dataJsonObject.optString("price_max").isEmpty()){
                            price.setText("房屋价格："+"无数据");
                        }else if(!dataJsonObject.optString("price_min").isEmpty() && dataJsonObject.optString("price_max").isEmpty()){
                            String price_min = dataJsonObject.optString("price_min");
                            price.setText("房屋价格："+price_min + "万");
                        }else if(dataJsonObject.optString("price_min").isEmpty() && !dataJsonObject.optString("price_max").isEmpty()){
                            String price_max = dataJsonObject.optString("price_max");
                            price.setText("房屋价格："+price_max + "万");
                        }else{
                            String price_min = dataJsonObject.optString("price_min");
                            String price_max = dataJsonObject.optString("price_max");
                            price.setText("房屋价格："+price_min + "~" + price_max + "万");
                        }

                        // Space follows the same four cases as price, with square meters as the
                        // unit; both raw values are stored for sharing.
                        space_min = dataJsonObject.optString("space_min");
                        space_max = dataJsonObject.optString("space_max");
                        if(dataJsonObject.optString("space_min").isEmpty() && dataJsonObject.optString("space_max").isEmpty()){
                            area.setText("实用面积："+"无数据");
                        }else if(!dataJsonObject.optString("space_min").isEmpty() && dataJsonObject.optString("space_max").isEmpty()){
                            String space_min = dataJsonObject.optString("space_min");
                            area.setText("实用面积："+space_min + "平方米");
                        }else if(dataJsonObject.optString("space_min").isEmpty() && !dataJsonObject.optString("space_max").isEmpty()){
                            String space_max = dataJsonObject.optString("space_max");
                            area.setText("实用面积："+space_max + "平方米");
                        }else{
                            String space_min = dataJsonObject.optString("space_min");
                            String space_max = dataJsonObject.optString("space_max");
                            area.setText("实用面积："+space_min + "~" + space_max + "平方米");
                        }

                        if(dataJsonObject.optString("nums").isEmpty()) {
                            roomnumber.setText("总套数：" + "无数据");
                        }else{
                            String nums = dataJsonObject.optString("nums");
                            roomnumber.setText("总套数："+nums + "套");
                        }

                        // Type "1" is labelled as a completed home and "2" as off-plan. Any other
                        // non-empty value leaves the text view's layout text unchanged.
                        if(dataJsonObject.optString("type").isEmpty()){
                            type.setText("类型：" + "无数据");
                        }else {
                            String typeJson = dataJsonObject.optString("type");
                            if (typeJson.equals("1")) {
                                type.setText("类型：" + "现房");
                            } else if (typeJson.equals("2")) {
                                type.setText("类型：" + "期房");
                            }
                        }

                        // An empty value or "-1" shows the floor label with no number after it.
                        if(dataJsonObject.optString("floors").isEmpty() || dataJsonObject.optString("floors").equals("-1")){
                            floors.setText("总楼层：");
                        }else {
                            String floorsJson = dataJsonObject.optString("floors");
                            floors.setText("总楼层：" + floorsJson + "层");
                        }
                        // optString returns an empty string for a missing key, so a record without
                        // coordinates keeps the map entry on its no-map toast.
                        xloc = dataJsonObject.optString("xloc");
                        yloc = dataJsonObject.optString("yloc");

                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the dialog has already been hidden and
                    // the views keep whatever was set before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
                // On failure no field changes, so the dial, map and share handlers keep working
                // with their empty values.
                Toast.makeText(BuildingdetailsActivity.this, "获取楼盘详情失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 发送收藏Interface
     */
    private void sendCollection(){
        // Favorite requests are signed with the token and secret stored in user preferences, not
        // the fixed API key and secret from Config. A logged-out user would send empty strings,
        // but the checkbox is hidden for them.
        showWaitDialog();
        SharedPreferences sp = this.getSharedPreferences(
                "user_identity", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String agentId = sp.getString("agentId", "");
        String secret = sp.getString("secret", "");
        //------------------------------post-------------------------------------------
        RequestParams params = new RequestParams();
        params.put("api_key",token);
        params.put("agentId", agentId);
        params.put("projectId", buildingDetailId);
        String data = params.toString();
        String api_sign = MD5Util.MD5(data + secret);
        params.put("api_sign", api_sign);
        //-------------------------------------------------------------------------------
        HttpUtil.post("https://m.api.estate-app.example/agent/addCollection",params,new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                hideWaitDialog();
                Logs.i("sendCollection-------interface", "确认json - > " + json);
                Toast.makeText(BuildingdetailsActivity.this, "收藏楼盘成功！", Toast.LENGTH_LONG).show();
                // The flag was already set to true by the listener, so this setChecked hits the
                // early return and sends no new request.
                cb.setChecked(true);

                // Three static Config flags are marked as changed; nothing in this class resets
                // them.
                Config.collection_State_isChange = true;
                Config.home_collection_State_isChange = true;
                Config.collection_collection_State_isChange = true;

            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
                Toast.makeText(BuildingdetailsActivity.this, "收藏楼盘失败！", Toast.LENGTH_LONG).show();
                // The flag is restored before setChecked, so the listener sees matching values and
                // returns instead of sending a remove request for the failed add.
                buildingItemCollected = false;
                cb.setChecked(false);
            }
        });
    }
    /**
     * 取消收藏interface
     */
    private void delCollection(){
        // Mirrors sendCollection: same preferences, same signing order, different endpoint.
        showWaitDialog();
        SharedPreferences sp = this.getSharedPreferences(
                "user_identity", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String agentId = sp.getString("agentId", "");
        String secret = sp.getString("secret", "");
    //-------------------------------post--------------------------------------
        RequestParams params = new RequestParams();
        params.put("api_key",token);
        params.put("agentId", agentId);
        params.put("projectId", buildingDetailId);

        String data = params.toString();
        String api_sign = MD5Util.MD5(data + secret);
        params.put("api_sign",api_sign);
        //----------------------------------------------------------------------
        HttpUtil.post("https://m.api.estate-app.example/agent/delCollection",params,new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                hideWaitDialog();
                Logs.i("getListDetail-------interface", "确认json - > " + json);
                Toast.makeText(BuildingdetailsActivity.this, "取消收藏！", Toast.LENGTH_LONG).show();
                // Matches the flag the listener already set to false, so no request follows.
                cb.setChecked(false);

                Config.collection_State_isChange = true;
                Config.home_collection_State_isChange = true;
                Config.collection_collection_State_isChange = true;
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
                Toast.makeText(BuildingdetailsActivity.this, "取消收藏失败！", Toast.LENGTH_LONG).show();
                // Restoring the flag first keeps the rollback setChecked(true) from sending a new
                // add request.
                buildingItemCollected = true;
                cb.setChecked(true);
            }
        });
    }

    //---------------------------加载背景网络图片-------------------
    public class RelativeAware extends ViewAware {
        private RelativeLayout relativeLayout;
        public RelativeAware(RelativeLayout view) {
            super(view);
            // A strong reference to the layout is kept here, and both overrides draw into it
            // rather than into the view argument passed by the loader.
            relativeLayout = view;
        }
        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            relativeLayout.setBackgroundDrawable(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            // Wrapping the bitmap with the activity's resources lets the drawable scale for the
            // screen density.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            relativeLayout.setBackgroundDrawable(bitmapDrawable);
        }
    }
}
