/*
 * Shows the signed-in agent's customer list, or a login/register panel when no login flag is
 * stored. When the view is first created, on each resume and on each pull-to-refresh, getCusList
 * reads token, agentId and secret from the "user_identity" preferences and signs the request
 * parameters with an MD5 of their string form plus the secret before posting them. On success it
 * swaps in the logged-in layout and refills the shared customers list, which the inner adapter
 * reads directly. A failure with either of two specific codes writes a logged-out state back to
 * preferences. Every request ends in colseLoad, which stops the list's refresh indicator.
 */
package com.zalridor.zalridor.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CustomerItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.XListView;
import com.zalridor.zalridor.ui.base.BaseFragment;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 客户界面
 */
public class CustomerFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Cached across view re-creation, so init and the first fetch run only once per fragment
     * instance.
     */
    private View rootView;
    private LinearLayout searchLl;
    //个人客户 客户列表
    private List<CustomerItem> customers = new ArrayList<>();
    private XListView customerlv;
    private CustomerFragment.CustomerLvAdapter customerAdapter;
    private TextView titleName;
    private Button registerBtn;
    private TextView loginBtn;
    private LButton addCustomerBtn;
    /**
     * backgroundLl holds the logged-in content, frontviewLl the login/register panel, and emptyLl
     * the empty-list message shown inside the logged-in content; the code keeps exactly one of the
     * first two visible.
     */
    private LinearLayout backgroundLl;
    private LinearLayout frontviewLl;
    private LinearLayout emptyLl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view may still be attached to the container from the previous
        // view lifecycle. A View can have only one parent, so it is detached before being
        // returned; otherwise adding it again would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_customer, container, false);

            init();

            getCusList();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断登陆状态，如果登陆
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
        boolean is_login = sharedPreferences.getBoolean("is_login", false);
        // The flag is re-read on each resume so that returning from login or registration updates
        // the add button right away. The panels themselves are switched only in init and in the
        // request callbacks.
        if (is_login) {
            addCustomerBtn.setVisibility(View.VISIBLE);
        } else if (!is_login) {
            addCustomerBtn.setVisibility(View.GONE);
        }
        //获取客户列表接口
        getCusList();
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it; it also sets the
     * first panel state from the stored login flag.
     */
    private void init() {

        emptyLl = (LinearLayout) rootView.findViewById(R.id.customer_ll);
        backgroundLl = (LinearLayout) rootView.findViewById(R.id.customer_backgroundview);
        frontviewLl = (LinearLayout) rootView.findViewById(R.id.customer_frontview);
        //增加个人客户
        addCustomerBtn = (LButton) rootView.findViewById(R.id.customer_adduser);
        addCustomerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerAddActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        //判断登陆状态，如果登陆
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
        boolean is_login = sharedPreferences.getBoolean("is_login", false);
        //如果登陆了
        if (is_login) {
            frontviewLl.setVisibility(View.GONE);
            backgroundLl.setVisibility(View.VISIBLE);
        }
        // 如果没有登陆
        else if (!is_login) {
            frontviewLl.setVisibility(View.VISIBLE);
            backgroundLl.setVisibility(View.GONE);
        }
        //注册按钮
        registerBtn = (Button) rootView.findViewById(R.id.customer_registerbutton);
        //登陆按钮
        loginBtn = (TextView) rootView.findViewById(R.id.customer_loginbutton);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterSteponeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        titleName = (TextView) rootView.findViewById(R.id.customer_title_tv);
        titleName.setText("客户");
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //客户搜索功能
        searchLl = (LinearLayout) rootView.findViewById(R.id.customer_searchll);
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "搜索功能暂未添加", Toast.LENGTH_SHORT).show();
            }
        });

        //客户列表
        customerlv = (XListView) rootView.findViewById(R.id.customer_lv);
        // Only pull-to-refresh is enabled, because the request always asks for the first 100
        // customers and onLoadMore does nothing.
        customerlv.setPullRefreshEnable(true);
        customerlv.setPullLoadEnable(false);
        customerlv.setAutoLoadEnable(false);
        customerlv.setXListViewListener(this);
        customerlv.setRefreshTime(getTime());
        // The adapter gets the same list instance as the fragment, so getCusList refreshes it in
        // place with clear and addAll rather than replacing it.
        customerAdapter = new CustomerFragment.CustomerLvAdapter(customers);
        customerlv.setAdapter(customerAdapter);

        customerlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list's position also counts XListView header rows, so the header count is
                // subtracted; with one header, tapping position 1 opens customers.get(0).
                CustomerItem customerItem = customers.get(position - customerlv.getHeaderViewsCount());
                Intent intent = new Intent(getActivity(), CustomerdetailsActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the whole item under the key "customerItem", so
                // CustomerItem has to stay Serializable.
                bundle.putSerializable("customerItem", customerItem);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

    }

    /**
     * 获取客户列表接口数据
     */
    private void getCusList() {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
        // Missing values default to empty strings, and the request is still sent with them.
        final String token = sharedPreferences.getString("token", "");
        final String agentId = sharedPreferences.getString("agentId", "");
        final String secret = sharedPreferences.getString("secret", "");

        RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        params.put("offset", "0");
        params.put("count", "100");

        // The signature covers the four parameters put so far plus the secret. api_sign is added
        // afterwards so it is not part of its own input, and any parameter added after this line
        // would not be signed.
        String md5 = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", md5);

        HttpUtil.post("https://m.api.agency.example/agent/getCustomerList", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                Logs.i("获取客户列表接口数据成功！", "确认json - > " + json);

                //登录成功后切换布局
                backgroundLl.setVisibility(View.VISIBLE);
                frontviewLl.setVisibility(View.GONE);

                ResponseResult<CustomerItem> result = ResponseResult.parse(json, CustomerItem.class);
                List<CustomerItem> list = result.getData();

                // An empty result shows the empty-state layout emptyLl in place of the list.
                // result.getData() must not return null here, or size() throws.
                if (list.size() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                    customerlv.setVisibility(View.GONE);
                } else if (list.size() != 0) {
                    emptyLl.setVisibility(View.GONE);
                    customerlv.setVisibility(View.VISIBLE);
                }

                // Clearing and refilling the list the adapter holds, then notifying it, makes
                // getCount and getView reflect the new data on the next redraw.
                customers.clear();
                customers.addAll(list);
                customerAdapter.notifyDataSetChanged();

                // Called in both callbacks so the pull-to-refresh spinner stops whether the
                // request succeeds or fails.
                colseLoad();
            }

            @Override
            public void onFailure(Throwable t, ErrorCode errorCode, String message, int code) {
                Logs.e("获取客户列表接口数据error", "errorcode: " + errorCode.toString() + "msg: " + message);

                //登录失效，恢复未登录状态
                if (code == 90000006 || code == 70000001) {
                    backgroundLl.setVisibility(View.GONE);
                    frontviewLl.setVisibility(View.VISIBLE);

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_login", false);
                    editor.putString("token", Config.api_key);
                    editor.putString("secret", Config.api_secret);
                    editor.putString("agentId", "");
                    editor.commit();
                }
                colseLoad();
            }
        });
    }

    /**
     * 获取当前时间
     */
    private String getTime() {
        // Produces text such as "03-07 14:05" for the list's "last refreshed" label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onRefresh() {
        getCusList();
    }

    /**
     * 停止刷新或加载更多事件
     */
    private void colseLoad() {
        // Stops both the refresh and load-more states, then stamps the current time as the last
        // refresh time.
        customerlv.stopRefresh();
        customerlv.stopLoadMore();
        customerlv.setRefreshTime(getTime());
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * 客户列表adapter
     */
    public class CustomerLvAdapter extends BaseAdapter {

        /**
         * This is the fragment's customers list itself, not a copy, so counts and rows follow
         * every clear and addAll done in getCusList.
         */
        private List<CustomerItem> customerItems;
        private LayoutInflater inflater;

        public CustomerLvAdapter(List<CustomerItem> customerItems) {
            this.customerItems = customerItems;
            // Taken from the activity at construction; init creates the adapter while the fragment
            // is attached.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return customerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return customerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;

            // A new row builds a Holder, which inflates the layout, and stores it as the view's
            // tag. A recycled row reuses its Holder, so each child view is looked up only once per
            // row.
            if (view == null) {
                holder = new Holder();
                view = holder.getView();
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            CustomerItem customerItem = customerItems.get(position);
            setItemView(holder, customerItem);

            return view;
        }

        private void setItemView(Holder holder, CustomerItem customerItem) {

            TextView name = holder.getName();
            name.setText(customerItem.getName() + "(" + customerItem.getPhone() + ")");

            TextView stateOne = holder.getStateOne();
            // Each of the three counters follows the same rule: 0 hides the label, 1 shows the
            // bare label, and more than 1 appends "X" and the count. For example, an arrival count
            // of 3 gives "到案场X3". A negative count matches no branch, so the label keeps whatever
            // a recycled row last set.
            if (customerItem.getCounter().getArrival() == 0) {
                stateOne.setVisibility(View.GONE);
            } else if (customerItem.getCounter().getArrival() == 1) {
                stateOne.setVisibility(View.VISIBLE);
                stateOne.setText("到案场");
            } else if (customerItem.getCounter().getArrival() > 1) {
                stateOne.setVisibility(View.VISIBLE);
                stateOne.setText("到案场" + "X" + customerItem.getCounter().getArrival());
            }

            TextView stateTwo = holder.getStateTwo();
            // Same rule as above, applied to the checkout counter.
            if (customerItem.getCounter().getCheckout() == 0) {
                stateTwo.setVisibility(View.GONE);
            } else if (customerItem.getCounter().getCheckout() == 1) {
                stateTwo.setVisibility(View.VISIBLE);
                stateTwo.setText("下订");
            } else if (customerItem.getCounter().getCheckout() > 1) {
                stateTwo.setVisibility(View.VISIBLE);
                stateTwo.setText("下订" + "X" + customerItem.getCounter().getCheckout());
            }

            TextView stateThree = holder.getStateThree();
            // Same rule as above, applied to the order counter.
            if (customerItem.getCounter().getOrder() == 0) {
                stateThree.setVisibility(View.GONE);
            } else if (customerItem.getCounter().getOrder() == 1) {
                stateThree.setVisibility(View.VISIBLE);
                stateThree.setText("成交");
            } else if (customerItem.getCounter().getOrder() > 1) {
                stateThree.setVisibility(View.VISIBLE);
                stateThree.setText("成交" + "X" + customerItem.getCounter().getOrder());
            }


            TextView time = holder.getTime();
            // The timestamp string is treated as seconds and multiplied by 1000 to get
            // milliseconds for Date; for example, "60" becomes 60000. A non-numeric string makes
            // Long.valueOf throw NumberFormatException.
            long lastUpdateTime = Long.valueOf(customerItem.getLastUpdateTime()) * 1000;
            // Converting to a string and back leaves the millisecond value unchanged.
            Date d = new Date(Long.valueOf(lastUpdateTime + ""));
            // Unlike getTime, this formatter uses the device's default locale and the pattern
            // "MM/dd HH:mm".
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
            String dateString = formatter.format(d);
            time.setText(dateString);
        }

        /**
         * Each getter finds its child view the first time it is called and caches it. All lookups
         * go through getView, so the row layout is inflated exactly once per Holder.
         */
        private class Holder {
            private View view;
            private TextView name;
            private TextView stateone;
            private TextView statetwo;
            private TextView statethree;
            private TextView time;
            private LinearLayout ll;

            public View getView() {
                if (view == null) {
                    // Inflated without a parent, so the root layout parameters in the row layout
                    // file are not applied by this call.
                    view = inflater.inflate(R.layout.customer_lv_item, null);
                }
                return view;
            }

            public TextView getName() {
                if (name == null) {
                    name = (TextView) getView().findViewById(R.id.customer_lv_item_nameandtel);
                }
                return name;
            }

            public LinearLayout getLl() {
                if (ll == null) {
                    ll = (LinearLayout) getView().findViewById(R.id.customer_lv_item_ll);
                }
                return ll;
            }

            public TextView getStateTwo() {
                if (statetwo == null) {
                    statetwo = (TextView) getView().findViewById(R.id.customer_lv_item_two);
                }
                return statetwo;
            }

            public TextView getStateThree() {
                if (statethree == null) {
                    statethree = (TextView) getView().findViewById(R.id.customer_lv_item_three);
                }
                return statethree;
            }

            public TextView getStateOne() {
                if (stateone == null) {
                    stateone = (TextView) getView().findViewById(R.id.customer_lv_item_one);
                }
                return stateone;
            }

            public TextView getTime() {
                if (time == null) {
                    time = (TextView) getView().findViewById(R.id.customer_lv_item_time);
                }
                return time;
            }
        }
    }


}
