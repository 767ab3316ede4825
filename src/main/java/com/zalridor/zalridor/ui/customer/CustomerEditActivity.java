/*
 * Lets the user edit a customer's price range, overseas countries and purchase goals, then saves
 * the changes and returns them to the calling screen. The customer's current choices are copied
 * from the launching intent into two id-to-checked maps. Two signed POST requests fill the country
 * and goal lists that the checkbox grids show. The checkbox listeners and the range bar update
 * shared fields in place. The confirm button turns the checked ids into comma-joined strings and
 * sends them with the price bounds; only a successful reply finishes the screen with RESULT_OK.
 */
package com.zalridor.zalridor.ui.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuyerGoalItem;
import com.zalridor.zalridor.common.bean.CustomerItem;
import com.zalridor.zalridor.common.bean.OverseasCountryListItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.edmodo.rangebar.RangeBar;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.FixedGridView;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all edit state as fields, so the range bar listener, the checkbox adapters and the network
 * callbacks all read and write the same values. The confirm handler reads the values that these
 * earlier callbacks left behind.
 */
public class CustomerEditActivity extends BaseActivity
{
    private TextView title;
    private LImageButton back;
    private TextView totalPrice;
    private RangeBar rangeBar;
    /**
     * Sent as maxPrice and minPrice by updateCustomer and returned to the caller. "9999" is the
     * value meaning no upper limit. init overwrites both with the customer's saved range, and the
     * range bar listener changes them after that.
     */
    private String maxPriceAll = "9999";// rangebar最大值
    private String minPriceAll = "0";// rangebar最小值
    private LButton enterBtn;
    private FixedGridView gridViewCountry;
    private FixedGridView gridView;
    private OverseasCityAdapter overseasCityAdapter;
    private BuyGoalAdapter buyGoalAdapter;

    /**
     * The adapters keep references to these same list objects, so they are refilled in place and
     * never reassigned.
     */
    private List<BuyerGoalItem> buyerGoalItems = new ArrayList<BuyerGoalItem>();// 需求目的
    private List<OverseasCountryListItem> overseasCountryListItems = new ArrayList<OverseasCountryListItem>();// 海外城市

    /**
     * Keyed by item id. Filled with true for the customer's existing choices in init, then
     * rewritten by checkbox listeners, so an entry can be false after unchecking. A missing key
     * counts as unchecked.
     */
    private Map<String, Boolean> goalMap = new HashMap<String, Boolean>();// 需求目的
    private HashMap<String, Boolean> countryMap = new HashMap<String, Boolean>();// 海外城市

    /**
     * Rebuilt on each confirm click and sent back in the result intent after a successful save.
     */
    private List<OverseasCountryListItem> selectedCountries = new ArrayList<OverseasCountryListItem>();// 接收访问国家数组的集合
    private List<BuyerGoalItem> selectedGoals = new ArrayList<BuyerGoalItem>();// 接收购买目的数组的集合

    /**
     * Read only in init to seed the checked maps.
     */
    private List<OverseasCountryListItem> demandCountries = new ArrayList<OverseasCountryListItem>();// 接收海外城市的列表
    private List<BuyerGoalItem> demandGoals = new ArrayList<BuyerGoalItem>(); // 接收购买目的的列表

    private String countryName;// 访问国家的文字描述(如"法国,英国,美国")
    private String goalName;// 购买目的的文字描述(如"自住,渡假,投资")

    /**
     * Copied from the launching CustomerItem and sent unchanged in the update request to identify
     * the record.
     */
    private String traceId;
    private String customerId;

    /**
     * Comma-joined id strings set by the confirm handler just before updateCustomer reads them;
     * they stay null until the first click.
     */
    private String countryIds;
    private String goalIds;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customeredit_activity);
        // init runs first because it creates the adapters that the two request callbacks notify
        // when their lists arrive.
        init();
        getGoalList();
        getAreaList();
    }

    private void init()
    {
        // Requires the intent to carry a CustomerItem under "customerItem" with a non-null demand.
        // Otherwise the getters below throw a NullPointerException before any view is set up.
        CustomerItem customerItem = (CustomerItem) getIntent().getSerializableExtra("customerItem");
        traceId = customerItem.getTraceId();
        customerId = customerItem.getCustomerId();
        demandCountries = customerItem.getDemand().getCountry();
        demandGoals = customerItem.getDemand().getGoal();

        // 将客户已选的国家和目的的ID标记为true
        if (demandCountries != null)
        {
            // Null entries are skipped; duplicate ids just set the same key to true again.
            for (OverseasCountryListItem overseasCountryListItem : demandCountries)
            {
                if (overseasCountryListItem != null)
                {
                    countryMap.put(overseasCountryListItem.getId(), true);
                }
            }
        }
        if (demandGoals != null)
        {
            for (BuyerGoalItem buyerGoalItem : demandGoals)
            {
                if (buyerGoalItem != null)
                {
                    goalMap.put(buyerGoalItem.getId(), true);
                }
            }
        }
        // 返回按钮
        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("编辑");
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        // Closes without saving or setting a result, using the reverse slide animation.
        back.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // 价位textview
        totalPrice = (TextView) findViewById(R.id.customeredit_totalprice);
        // 实例化rangebar
        rangeBar = (RangeBar) findViewById(R.id.rangebar_edit);
        // Eleven ticks give indices 0 to 10. Each step is 100 in the 万 unit shown on the label,
        // and index 10 stands for no upper limit.
        rangeBar.setTickCount(11);
        rangeBar.setTickHeight(0);
        rangeBar.setConnectingLineWeight(5);
        rangeBar.setBarColor(getResources().getColor(R.color.light_blue));
        rangeBar.setConnectingLineColor(getResources().getColor(R.color.light_blue));
        rangeBar.setThumbColorNormal(getResources().getColor(R.color.light_blue));
        rangeBar.setThumbColorPressed(getResources().getColor(R.color.orange));
        // The thumbs can cross, so the smaller index always becomes the minimum. When both thumbs
        // sit on the same index neither branch runs, and the previous prices and label stay as
        // they were.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
        {
            private String maxPrice = "9999";
            private String minPrice = "0";

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex)
            {
                // Example: indices 2 and 7 give minPrice "200", maxPrice "700" and the label
                // "200~700万". Indices 2 and 10 give maxPrice "9999" and the label "200万~不限".
                if (leftThumbIndex < rightThumbIndex)
                {
                    minPrice = String.valueOf(leftThumbIndex * 100);
                    minPriceAll = minPrice;
                    if (rightThumbIndex < 10)
                    {
                        maxPrice = String.valueOf(rightThumbIndex * 100);
                        totalPrice.setText(minPrice + "~" + maxPrice + "万");
                        maxPriceAll = maxPrice;
                    }
                    else if (rightThumbIndex == 10)
                    {
                        maxPrice = "9999";
                        totalPrice.setText(minPrice + "万~不限");
                        maxPriceAll = maxPrice;
                    }
                }
                else if (leftThumbIndex > rightThumbIndex)
                {
                    // Same mapping as the branch above with the thumbs swapped, so a reversed drag
                    // still gives min below max.
                    minPrice = String.valueOf(rightThumbIndex * 100);
                    minPriceAll = minPrice;
                    if (leftThumbIndex < 10)
                    {
                        maxPrice = String.valueOf(leftThumbIndex * 100);
                        totalPrice.setText(minPrice + "~" + maxPrice + "万");
                        maxPriceAll = maxPrice;
                    }
                    else if (leftThumbIndex == 10)
                    {
                        maxPrice = "9999";
                        totalPrice.setText(minPrice + "万~不限");
                        maxPriceAll = maxPrice;
                    }
                }
            }

        });
        // start from the customer's saved range
        minPriceAll = customerItem.getDemand().getMinPrice();
        maxPriceAll = customerItem.getDemand().getMaxPrice();
        // Maps the saved prices back to tick indices: parse as float, cast to int, integer-divide
        // by 100, cap at 10. Example: "250" gives index 2 and "9999" gives 99, capped to 10. A
        // price that does not parse as a number throws NumberFormatException.
        rangeBar.setThumbIndices(Math.min((int) Float.parseFloat(minPriceAll) / 100, 10),
                Math.min((int) Float.parseFloat(maxPriceAll) / 100, 10));
        // 确认按钮
        enterBtn = (LButton) findViewById(R.id.customeredit_enter_btn);
        enterBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selection order follows the fetched list's order, not click order. If the
                // country or goal request has not finished yet, the lists are empty and empty id
                // strings are sent.
                selectedCountries = getSelectedCountries();
                String countryIds = joinCountryIds(selectedCountries);
                System.out.println(countryIds);
                CustomerEditActivity.this.countryIds = countryIds;

                selectedGoals = getSelectedGoals();
                String goalIds = joinGoalIds(selectedGoals);
                System.out.println(goalIds);
                CustomerEditActivity.this.goalIds = goalIds;

                String countryName = joinCountryNames(selectedCountries);
                String goalName = joinGoalNames(selectedGoals);
                CustomerEditActivity.this.countryName = countryName;
                CustomerEditActivity.this.goalName = goalName;
                // The fields assigned above must be set before this call, because updateCustomer
                // and its success callback read them.
                updateCustomer();
            }

        });
        // 海外城市列表
        gridViewCountry = (FixedGridView) findViewById(R.id.customeredit_countrygridview);
        // The adapter is given the field's list, so clear and addAll in getAreaList show up after
        // notifyDataSetChanged.
        overseasCityAdapter = new OverseasCityAdapter(overseasCountryListItems);
        gridViewCountry.setAdapter(overseasCityAdapter);
        // 购买目的列表
        gridView = (FixedGridView) findViewById(R.id.customeredit_gridview);
        buyGoalAdapter = new BuyGoalAdapter(buyerGoalItems);
        gridView.setAdapter(buyGoalAdapter);
    }

    // 拼接获取到的海外城市id字符串
    private String joinCountryIds(List<OverseasCountryListItem> lists)
    {
        // Prepends a comma before every id and then drops the first character. Example: ids "3"
        // and "5" build ",3,5", which returns "3,5". An empty list returns "". A single empty id
        // builds ",", whose length is 1, so it also returns "".
        String str = "";
        String strs = ""; // 去掉字符串前面的","
        for (int i = 0; i < lists.size(); i++)
        {
            if (i > 0 || i < lists.size())
            {
                str = str + ",";
            }
            str = str + lists.get(i).getId();

        }
        if (str.length() > 1)
        {
            strs = (String) str.subSequence(1, str.length());
        }
        return strs;
    }

    // 拼接获取到的海外城市名称字符串
    private String joinCountryNames(List<OverseasCountryListItem> lists)
    {
        // Same join as joinCountryIds applied to names; the result is passed back as
        // customeredit_countryName.
        String str = "";
        String strs = ""; // 去掉字符串前面的","
        for (int i = 0; i < lists.size(); i++)
        {
            if (i > 0 || i < lists.size())
            {
                str = str + ",";
            }
            str = str + lists.get(i).getName();

        }
        int strLength = str.length();
        if (strLength > 1)
        {
            strs = (String) str.subSequence(1, strLength);
        }
        return strs;
    }

    // 拼接获取到的购买目的id字符串
    private String joinGoalIds(List<BuyerGoalItem> lists)
    {
        // Same join as joinCountryIds applied to goal ids; the result is sent as goalIdList.
        String str = "";
        String strs = ""; // 去掉字符串前面的","
        for (int i = 0; i < lists.size(); i++)
        {
            if (i > 0 || i < lists.size())
            {
                str = str + ",";
            }
            str = str + lists.get(i).getId();
        }
        if (str.length() > 1)
        {
            strs = (String) str.subSequence(1, str.length());
        }
        return strs;
    }

    // 拼接获取到的购买目的的文字描述(如"自住,渡假,投资")
    private String joinGoalNames(List<BuyerGoalItem> lists)
    {
        // Same comma join applied to goal names; the result is passed back as
        // customeredit_goalName.
        String str = "";
        String strs = ""; // 去掉字符串前面的","
        for (int i = 0; i < lists.size(); i++)
        {
            if (i > 0 || i < lists.size())
            {
                str = str + ",";
            }
            str = str + lists.get(i).getName();

        }
        int strLength = str.length();
        if (strLength > 1)
        {
            strs = (String) str.subSequence(1, strLength);
        }
        return strs;

    }

    // 获取所有国家的勾选项,并返回
    private List<OverseasCountryListItem> getSelectedCountries()
    {
        // 创建一个临时的list，用来保存勾选上的国家
        List<OverseasCountryListItem> temp = new ArrayList<OverseasCountryListItem>();
        // Walks the full fetched list and keeps items whose id maps to true. A saved country id
        // that is absent from the fetched list is therefore dropped from the result.
        for (int i = 0; i < overseasCountryListItems.size(); i++)
        {
            OverseasCountryListItem overseasCountryListItem = overseasCountryListItems.get(i);
            // A null result means the id was never touched, which counts as unchecked.
            Boolean isChecked = countryMap.get(overseasCountryListItem.getId());
            // 如果勾选位为true，就保存到临时的list中，用来返回
            if (isChecked != null && isChecked && overseasCountryListItem != null)
            {
                temp.add(overseasCountryListItem);
            }
        }
        return temp;
    }

    // 获取所有目的的勾选项,并返回
    private List<BuyerGoalItem> getSelectedGoals()
    {
        // 创建一个临时的list，用来保存勾选上的目的
        List<BuyerGoalItem> temp = new ArrayList<BuyerGoalItem>();
        // Same filtering as getSelectedCountries, using goalMap against the fetched goal list.
        for (int i = 0; i < buyerGoalItems.size(); i++)
        {
            BuyerGoalItem buyerGoalItem = buyerGoalItems.get(i);
            Boolean isChecked = goalMap.get(buyerGoalItem.getId());
            // 如果勾选位为true，就保存到临时的list中，用来返回
            if (isChecked != null && isChecked && buyerGoalItems != null)
            {
                temp.add(buyerGoalItem);
            }
        }
        return temp;
    }

    /**
     * 请求需求目的
     */
    private void getGoalList()
    {
        // The signature is the MD5 of the params text plus the configured secret. api_sign is
        // added only after hashing, so it is not part of the signed text.
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
        params.put("api_sign", md5);

        HttpUtil.post("https://m.api.example/common/getGoalList", params, new HttpUtil.ResponseHandle()
        {

            @Override
            public void onSuccess(String json)
            {
                Logs.i("getGoalList-------interface", "确认json - > " + json);

                // The loop below assumes getData returns a non-null list; a null list would throw
                // here.
                ResponseResult<BuyerGoalItem> result = ResponseResult.parse(json, BuyerGoalItem.class);
                List<BuyerGoalItem> list = result.getData();

                for (BuyerGoalItem buyerGoalItem : list)
                {
                    Logs.e("buyerGoalItem", buyerGoalItem.toString());
                }

                // Refilled in place, not reassigned, so BuyGoalAdapter, which holds this same
                // list, sees the new items.
                buyerGoalItems.clear();
                buyerGoalItems.addAll(list);
                buyGoalAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode)
            {
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
            }
        });
    }

    /**
     * 请求城市
     */
    private void getAreaList()
    {
        // Signed the same way as getGoalList, with the configured key and secret.
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
        params.put("api_sign", md5);

        HttpUtil.post("https://m.api.example/common/getProjectCityList", params, new HttpUtil.ResponseHandle()
        {

            @Override
            public void onSuccess(String json)
            {
                ResponseResult<OverseasCountryListItem> result = ResponseResult.parse(json,
                        OverseasCountryListItem.class);
                List<OverseasCountryListItem> list = result.getData();
                for (OverseasCountryListItem overseasCountryListItem : list)
                {
                    Logs.e("overseasCountryListItem", overseasCountryListItem.toString());
                }
                // Replaces the contents of the shared list in place so OverseasCityAdapter picks
                // them up on notify.
                overseasCountryListItems.clear();
                overseasCountryListItems.addAll(list);
                overseasCityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode)
            {
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
            }
        });
    }

    /**
     * 修改客户
     */
    private void updateCustomer()
    {
        // The wait dialog is hidden in both callbacks.
        showWaitDialog();

        // Credentials come from the "user_identity" preferences, and each missing value defaults
        // to an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("user_identity", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String agentId = sharedPreferences.getString("agentId", "");
        String secret = sharedPreferences.getString("secret", "");

        RequestParams params = new RequestParams();
        // Unlike the list requests, this call sends the stored token as api_key and signs with the
        // stored per-user secret.
        params.put("api_key", token);
        params.put("agentId", agentId);
        params.put("traceId", traceId);
        params.put("customerId", customerId);
        params.put("minPrice", minPriceAll);
        params.put("maxPrice", maxPriceAll);
        params.put("goalIdList", goalIds);
        params.put("countryIdList", countryIds);

        // Hashed before api_sign is added, as in the list requests.
        String md5 = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", md5);

        HttpUtilS.post("https://m.api.example/agent/updateCustomer", params, new HttpUtilS.ResponseHandle()
        {

            @Override
            public void onSuccess(String json)
            {
                hideWaitDialog();
                Logs.i("getAreaList-----interface", "确认json - > " + json);
                Toast.makeText(CustomerEditActivity.this, "修改成功!", Toast.LENGTH_LONG).show();

                // Returns the edited values to the caller through setResult; on failure no result
                // is set and the screen stays open.
                Intent intent = new Intent();
                intent.putExtra("customeredit_countryName", countryName);
                intent.putExtra("customeredit_goalName", goalName);
                intent.putExtra("customeredit_maxprice", maxPriceAll);
                intent.putExtra("customeredit_minprice", minPriceAll);
                // The selected lists are ArrayLists built by getSelectedGoals and
                // getSelectedCountries, so the Serializable cast holds.
                intent.putExtra("buyerGoalItems", (Serializable) selectedGoals);
                intent.putExtra("overseasCountryListItems", (Serializable) selectedCountries);
                CustomerEditActivity.this.setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                try
                {
                    JSONObject jsonobject = new JSONObject(json);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg)
            {
                // Hides the dialog and logs the error only, so the user can change the choices and
                // confirm again.
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
            }
        });
    }

    /**
     * Lazily inflates one checkbox with no parent. That checkbox is the whole grid cell and
     * carries this holder as its tag.
     */
    private class CountryDetailHolder
    {
        private CheckBox requireCB;

        public CheckBox getRequireCB()
        {
            if (requireCB == null)
            {
                // Inflated through the application context from the checkbox layout, without
                // attaching to a parent.
                requireCB = (CheckBox) LayoutInflater.from(CustomerEditActivity.this.getApplicationContext()).inflate(
                        R.layout.customeradd_checkbox, null);
            }
            return requireCB;
        }
    }

    /**
     * Shows one checkbox per country. Check state is read from and written to countryMap by id, so
     * it survives view recycling.
     */
    public class OverseasCityAdapter extends BaseAdapter
    {
        private List<OverseasCountryListItem> overseasCountryListItems;

        public OverseasCityAdapter(List<OverseasCountryListItem> overseasCountryListItems)
        {
            this.overseasCountryListItems = overseasCountryListItems;
        }

        @Override
        public int getCount()
        {
            // A null list shows as zero items.
            return overseasCountryListItems == null ? 0 : overseasCountryListItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return overseasCountryListItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every position reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CountryDetailHolder holder;
            // A new cell gets a holder whose checkbox is tagged with it. A recycled cell is the
            // checkbox itself, so its tag gives back the holder.
            if (convertView == null)
            {
                holder = new CountryDetailHolder();
                holder.getRequireCB().setTag(holder);
            }
            else
            {
                holder = (CountryDetailHolder) convertView.getTag();
            }
            OverseasCountryListItem overseasCountryListItem = overseasCountryListItems.get(position);
            setItemView(holder, overseasCountryListItem, position);
            return holder.getRequireCB();
        }

        private void setItemView(CountryDetailHolder holder, final OverseasCountryListItem overseasCountryListItem,
                final int position)
        {
            CheckBox requireCB = holder.getRequireCB();
            final String checkId = overseasCountryListItem.getId();
            // A missing id in the map means unchecked.
            Boolean check = countryMap.get(checkId);
            boolean isChecked = false;
            if (check != null)
            {
                isChecked = check;
            }
            // The old listener is removed first. Otherwise setChecked on a recycled checkbox would
            // fire the previous row's listener and write that row's id into countryMap with this
            // row's state.
            requireCB.setOnCheckedChangeListener(null);
            requireCB.setChecked(isChecked);
            requireCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Each row's listener captures its own id, so toggling updates only that
                    // country's entry.
                    countryMap.put(checkId, isChecked);
                }
            });
            requireCB.setText(overseasCountryListItem.getName());
        }
    }

    /**
     * Same lazy single-checkbox cell as CountryDetailHolder, used by the goal grid.
     */
    private class DetailHolder
    {
        private CheckBox requireCB;

        public CheckBox getRequireCB()
        {
            if (requireCB == null)
            {
                requireCB = (CheckBox) LayoutInflater.from(CustomerEditActivity.this.getApplicationContext()).inflate(
                        R.layout.customeradd_checkbox, null);
            }
            return requireCB;
        }
    }

    /**
     * Goal counterpart of OverseasCityAdapter, bound to goalMap instead of countryMap.
     */
    public class BuyGoalAdapter extends BaseAdapter
    {
        private List<BuyerGoalItem> buyerGoalItems;

        public BuyGoalAdapter(List<BuyerGoalItem> buyerGoalItems)
        {
            this.buyerGoalItems = buyerGoalItems;
        }

        @Override
        public int getCount()
        {
            return buyerGoalItems == null ? 0 : buyerGoalItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return buyerGoalItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DetailHolder holder;
            if (convertView == null)
            {
                holder = new DetailHolder();
                // The checkbox is both the returned cell and the tag owner, so a recycled
                // convertView gives back this holder through getTag.
                holder.getRequireCB().setTag(holder);
            }
            else
            {
                holder = (DetailHolder) convertView.getTag();
            }
            BuyerGoalItem buyerGoalItem = buyerGoalItems.get(position);
            setItemView(holder, buyerGoalItem, position);
            return holder.getRequireCB();
        }

        private void setItemView(DetailHolder holder, final BuyerGoalItem buyerGoalItem, final int position)
        {
            CheckBox requireCB = holder.getRequireCB();
            final String checkId = buyerGoalItem.getId();
            Logs.e("!!!!!!!!!!!!!!!!!!!!!!!!!!1!!1", checkId + "map:-----------" + goalMap);
            Boolean check = goalMap.get(checkId);
            boolean isChecked = false;
            if (check != null)
            {
                isChecked = check;
            }
            // The listener is cleared before setChecked for the same recycling reason as in the
            // country adapter.
            requireCB.setOnCheckedChangeListener(null);
            requireCB.setChecked(isChecked);
            requireCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Records the toggle by goal id. getSelectedGoals reads this map when confirm
                    // is pressed.
                    goalMap.put(checkId, isChecked);
                }
            });
            requireCB.setText(buyerGoalItem.getName());
        }
    }
}
