/*
 * Shows a list of banks loaded from the server and hands the tapped bank back to the calling
 * screen. onCreate builds the views and adapter first, then getBankList sends a signed request.
 * The activity and its BankListAdapter share one bankItems list object: the network callback
 * clears and refills it and calls notifyDataSetChanged, and the item click reads from it by
 * position. A tap puts the bank's id and name into the result Intent under BANKLIST_BANK_ID and
 * BANKLIST_BANK_NAME, sets RESULT_OK and finishes.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BankItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行页面
 *
 */
public class BankListActivity extends BaseActivity {

    private ListView lv;
    private BankListAdapter bankListAdapter;//adapter

    /**
     * Backing list shared by reference with BankListAdapter; it is refilled in place and never
     * replaced, so the adapter always reads the current data.
     */
    private List<BankItem> bankItems = new ArrayList<>();

    private LImageButton back;//返回按钮
    private TextView title;//标题

    /**
     * Extra keys of the result Intent; the caller reads the picked bank's id and name with them
     * after RESULT_OK.
     */
    public static final String BANKLIST_BANK_ID = "BANKLIST_BANK_ID";//bankid
    public static final String BANKLIST_BANK_NAME = "BANKLIST_BANK_NAME";//bankname

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banklist_activity);
        // init must run before getBankList, because the response callback calls
        // notifyDataSetChanged on the adapter that init creates.
        init();
        getBankList();

    }

    private void init() {

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("选择银行");
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this screen leaves with the left-in/right-out
                // animation pair.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        bankListAdapter = new BankListAdapter(bankItems);
        lv = (ListView) findViewById(R.id.banklist_lv);
        lv.setAdapter(bankListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // No header views are added to this ListView, so position indexes bankItems
                // directly.
                intent.putExtra(BANKLIST_BANK_ID, bankItems.get(position).getId());
                intent.putExtra(BANKLIST_BANK_NAME, bankItems.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

    }



    //获取银行列表
    private void getBankList() {
        showWaitDialog();
        // Credentials come from the user_identity preferences; a missing value becomes an empty
        // string and the request is still sent.
        SharedPreferences sharedPreferences = getSharedPreferences("user_identity", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String secret = sharedPreferences.getString("secret", "");

        RequestParams params = new RequestParams();
        params.put("api_key", token);

        // The signature is computed before api_sign is added, so it covers only api_key followed
        // by the secret; a parameter put after this line would not be part of the signature.
        String api_sign = MD5Util.MD5(params.toString() + secret);

        params.put("api_sign", api_sign);
        HttpUtilS.post("https://m.api.service.example/agent/getBankList", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String str) {
                Logs.i("banklist-------interface", "确认json - > " + str);
                hideWaitDialog();
                ResponseResult<BankItem> responseResult = ResponseResult.parse(str, BankItem.class);
                List<BankItem> list = responseResult.getData();
                // Clearing before addAll means a repeated load replaces the entries instead of
                // appending duplicates.
                bankItems.clear();
                bankItems.addAll(list);
                bankListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String content) {
                // On failure the list keeps what it held, which is empty on the first load, and
                // the error is only logged.
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString() + "msg: " + content);
            }
        });
    }


    /**
     * Holds the activity's own bankItems list, so changes made there appear once
     * notifyDataSetChanged is called.
     */
    public class BankListAdapter extends BaseAdapter {
        private List<BankItem> bankItems;
        private LayoutInflater inflater;

        public BankListAdapter(List<BankItem> bankItems) {
            this.bankItems = bankItems;
            inflater = LayoutInflater.from(BankListActivity.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            return bankItems.size();
        }

        @Override
        public Object getItem(int position) {
            return bankItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row already carries its Holder as its tag, so each row's views are looked
            // up once and then reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = holder.getView();
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            BankItem bankItem = bankItems.get(position);

            setItemView(holder, bankItem);
            return convertView;
        }

        private void setItemView(Holder holder, BankItem bankItem) {

            TextView name = holder.getName();
            name.setText(bankItem.getName());

        }

        private class Holder {
            private View view;
            private TextView name;

            public View getView() {
                // Inflates the row layout on the first call and returns the same view on every
                // later call.
                if (view == null) {
                    view = inflater.inflate(R.layout.banklist_lv_item, null);
                }
                return view;
            }

            public TextView getName() {
                // Looks the TextView up on the first call only and caches it for later binds of
                // this row.
                if (name == null)
                    name = (TextView) getView().findViewById(R.id.banklist_item_bankname);
                return name;
            }
        }
    }


}
