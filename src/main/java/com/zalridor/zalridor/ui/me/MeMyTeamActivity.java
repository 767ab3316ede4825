/*
 * Shows the signed-in agent's team as a scrolling list. onCreate builds the avatar display
 * options, init looks up the views and wires their click targets, and getMemsList then posts a
 * signed request and fills the list from the reply. The activity's membersItems list is the same
 * object the adapter reads, so the success callback refreshes the rows by emptying and refilling
 * that list and then notifying the adapter. A reply with no members swaps the list panel for an
 * empty-state panel whose two links open the invite screen and the rules screen.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.RoundImageView;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.home.InviteMembersActivity;
import com.zalridor.zalridor.ui.home.MemberDetailActivity;
import com.zalridor.zalridor.ui.home.MyTeamStatisticsActivity;

import java.util.ArrayList;
import java.util.List;

public class MeMyTeamActivity extends BaseActivity {

    private LImageButton back;
    private TextView memberNumber;
    private ListView myMemberList;
    private ImageButton addMemberIb;
    private Button statisticsBtn;
    private MemLvAdapter memLvAdapter;
    /**
     * Shared by every row's avatar load, so all rows use the same placeholder and caching rules.
     */
    private DisplayImageOptions options;
    /**
     * The two panels are always toggled as a pair: one visible, the other gone.
     */
    private LinearLayout memListIsZero,memListNotZero;
    private TextView inviteTv,ruleTv;

    /**
     * Created at field initialisation so it already exists when init hands it to the adapter,
     * which keeps a reference to this same object.
     */
    private List<MembersItem>membersItems = new ArrayList<MembersItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymemberlist_activity);

        // The same placeholder drawable covers loading, an empty URI and a failed load; images are
        // cached in memory and on disk, and RGB_565 drops the alpha channel to use less memory per
        // pixel.
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang)
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // init must run before getMemsList, because the network callback writes into the views and
        // the adapter that init looks up and creates.
        init();

        getMemsList();

    }

    private void init() {

        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Reverse slide animation, mirroring the right_in/left_out used when screens are
                // opened from here.
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
        memberNumber = (TextView)findViewById(R.id.mymemberlist_membernumber);
        myMemberList = (ListView)findViewById(R.id.mymemberlist_lv);
        addMemberIb = (ImageButton)findViewById(R.id.mymemberlist_addmemberib);
        addMemberIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeMyTeamActivity.this, InviteMembersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        statisticsBtn = (Button)findViewById(R.id.mymemberlist_tongji);
        statisticsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeMyTeamActivity.this, MyTeamStatisticsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // The adapter receives the activity's own list, so edits to that list reach the rows once
        // notifyDataSetChanged is called.
        memLvAdapter = new MemLvAdapter(membersItems);
        myMemberList.setAdapter(memLvAdapter);

        myMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts any list header views so the tap position maps onto a data index; with
                // no headers the position is used unchanged.
                MembersItem membersItem = membersItems.get(position-myMemberList.getHeaderViewsCount());
                Intent intent = new Intent(MeMyTeamActivity.this,MemberDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole member object travels as a Serializable extra under the key
                // "membersItem".
                bundle.putSerializable("membersItem", membersItem);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });

        memListIsZero = (LinearLayout)findViewById(R.id.mymemberlistiszero);
        memListNotZero = (LinearLayout)findViewById(R.id.mymemberlistnotzero);
        inviteTv = (TextView)findViewById(R.id.mymemberlist_invitetv);
        ruleTv=(TextView)findViewById(R.id.mymemberlist_ruletv);
    }

    private void getMemsList() {

        // Credentials are read from the private "user_identity" preferences; a missing key reads
        // as an empty string rather than null.
        SharedPreferences preferences = getSharedPreferences("user_identity",MODE_PRIVATE);
        String agentId = preferences.getString("agentId", "");
        String token = preferences.getString("token", "");
        String secret = preferences.getString("secret", "");

        RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        // The signature is the MD5 of the parameters serialised so far with the secret appended;
        // api_sign is added only after hashing, so it is not part of its own input.
        String sign = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", sign);

        HttpUtil.post("https://m.api.example/agent/getTeamList", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String response) {

                // Assumes a non-empty team first; the zero-member branch below reverses all three
                // of these visibilities.
                memListIsZero.setVisibility(View.GONE);
                memListNotZero.setVisibility(View.VISIBLE);
                statisticsBtn.setVisibility(View.VISIBLE);

                ResponseResult<MembersItem> responseResult = ResponseResult.parse(response,MembersItem.class);
                List<MembersItem> membersItems = responseResult.getData();
                // Clear and addAll, rather than assigning a new list, so the object the adapter
                // reads is updated in place before it is notified.
                MeMyTeamActivity.this.membersItems.clear();
                MeMyTeamActivity.this.membersItems.addAll(membersItems);
                memLvAdapter.notifyDataSetChanged();

                // With members present, the count label shows the list size, for example "3" for
                // three members.
                if(membersItems.size()>0){
                    MeMyTeamActivity.this.membersItems = membersItems;
                    memberNumber.setText(membersItems.size()+"");

                    for (MembersItem membersItem:
                            MeMyTeamActivity.this.membersItems) {
                        Logs.e("打印横向成员列表对象:membersItem",membersItem.toString());
                    }
                }else if(membersItems.size()==0){

                    // An empty reply hides both the list panel and the statistics button and shows
                    // the empty-state panel instead.
                    memListIsZero.setVisibility(View.VISIBLE);
                    memListNotZero.setVisibility(View.GONE);
                    statisticsBtn.setVisibility(View.GONE);

                    // These links are wired only when the empty state is shown; a later empty
                    // reply sets them again, replacing the earlier listeners.
                    inviteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MeMyTeamActivity.this, InviteMembersActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    });
                    ruleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MeMyTeamActivity.this, CommissionRaidersActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String content, int statusCode) {
                // A failed request is only logged; the panels keep whatever visibility they had
                // before the request.
                Logs.e("getMemsList-------interface------error","ErrorCode"+errorCode.toString()+"msg: "+content);
            }
        });

    }

    /**
     * Lays out one row per member, reusing recycled row views through a Holder stored in each
     * view's tag.
     */
    public class MemLvAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<MembersItem> membersItems;
        public MemLvAdapter(List<MembersItem> membersItems) {
            this.membersItems = membersItems;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return membersItems.size();
        }

        @Override
        public Object getItem(int position) {
            return membersItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row view is inflated through a fresh Holder and tagged with it; a recycled
            // view returns its Holder from the tag, so each child lookup happens once per row
            // view.
            if(convertView==null){
                holder = new Holder();
                convertView =  holder.getView();
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }

            MembersItem membersItem = membersItems.get(position);
            setItemView(holder, membersItem);
            return convertView;
        }

        private void setItemView(Holder holder, MembersItem membersItem) {

            TextView nameandtel = holder.getNameandtel();
            // With a username the row shows the name followed by the phone number in parentheses;
            // without one it shows only the phone number.
            if(membersItem.getUsername()!=null ){
                nameandtel.setText(membersItem.getUsername()+"("+membersItem.getPhone()+")");
            }else{
                nameandtel.setText(membersItem.getPhone());
            }


            TextView num = holder.getNum();
            num.setText("成交数："+membersItem.getOrderNum());
            TextView ac = holder.getAc();
            // map the raw activity ratio onto the displayed activity score
            int activeRatio = membersItem.getActiveRatio();
            // Piecewise mapping: up to 10 each point adds 3 to a base of 50, so 10 gives 80; from
            // 11 to 20 each point adds 1, so 15 gives 85; above 20 every two points add 1 by
            // integer division, so 25 gives 92 and 30 gives 95.
            if(activeRatio<=10){
                int score = 50+activeRatio*3;
                ac.setText("月活跃度："+score);
            }else if(activeRatio<=20){
                int score = 80+(activeRatio-10);
                ac.setText("月活跃度："+score);
            }else{
                int score = 90+(activeRatio-20)/2;
                ac.setText("月活跃度："+score);
            }

            RoundImageView imageView = holder.getRoundImageView();
            // The avatar URL is the domain string followed by the path; a null URI makes the
            // loader show the empty-URI placeholder, which also replaces any avatar left over in a
            // recycled row.
            if(membersItem.getAvatar()!=null){
                String url = membersItem.getAvatar().getDomain()+membersItem.getAvatar().getUrl();
                ImageLoader.getInstance().displayImage(url,imageView,options);
            }else{
                ImageLoader.getInstance().displayImage(null,imageView,options);
            }
        }

        /**
         * Inflates its row view lazily and caches each child view on the first lookup, so the same
         * Holder serves every later bind of that row.
         */
        private class Holder{

            private View view;
            private TextView nameandtel,num,ac;
            private RoundImageView imageView;

            public View getView() {
                if(view==null){
                    view = inflater.inflate(R.layout.members_lv_item,null);
                }
                return view;
            }

            public TextView getNameandtel() {

                if(nameandtel==null){
                    nameandtel = (TextView)getView().findViewById(R.id.memberslv_item_nameandtel);
                }
                return nameandtel;
            }

            public TextView getNum() {
                if(num==null){
                    num =(TextView)getView().findViewById(R.id.memberslv_item_num);
                }
                return num;
            }

            public TextView getAc() {
                if(ac ==null){
                    ac =(TextView)getView().findViewById(R.id.memberslv_item_ac);
                }
                return ac;
            }

            public RoundImageView getRoundImageView() {
                if(imageView==null){
                    imageView = (RoundImageView)getView().findViewById(R.id.memberslv_item_iv);
                }
                return imageView;
            }
        }
    }
}
