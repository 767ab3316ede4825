/*
 * Lists the properties the agent has saved. onCreate builds the cover image options, init wires
 * the title, back button and list, and getList posts a signed request behind a wait dialog and
 * refills the list that the adapter shares with the activity. onResume reloads only while
 * Config.collection_collection_State_isChange is true, and a successful load sets it back to
 * false. An empty result or any failure shows the empty panel instead of the list. Each row shows
 * the names, area, developer, starting price, a special marker and an offline marker, and draws
 * the cover as the background of a RelativeLayout through RelativeAware.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuildingItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.building.BuildingdetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    private TextView title;
    private LImageButton back;
    private LinearLayout emptyLl;
    private ListView myCollectionLv;
    private MyCollectionAdapter allAdapter;
    private DisplayImageOptions options;

    /**
     * Backing list handed to the adapter in init; network callbacks change its contents in place
     * and never replace the object.
     */
    private List<BuildingItem> buildings = new ArrayList<BuildingItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One placeholder drawable stands in for loading, an empty URI and a failed load, with
        // memory and disk caching and RGB_565 bitmaps to save memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.little_estate_default)
                .showImageForEmptyUri(R.drawable.little_estate_default)
                .showImageOnFail(R.drawable.little_estate_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        setContentView(R.layout.mycollection_activity);

        init();

        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so if the flag is already true at start-up the
        // list is requested twice; otherwise a resume reloads only while the flag is set.
        if(Config.collection_collection_State_isChange){

            getList();
        }
    }

    private void init() {

        title = (TextView)findViewById(R.id.title_allpage_tv);
        title.setText("收藏列表");
        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
        emptyLl = (LinearLayout)findViewById(R.id.mycommission_ll);

        myCollectionLv = (ListView)findViewById(R.id.mycollection_lv);

        allAdapter = new MyCollectionAdapter(buildings);
        myCollectionLv.setAdapter(allAdapter);

        myCollectionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts header views so the tap position maps onto a data index in buildings.
                BuildingItem buildingItem = buildings.get(position-myCollectionLv.getHeaderViewsCount());

                // Status "1" only shows a toast and "0" opens the details screen; any other value,
                // including null, does nothing, because each comparison calls equals on the
                // literal.
                if("1".equals(buildingItem.getStatus())){
                    Toast.makeText(MyCollectionActivity.this,"该楼盘已下线！",Toast.LENGTH_SHORT).show();
                }else if("0".equals(buildingItem.getStatus())) {
                    Intent intent = new Intent(MyCollectionActivity.this, BuildingdetailsActivity.class);
                    // The details screen receives the id, free flag, collected state and cover as
                    // four separate extras rather than as a whole object.
                    intent.putExtra("buildingItemId", buildingItem.getId());
                    intent.putExtra("buildingItemIsFree", buildingItem.getIsFree());
                    intent.putExtra("buildingItemCollected", buildingItem.isCollected());
                    intent.putExtra("buildingItemCover", buildingItem.getCover());
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });


    }

    private void getList() {

        // Both callbacks hide this dialog first, so it is dismissed on every outcome the handler
        // reports.
        showWaitDialog();

        SharedPreferences preferences = getSharedPreferences("user_identity",MODE_PRIVATE);
        String agentId = preferences.getString("agentId", "");
        String token = preferences.getString("token", "");
        String secret = preferences.getString("secret", "");

        RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        // MD5 of the serialised parameters with the secret appended; api_sign is put after
        // hashing, so it is not hashed itself.
        String sign = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", sign);
        HttpUtil.post("https://m.api.example/agent/getMyCollection", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String response) {

                hideWaitDialog();

                ResponseResult<BuildingItem> responseResult = ResponseResult.parse(response,BuildingItem.class);
                List<BuildingItem>buildingItems = responseResult.getData();
                for (BuildingItem buildingItem : buildingItems) {
                    Logs.e("buildingItem",buildingItem.toString());
                }

                // Refills the shared list in place so the adapter, which holds the same object,
                // sees the new items after notification.
                buildings.clear();
                buildings.addAll(buildingItems);
                allAdapter.notifyDataSetChanged();

                // Exactly one of the empty panel and the list is visible after a load.
                if(buildingItems.size()==0){
                    emptyLl.setVisibility(View.VISIBLE);
                    myCollectionLv.setVisibility(View.GONE);
                }else if(buildingItems.size()!=0){
                    emptyLl.setVisibility(View.GONE);
                    myCollectionLv.setVisibility(View.VISIBLE);
                }

                // Reset only on success, so after a failed load the flag stays as it was and the
                // next resume tries again.
                Config.collection_collection_State_isChange = false;
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String content, int statusCode) {

                hideWaitDialog();

                Logs.e("getList-------interface------error","errorcode: "+errorCode.toString()+"----msg: "+content);

                // Failure empties the list so no stale rows remain, then shows the empty panel.
                buildings.clear();
                allAdapter.notifyDataSetChanged();

                emptyLl.setVisibility(View.VISIBLE);
                myCollectionLv.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Binds one row per saved property, reusing recycled row views through a Holder kept in each
     * view's tag.
     */
    public class MyCollectionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<BuildingItem> buildings;
        public MyCollectionAdapter(List<BuildingItem> buildings) {
            this.buildings = buildings;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return buildings.size();
        }

        @Override
        public Object getItem(int position) {
            return buildings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new view is inflated through a fresh Holder and tagged with it; a recycled view
            // returns its Holder, so child lookups and cover sizing happen once per row view.
            if(convertView==null){
                holder = new Holder();
                convertView = holder.getView();
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            BuildingItem buildingItem = buildings.get(position);
            setItemView(holder, buildingItem);
            return convertView;
        }

        private void setItemView(Holder holder, BuildingItem buildingItem) {

            TextView name = holder.getName();
            TextView country = holder.getCountry();
            TextView yixiaxian = holder.getYixiaxian();
            TextView builder = holder.getBuilder();
            TextView price = holder.getPrice();
            RelativeLayout image = holder.getImage();
            ImageView special = holder.getSpecial();

            // Both names empty shows "无数据"; only one present shows that one alone; both present
            // shows the Chinese name followed by the English name in parentheses. isEmpty is
            // called directly, so these getters must not return null.
            if((buildingItem.getNameZh().isEmpty())&&(buildingItem.getNameEn().isEmpty())){
                name.setText("无数据");
            }else if(!buildingItem.getNameZh().isEmpty()&&(buildingItem.getNameEn().isEmpty())){
                name.setText(buildingItem.getNameZh());
            }else if((buildingItem.getNameZh().isEmpty())&&!(buildingItem.getNameEn().isEmpty())){
                name.setText(buildingItem.getNameEn());
            }else{
                name.setText(buildingItem.getNameZh()+"("+buildingItem.getNameEn()+")");
            }


            if(buildingItem.getAreaName().isEmpty()){
                country.setText("无数据");
            }else{
                country.setText(buildingItem.getAreaName());
            }

            if(buildingItem.getDeveloperName().isEmpty()){
                builder.setText("无数据");
            }else{
                builder.setText(buildingItem.getDeveloperName());
            }

            // The minimum price gets the "W起" suffix, so a value of 300 shows as "300W起".
            if(buildingItem.getPriceMin().isEmpty()){
                price.setText("无数据");
            }else{
                price.setText(buildingItem.getPriceMin()+"W起");
            }

            // An empty cover passes a null URI, so the empty-URI placeholder is shown and replaces
            // any cover left over in a recycled row.
            String imageurl = buildingItem.getCover();
            if(!imageurl.isEmpty()){
                ImageLoader.getInstance().displayImage(imageurl, new RelativeAware(image), options);
            }else{
                ImageLoader.getInstance().displayImage(null, new RelativeAware(image), options);
            }

            // Visibility changes only for "1" or "0"; any other value, or null, leaves whatever
            // visibility the recycled row already had, and the offline marker below follows the
            // same rule.
            if(buildingItem.getIsSpecial()!=null){
                if(buildingItem.getIsSpecial().equals("1")){
                    special.setVisibility(View.VISIBLE);
                }else if(buildingItem.getIsSpecial().equals("0")){
                    special.setVisibility(View.GONE);
                }
            }

            if(buildingItem.getStatus()!=null){
                if(buildingItem.getStatus().equals("1")){
                    yixiaxian.setVisibility(View.VISIBLE);
                }else if(buildingItem.getStatus().equals("0")){
                    yixiaxian.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Inflates the row lazily and caches each child view after its first lookup.
         */
        private class Holder {
            private View view;
            private RelativeLayout image;
            private ImageView special;
            private TextView name,country,builder,price,yixiaxian;

            public View getView(){
                if (view == null) {
                    view = inflater.inflate(R.layout.mycollection_lv_item,null);
                }
                return view;
            }

            public TextView getYixiaxian() {

                if(yixiaxian==null){
                    yixiaxian = (TextView)getView().findViewById(R.id.mycollection_yixiaxian);
                }
                return yixiaxian;
            }
            public RelativeLayout getImage() {
                if(image==null){
                    image = (RelativeLayout)getView().findViewById(R.id.mycollection_allitem_iv);
                    // cover takes 2/5 of the screen width at a 100:70 aspect ratio
                    int w = (int) (getResources().getDisplayMetrics().widthPixels /5f*2);
                    // Worked example: on a 1080-pixel-wide screen w is 432 and h is 432/100*70 =
                    // 302.4, truncated to 302.
                    int h = (int) (w/100f*70);
                    // The cast means the cover's parent in the item layout must be a
                    // RelativeLayout; the size is set only the first time, while the field is
                    // still null.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
                    params.height=h;
                    params.width=w;

                    image.setLayoutParams(params);
                }
                return image;
            }

            public TextView getName() {
                if(name==null){
                    name = (TextView)getView().findViewById(R.id.mycollection_allitem_name);
                }
                return name;
            }

            public TextView getCountry() {
                if(country==null){
                    country = (TextView)getView().findViewById(R.id.mycollection_allitem_country);
                }
                return country;
            }

            public TextView getBuilder() {
                if(builder==null){
                    builder = (TextView)getView().findViewById(R.id.mycollection_allitem_builder);
                }
                return builder;
            }

            public TextView getPrice() {
                if(price==null){
                    price = (TextView)getView().findViewById(R.id.mycollection_allitem_price);
                }
                return price;
            }

            public ImageView getSpecial() {
                if(special==null){
                    special = (ImageView)getView().findViewById(R.id.mycollection_itembg_lefttop_iv);
                }
                return special;
            }
        }
    }

    /**
     * Adapts a RelativeLayout as an image-loader target by setting each loaded drawable or bitmap
     * as the layout's background instead of as an ImageView image.
     */
    public class RelativeAware extends ViewAware {

        private RelativeLayout relativeLayout;
        public RelativeAware(final RelativeLayout view) {
            super(view);
            this.relativeLayout = view;
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            relativeLayout.setBackgroundDrawable(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            // The bitmap is wrapped with the activity's resources so the drawable uses the
            // display's density.
            relativeLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
        }
    }
}
