/*
 * Builds the home tab from three parts: a banner carousel, a strip showing the first three team
 * members, and a list of recommended activities. Each part is loaded by its own signed POST
 * request and redrawn in that request's success callback. onCreateView inflates the layout once,
 * binds views and listeners, and starts all three loads. Later reloads come from a city chosen in
 * onActivityResult, from login flags read in onResume, or from the shared Config reload flag. The
 * cityId field is shared by the banner and activity requests, and the activity list is one object
 * shared with the inner adapter, so it is only ever mutated in place.
 */
package com.zalridor.zalridor.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.ActivityItem;
import com.zalridor.zalridor.common.bean.BannerItem;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.common.weight.RoundImageView;
import com.zalridor.zalridor.ui.base.BaseFragment;
import com.zalridor.zalridor.ui.building.AreaActivity;
import com.zalridor.zalridor.ui.building.BuildingdetailsActivity;
import com.zalridor.zalridor.ui.customer.CustomerAddActivity;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于首页部分
 * 包含首页布局_用户身份为一般员工，用户身份为经理的布局，邀请同事用户，不在某个城市的布局
 */
@SuppressLint("ResourceAsColor")
public class HomeFragment extends BaseFragment {
    /**
     * Inflated once and kept across view recreation, so every view field below stays bound to this
     * same tree; onCreateView reuses it instead of inflating again.
     */
    private View rootView;

    private ParallaxScrollView parallaxScrollView;
    private FocusMapView focusMapView;
    private RelativeLayout homeTitle;
    private TextView homeTitleCity,nameone,nametwo,namethree;
    private ImageView citySelector;
    private LButton adduserBtn ;
    private LImageButton titleMessageBtn;
    private NoScrollListview homeListView;
    private HomeLvAdapter homeLvAdapter;
    /**
     * The same list instance is handed to HomeLvAdapter in init. getAcvList clears and refills it
     * rather than assigning a new list, because the adapter holds this reference. The list item
     * click also indexes into it.
     */
    private List<ActivityItem> activityItems = new ArrayList<ActivityItem>();
    /**
     * Options for activity row images: a fallback picture while loading, for an empty URI and on
     * failure, cached in memory and on disk, and decoded as RGB_565 at two bytes per pixel.
     */
    private DisplayImageOptions options;
    /**
     * Same caching and decoding as options but with the head placeholder; used for the three team
     * avatars.
     */
    private DisplayImageOptions optionsHead;
    /**
     * Request code for every launch of AreaActivity; onActivityResult acts only on results that
     * carry it.
     */
    private static final int INCITYREQUESTCODE =1;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Replaced wholesale by getMemsList with the server list. The centerback click reads this
     * field when tapped, so it sees the latest load.
     */
    private List<MembersItem> membersItems = new ArrayList<MembersItem>();

    //不在同位城市
    private LButton noMemberInviteTv;
    /**
     * Views toggled by getMemsList: the empty-team prompt, the non-empty team area, and the three
     * member slots.
     */
    private LinearLayout noactivity,listsizezero,llone,lltwo,llthree;
    private RelativeLayout listsizenotzero,homecenterview;
    private TextView tv,totalnum;
    private RoundImageView ivone,ivtwo,ivthree;
    /**
     * activityListContainer wraps the activity list and is hidden together with it when no
     * activities come back.
     */
    private LinearLayout activityListContainer,centerback,homecenterInvite;
    private LImageButton inviteBtn;
    /**
     * City sent by getAdvertiseList and getAcvList; it starts at a fixed default and is
     * overwritten when the user picks a city in AreaActivity.
     */
    private String cityId ="75";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return with this request code counts as a chosen city; the city id and
        // name are then read from the result intent's extras.
        if (requestCode == INCITYREQUESTCODE && resultCode == Activity.RESULT_OK) {
            String cityId = data.getStringExtra("AREA_CITY_ID");
            String cityName = data.getStringExtra("AREA_CITY_NAME");
            // The city is stored before the reloads because getAdvertiseList and getAcvList read
            // this field when they build their params. getMemsList does not send the city but is
            // refreshed as well.
            this.cityId =cityId;
            homeTitleCity.setText(cityName);
            getAdvertiseList();
            getMemsList();
            getAcvList();

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.activity_default)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.activity_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.activity_default)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//构建完成

        // Avatar variant of the image options above, differing only in the placeholder drawable.
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.touxiang)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.touxiang)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//构建完成
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first creation this inflates the layout, binds views, attaches listeners and starts
        // the three loads. When the view is recreated, the cached tree is detached from its old
        // parent first, because a View can have only one parent and adding an attached view to the
        // new container throws. No reload happens on that path.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_home,container,false);
            init();
            addListener();
            getMemsList();
            getAcvList();
            getAdvertiseList();
        }else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }

        return  rootView;
    }

    /**
     * Wires the listeners that do not depend on login state; the login-dependent ones are set in
     * onResume so they capture the current is_login.
     */
    private void addListener() {
        // The city title and the arrow icon both open AreaActivity for a result with
        // INCITYREQUESTCODE; the choice comes back through onActivityResult.
        homeTitleCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(intent,INCITYREQUESTCODE);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        citySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(intent,INCITYREQUESTCODE);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        parallaxScrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {

            @Override
            public void onTranslate(int percent) {
                // Clamped to 0..100 so the derived alpha stays within 0..255.
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.light_blue));
                // Maps percent to alpha: 0 gives a transparent bar and 100 gives 255 (opaque); for
                // example, 40 gives 255 * 0.4 = 102. The title bar fades in to light blue as the
                // page scrolls.
                int p = (int) ((255.0f) * ((float) percent / 100.0f));
                cd.setAlpha(p);
                homeTitle.setBackgroundDrawable(null);
                homeTitle.setBackgroundDrawable(cd);
            }
        });
        focusMapView.setOnFocusMapItemClickListener(new FocusMapView.OnFocusMapItemClickListener() {
            @Override
            public void onItemClick(int i, BannerItem bannerItem) {
                // A banner tap opens building details with the banner's project id, free and
                // collected flags, and the cover URL built as domain plus path.
                Intent intent = new Intent(getActivity(),BuildingdetailsActivity.class);
                intent.putExtra("buildingItemId",bannerItem.getProjectId());
                intent.putExtra("buildingItemIsFree",bannerItem.getIsFree());
                intent.putExtra("buildingItemCollected",bannerItem.getCollected());
                intent.putExtra("buildingItemCover",bannerItem.getPic().getDomain()+bannerItem.getPic().getUrl());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);

            }
        });

        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The click position counts header views, so the header count is subtracted before
                // indexing activityItems; with one header, position 1 maps to item 0.
                ActivityItem activityItem = activityItems.get(i - homeListView.getHeaderViewsCount());
                Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                Bundle bundle = new Bundle();
                // The whole ActivityItem travels as a Serializable extra, so it and its fields
                // must stay serializable.
                bundle.putSerializable("activityItem", activityItem);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // While the user drags the parallax view the carousel is stopped, and onSwipeUp restarts
        // it, so auto-play does not fight the gesture.
        parallaxScrollView.setOnSwipeListener(new ParallaxScrollView.OnSwipeListener() {
            private boolean isSwiping;

            @Override
            public void onSwiping(float percent) {
                System.out.println(percent+"");
                focusMapView.stopPlayFocusMap();
                isSwiping = true;
            }

            @Override
            public void onSwipeUp() {
                focusMapView.startPlayFocusMap();
                isSwiping = false;
            }
        });
    }

    /**
     * Uses the same clamping and 0..255 alpha mapping as the translate listener, but reads the
     * scroll view's current percent instead of an event value. For example, 150 clamps to 100 and
     * yields alpha 255, while -20 clamps to 0 and yields a transparent colour.
     */
    public Drawable getTransLateColor(){
        int percent = parallaxScrollView.getTranslatePercent();
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.light_blue));
        int p = (int) ((255.0f) * ((float) percent / 100.0f));
        cd.setAlpha(p);
        return cd;
    }

    @SuppressLint("NewApi")
    private void init() {
        //不在同位城市
        inviteBtn = rootView.findViewById(R.id.homecenter_twob);
        // Views for the "not in this city" state: this invite button and the prompt text below,
        // which reopens city selection with the same request code.
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InviteMembersActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        tv = rootView.findViewById(R.id.fragment_home_clicktocity);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(intent,INCITYREQUESTCODE);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        // noactivity is shown by getAcvList when the activity list comes back empty, and hidden
        // otherwise.
        noactivity = rootView.findViewById(R.id.home_citynoactivity);
        //不在同位城市

        listsizezero = rootView.findViewById(R.id.listsizeiszero);
        // listsizezero and listsizenotzero alternate in getMemsList; the first is visible only for
        // an empty team.
        listsizenotzero = rootView.findViewById(R.id.listsizeisnotzero);
        noMemberInviteTv = rootView.findViewById(R.id.invitemember_tv);
        //在同位城市
        noMemberInviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),InviteMembersActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        homeTitleCity = (TextView) rootView.findViewById(R.id.home_title_tv);
        citySelector = (ImageView) rootView.findViewById(R.id.home_cityselector);
        adduserBtn  = (LButton) rootView.findViewById(R.id.home_adduser);
        titleMessageBtn = (LImageButton) rootView.findViewById(R.id.home_title_iv);
        focusMapView = (FocusMapView) rootView.findViewById(R.id.focusmapview);
        homeTitle = (RelativeLayout) rootView.findViewById(R.id.home_title);
        // The scroll view is given the carousel as its background view, and its scroll bar, fading
        // edge and overscroll effect are turned off.
        parallaxScrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
        parallaxScrollView.setVerticalScrollBarEnabled(false);
        parallaxScrollView.setBackgroundView(focusMapView);
        parallaxScrollView.setVerticalFadingEdgeEnabled(false);
        parallaxScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //根据屏幕大小设置轮播图大小
        int screenWidth =getActivity().getResources().getDisplayMetrics().widthPixels;
        // The height follows a 135:97 width-to-height ratio; a 1080-pixel-wide screen gives 1080 /
        // 135 * 97 = 776. Float division keeps widths that are not multiples of 135 accurate
        // before the cast truncates, so 720 gives 517.33, stored as 517.
        int viewHeight = (int) ((screenWidth / 135.0f) * 97.0f);
        ViewGroup.LayoutParams linearParams = focusMapView.getLayoutParams(); //取轮播图当前的布局参数
        linearParams.height = viewHeight;// 高按135:97的比例设置
        linearParams.width = screenWidth;// 宽设成屏幕宽度
        focusMapView.setLayoutParams(linearParams); //使设置好的布局参数应用到轮播图

        homeListView = (NoScrollListview) rootView.findViewById(R.id.home_listview);
        // The adapter receives the field's list itself, not a copy, which is why activityItems is
        // only mutated in place.
        homeLvAdapter = new HomeLvAdapter(activityItems);
        homeListView.setAdapter(homeLvAdapter);
        parallaxScrollView.requestChildFocus(null,null);
        homecenterview= rootView.findViewById(R.id.home_centerview);

        // Three fixed slots (name, round avatar, container) for the first three team members;
        // getMemsList fills them and sets their click targets.
        nameone = rootView.findViewById(R.id.homecentername_one);
        nametwo =rootView.findViewById(R.id.homecentername_two);
        namethree =rootView.findViewById(R.id.homecentername_three);
        ivone = rootView.findViewById(R.id.homecenterrv_one);
        ivtwo = rootView.findViewById(R.id.homecenterrv_two);
        ivthree = rootView.findViewById(R.id.homecenterrv_three);

        activityListContainer = rootView.findViewById(R.id.home_vvv);
        llone = rootView.findViewById(R.id.homecenterll_one);
        lltwo=rootView.findViewById(R.id.homecenterll_two);
        llthree=rootView.findViewById(R.id.homecenterll_three);
        totalnum = rootView.findViewById(R.id.homecenter_totalnumtv);
        centerback = rootView.findViewById(R.id.homecenter_back);
        // Tapping the team area opens the full member list only when the last load returned
        // members; otherwise a toast says the team has no members. The list is passed through the
        // intent as a Serializable extra.
        centerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(membersItems.isEmpty()){
                    Toast.makeText(getActivity(),"您的团队暂无成员！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getActivity(),MyMemberListActivity.class);
                    intent.putExtra("membersItems", (Serializable) membersItems);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }
            }
        });
        homecenterInvite = rootView.findViewById(R.id.homecenter_two);
        // The center invite area and both invite buttons open the same InviteMembersActivity.
        homecenterInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),InviteMembersActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel that onPause stopped, so it plays only while the fragment is in
        // the foreground.
        focusMapView.startPlayFocusMap();
        //获取用户身份信息确定显示的首页
        SharedPreferences preferences = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
        final boolean is_login = preferences.getBoolean("is_login", false);
        preferences.getBoolean("loginstate_ischange",false);
        String type = preferences.getString("type","");
        System.out.println(type);
        preferences.getString("agentId","");
        String state = preferences.getString("state","");
        System.out.println(state);
        if(is_login){
                if(type.equals("1")){
                    //普通员工
                }else if(type.equals("2")){
                    //经理
                    if(state.equals("0")){
                        //普通员工
                        homecenterview.setVisibility(View.VISIBLE);
                    }else if(state.equals("1")){
                        //经理
                        homecenterview.setVisibility(View.GONE);
                    }
                }
        }else if(!is_login){
            //未登录不显示其他身份的布局
            homecenterview.setVisibility(View.GONE);

        }
        //(是否在登录和登录状态变化，切换页面控件显示)后，并且检测是否为登录后，后进行网络获取
        boolean homeLoginstate_ischange = preferences.getBoolean("homeLoginstate_ischange", false);
        // The reload after a login change runs once: the flag is reset and committed right after
        // the loads start, so later resumes skip them. commit writes synchronously before onResume
        // continues.
        if(homeLoginstate_ischange && is_login){
            getMemsList();
            getAdvertiseList();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("homeLoginstate_ischange", false);
            editor.commit();
        }
        //收藏按钮网络状态改变了
        if(Config.home_collection_State_isChange){
            getMemsList();
            getAdvertiseList();
        }

        //未登录时直接打开登录界面
        titleMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_login){
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }

            }
        });
        // Adding a customer follows the same rule: it needs a login, otherwise the login screen
        // opens.
        adduserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_login){
                    Intent intent = new Intent(getActivity(), CustomerAddActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-play while the fragment is not in the foreground; it is paired with the start
        // call in onResume.
        focusMapView.stopPlayFocusMap();
    }
    /**
     * Adapter over the fragment's activity list; rows are recycled through Holder objects stored
     * in each row's tag.
     */
    public class HomeLvAdapter extends BaseAdapter {
        private List<ActivityItem> activityItems;
        private LayoutInflater inflater;

        public HomeLvAdapter(List<ActivityItem> activityItems) {
            this.activityItems = activityItems;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // The count reads the shared list directly, so calling notifyDataSetChanged after
            // mutating it is enough to redraw.
            return activityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return activityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not item ids, so they shift whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A null convertView means there is no row to recycle, so a new Holder inflates one
            // and is stored as its tag. Otherwise the tag returns the holder built for that row,
            // so each child lookup runs once per row.
            if (convertView == null) {
                holder = new Holder();
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ActivityItem activityItem = activityItems.get(position);
            setItemView(holder, activityItem);
            return convertView;
        }

        /**
         * Fills one row from one item: text and image are set only for non-null fields, and the
         * time and place texts get their label prefixes.
         */
        private void setItemView(Holder holder, final ActivityItem activityItem) {
            TextView name = holder.getName();
            if (activityItem.getActiveName() != null){
                name.setText(activityItem.getActiveName());
            }

            TextView time = holder.getTime();
            if (activityItem.getStartTime() != null){
                time.setText("时间："+activityItem.getStartTime());
            }
            TextView location = holder.getLocation();
            if (activityItem.getActivePlace() != null){
                location.setText("地点："+activityItem.getActivePlace());
            }
            TextView zan = holder.getZan();
            if (activityItem.getClick() != null){
                zan.setText(activityItem.getClick());
            }
            ImageView imageView = holder.getImageView();
            if (activityItem.getImage() != null){
                String url = activityItem.getImage();
                // Loads asynchronously through Universal Image Loader with the activity options,
                // so the placeholder shows until the image arrives or fails.
                ImageLoader.getInstance().displayImage(url, imageView,options);
            }

            Button pushButton = holder.getPushBtn();
            // The listener is replaced on every bind so it refers to the item now shown in this
            // row. Login is read from preferences at click time rather than taken from onResume.
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean isLogin = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE)
                            .getBoolean("is_login", false);
                    if(isLogin){
                        Intent intent = new Intent(getActivity(), InviteActivity.class);
                        //传值到另一个activity，进行跳转
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("activityItem", activityItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    }


                }
            });
        }

        /**
         * Inflates the row layout lazily and looks up each child view on first access, caching the
         * reference for later binds.
         */
        private class Holder {
            private View view;
            private TextView name;
            private TextView time;
            private TextView location;
            private TextView zan;
            private Button pushBtn;
            private ImageView imageView;

            public View getView(){
                if (view == null){
                    // Inflated with a null parent, so the root's layout params from XML are not
                    // applied and the ListView supplies default ones.
                    view = inflater.inflate(R.layout.home_lv_item,null);
                }
                return view;
            }
            public TextView getName(){
                if (name == null){
                    name = (TextView) getView().findViewById(R.id.home_lvitem_name);
                }
                return name;
            }
            public TextView getTime(){
                if (time == null){
                    time = (TextView) getView().findViewById(R.id.home_lvitem_time);
                }
                return time;
            }
            public TextView getLocation(){
                if (location == null){
                    location = (TextView) getView().findViewById(R.id.home_lvitem_location);
                }
                return location;
            }
            public TextView getZan(){
                if (zan == null){
                    zan = (TextView) getView().findViewById(R.id.home_lvitem_zan);
                }
                return zan;
            }
            public Button getPushBtn(){
                if (pushBtn == null){
                    pushBtn = (Button) getView().findViewById(R.id.home_lvitem_btnpush);
                }
                return pushBtn;
            }
            public ImageView getImageView(){
                if (imageView == null){
                    imageView = (ImageView) getView().findViewById(R.id.home_lvitem_iv);
                }
                return imageView;
            }
        }
    }

    /**
     * Loads up to 200 recommended activities from offset 0 for the current city, signed with the
     * app-wide key and secret.
     */
    private void getAcvList() {
        ((TabMainActivity)getActivity()).showWaitDialog();

        RequestParams params= new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("cityId", cityId);
        params.put("offset", "0");
        params.put("count","200");
        // The signature is the MD5 of the serialized params so far plus the secret, computed
        // before api_sign itself is added. Any parameter put after this line is outside the signed
        // string.
        String api_sign = MD5Util.MD5(params.toString()+Config.api_secret);
        params.put("api_sign", api_sign);
        HttpUtil.post("https://m.api.realty.example/act/getList", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String response){
                //一次性获取两个数据 获取返回码和返回信息
                ((TabMainActivity)getActivity()).hideWaitDialog();
                // Success hides the wait dialog shown above; the failure path hides it too, so the
                // dialog is closed either way.
                ResponseResult<ActivityItem> result = ResponseResult.parse(response,ActivityItem.class);
                List<ActivityItem> list = result.getData();
                for (ActivityItem activityItem:list){
                    Logs.e("打印楼盘列表对象：activityItem",activityItem.toString());
                }
                //判断有无被推荐活动
                if(list.size()==0){
                    noactivity.setVisibility(View.VISIBLE);
                    homeListView.setVisibility(View.GONE);
                    activityListContainer.setVisibility(View.GONE);
                }else if(list.size()!=0){
                    noactivity.setVisibility(View.GONE);
                    homeListView.setVisibility(View.VISIBLE);
                    activityListContainer.setVisibility(View.VISIBLE);
                }
                // Clear, then addAll into the shared list, then notify, so the adapter re-reads
                // the same instance with the new contents.
                activityItems.clear();

                List<ActivityItem> lists = new ArrayList<>();
                ActivityItem activityItem = new ActivityItem();
                for(int i = 0 ;i<10;i++) {
                   activityItem.setActiveName("name is "+i);
                    lists.add(activityItem);
                }

                activityItems.addAll(list);

                homeLvAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg, int statuscode) {

                ((TabMainActivity)getActivity()).hideWaitDialog();
                Logs.e("login-------interface------error","errorcode: " + errorCode.toString()+"msg: "+msg);
                // On failure the list is emptied and redrawn, while the empty-state views keep
                // whatever the last success set.
                activityItems.clear();
                homeLvAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Loads the agent's team, signed with the per-user token and secret stored in preferences
     * rather than the app key used by the other two loads. It shows no wait dialog.
     */
    private void getMemsList() {
        SharedPreferences preferences = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
        String agentId = preferences.getString("agentId","");
        String token = preferences.getString("token","");
        String secret = preferences.getString("secret","");
        RequestParams params= new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        String api_sign = MD5Util.MD5(params.toString()+secret);
        params.put("api_sign", api_sign);
        HttpUtil.post("https://m.api.realty.example/agent/getTeamList", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String response){
                //一次性获取两个数据 获取返回码和返回信息

                ResponseResult<MembersItem> result = ResponseResult.parse(response,MembersItem.class);
                final List<MembersItem> list = result.getData();
                // The field now points at this server list. The slot click listeners capture the
                // final local list, so each opens a member from this load.
                membersItems = list;
                for (MembersItem membersItem :membersItems){
                    Logs.e("打印横向成员列表对象:membersItem",membersItem.toString());
                }

                // Branches by team size. With 0, the empty prompt shows "0". With 1, 2 or 3, that
                // many slots are filled and the rest hidden. With more than 3, three slots are
                // filled while totalnum shows the real count; for example, 7 members show three
                // avatars and "7".
                if(list.size()==0){
                    //有图片的容器不要显示
                    totalnum.setText("0");
                    listsizezero.setVisibility(View.VISIBLE);
                    listsizenotzero.setVisibility(View.INVISIBLE);

                }else if(list.size()==1){
                    listsizezero.setVisibility(View.INVISIBLE);
                    listsizenotzero.setVisibility(View.VISIBLE);
                    //显示至几个人
                    llone.setVisibility(View.VISIBLE);
                    // Unused slots are made invisible and disabled; a disabled view does not
                    // deliver clicks, so listeners set by an earlier, larger load do not fire for
                    // these slots.
                    lltwo.setVisibility(View.INVISIBLE);lltwo.setEnabled(false);
                    llthree.setVisibility(View.INVISIBLE);llthree.setEnabled(false);
                    String domain = list.get(0).getAvatar().getDomain();
                    String url = list.get(0).getAvatar().getUrl();
                    // The avatar URL is the domain followed by the relative path, joined with no
                    // separator.
                    String urlone = domain+url;
                    ImageLoader.getInstance().displayImage(urlone, ivone,optionsHead);
                    nameone.setText(list.get(0).getUsername());
                    totalnum.setText("1");
                    llone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(0));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                }else if(list.size()==2){
                    listsizezero.setVisibility(View.INVISIBLE);
                    listsizenotzero.setVisibility(View.VISIBLE);
                    llone.setVisibility(View.VISIBLE);
                    lltwo.setVisibility(View.VISIBLE);
                    lltwo.setEnabled(true);
                    llthree.setVisibility(View.INVISIBLE);
                    llthree.setEnabled(false);
                    String domain = list.get(0).getAvatar().getDomain();
                    String url = list.get(0).getAvatar().getUrl();
                    String urlone = domain+url;
                    String urltwo = list.get(1).getAvatar().getDomain()+list.get(1).getAvatar().getUrl();
                    ImageLoader.getInstance().displayImage(urlone, ivone,optionsHead);
                    ImageLoader.getInstance().displayImage(urltwo, ivtwo,optionsHead);
                    nameone.setText(list.get(0).getUsername());
                    nametwo.setText(list.get(1).getUsername());
                    totalnum.setText("2");
                    llone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(0));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                    lltwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                }else if(list.size()==3){
                    listsizezero.setVisibility(View.INVISIBLE);
                    listsizenotzero.setVisibility(View.VISIBLE);
                    llone.setVisibility(View.VISIBLE);
                    lltwo.setVisibility(View.VISIBLE);
                    lltwo.setEnabled(true);
                    llthree.setVisibility(View.VISIBLE);
                    llthree.setEnabled(true);
                    String domain = list.get(0).getAvatar().getDomain();
                    String url = list.get(0).getAvatar().getUrl();
                    String urlone = domain+url;
                    String urltwo = list.get(1).getAvatar().getDomain()+list.get(1).getAvatar().getUrl();
                    String urlthree = list.get(2).getAvatar().getDomain()+list.get(2).getAvatar().getUrl();
                    ImageLoader.getInstance().displayImage(urlone, ivone,optionsHead);
                    ImageLoader.getInstance().displayImage(urltwo, ivtwo,optionsHead);
                    ImageLoader.getInstance().displayImage(urlthree, ivthree,optionsHead);
                    nameone.setText(list.get(0).getUsername());
                    nametwo.setText(list.get(1).getUsername());
                    namethree.setText(list.get(2).getUsername());
                    totalnum.setText("3");
                    llone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(0));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                    lltwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                    llthree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(2));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });

                }else{
                    listsizezero.setVisibility(View.INVISIBLE);
                    listsizenotzero.setVisibility(View.VISIBLE);
                    llone.setVisibility(View.VISIBLE);
                    lltwo.setVisibility(View.VISIBLE);
                    lltwo.setEnabled(true);
                    llthree.setVisibility(View.VISIBLE);
                    llthree.setEnabled(true);
                    String domain = list.get(0).getAvatar().getDomain();
                    String url = list.get(0).getAvatar().getUrl();
                    String urlone = domain+url;
                    String urltwo = list.get(1).getAvatar().getDomain()+list.get(1).getAvatar().getUrl();
                    String urlthree = list.get(2).getAvatar().getDomain()+list.get(2).getAvatar().getUrl();
                    ImageLoader.getInstance().displayImage(urlone, ivone,optionsHead);
                    ImageLoader.getInstance().displayImage(urltwo, ivtwo,optionsHead);
                    ImageLoader.getInstance().displayImage(urlthree, ivthree,optionsHead);
                    nameone.setText(list.get(0).getUsername());
                    nametwo.setText(list.get(1).getUsername());
                    namethree.setText(list.get(2).getUsername());
                    totalnum.setText(list.size()+"");
                    llone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(0));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                    lltwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                    llthree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersItem",(Serializable) list.get(2));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                }
                // Clears the shared reload flag checked in onResume, so the next resume does not
                // reload again.
                Config.home_collection_State_isChange = false;
            }
            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg, int statuscode) {
                // Failure only logs; the team area keeps what it showed before.
                Logs.e("getMemsList-------interface------error","ErrorCode"+errorCode.toString()+"msg: "+msg);
            }
        });
    }

    /**
     * Loads banner items for the current city and stored agent id, signed with the app key, and
     * hands them to the carousel behind a wait dialog.
     */
    private void getAdvertiseList() {
        ((TabMainActivity)getActivity()).showWaitDialog();
        SharedPreferences preferences = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
        String agentId = preferences.getString("agentId","");
        RequestParams params= new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("cityId", cityId);
        params.put("agentId", agentId);
        String api_sign = MD5Util.MD5(params.toString()+Config.api_secret);
        params.put("api_sign", api_sign);
        HttpUtil.post("https://m.api.realty.example/advertise/getList", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String response){
                Logs.e("获取banner数据成功！",response);
                ((TabMainActivity)getActivity()).hideWaitDialog();
                ResponseResult<BannerItem> result = ResponseResult.parse(response,BannerItem.class);
                List<BannerItem> list = result.getData();
                // The list goes to the carousel as returned; taps on its items are handled by the
                // listener set in addListener.
                focusMapView.setFocusMapData(list);
                // Also clears the reload flag, as getMemsList does on success, so either load
                // succeeding stops the reloads on resume.
                Config.home_collection_State_isChange =false;
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg, int statuscode) {
                ((TabMainActivity)getActivity()).hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString() + "msg: " + msg);
            }
        });

    }

}
