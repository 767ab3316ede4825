/*
 * Lets the user pick an identity document type. On creation it loads the type list from the server
 * into a list that the adapter shares by reference. Tapping a row returns that item's id as the
 * "cardId" extra with RESULT_OK and closes the screen. The list is replaced in place, then
 * notifyDataSetChanged redraws the rows. Requests are signed with the app-wide Config key and
 * secret rather than per-user credentials.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CardItemC;
import com.zalridor.zalridor.common.config.Config;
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

public class ChooseCardActivity extends BaseActivity {
    private LImageButton back;
    private TextView title;
    private ListView lv;
    private CardAdapter cardAdapter;
    /**
     * This one instance is handed to the adapter; it must only be mutated, never reassigned, or
     * the adapter would keep rendering the old list.
     */
    private List<CardItemC> cardItemCs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosecard_activity);
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCardActivity.this.finish();
                ChooseCardActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("选择证件类型");

        lv = (ListView) findViewById(R.id.card_choosecard_lv);
        cardAdapter = new CardAdapter(cardItemCs);
        lv.setAdapter(cardAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to
                // index the data list; with no headers the offset is 0 and position maps directly.
                CardItemC cardItemC = cardItemCs.get(position - lv.getHeaderViewsCount());
                String cardId = cardItemC.getId();

                Intent intent = new Intent();
                intent.putExtra("cardId", cardId);
                // The result is set before finish() so the caller's onActivityResult receives the
                // chosen cardId.
                ChooseCardActivity.this.setResult(RESULT_OK, intent);
                ChooseCardActivity.this.finish();
                ChooseCardActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged refreshes a
        // list that is already on screen.
        getCard();
    }

    private void getCard(){
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);

        // The digest covers only api_key, since api_sign is added afterwards; the same
        // sign-then-put order is used by every request in these screens.
        String sign = MD5Util.MD5(params.toString()+Config.api_secret);
        params.put("api_sign", sign);

        HttpUtilS.post("https://m.api.example/common/getCardList", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String result) {
                Logs.i("login-------interface", "确认json - > " + result);
                hideWaitDialog();
                ResponseResult<CardItemC> responseResult = ResponseResult.parse(result, CardItemC.class);

                List<CardItemC> list = responseResult.getData();
                // Clearing before addAll replaces the contents instead of appending, so a repeated
                // load does not duplicate rows.
                cardItemCs.clear();
                cardItemCs.addAll(list);
                //数据有更换的时候调用此方法刷新listview
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString() + "msg: " + msg);
            }
        });

    }

    /**
     * Renders each card item as a single name row. getItemId simply returns the position, so ids
     * are not stable across reloads.
     */
    public class CardAdapter extends BaseAdapter {
        private List<CardItemC> cardItemCs;
        private LayoutInflater inflater;

        public CardAdapter(List<CardItemC> cardItemCs) {
            this.cardItemCs = cardItemCs;
            // The inflater is taken from the application context, not from the activity.
            inflater = LayoutInflater.from(ChooseCardActivity.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            return cardItemCs.size();
        }

        @Override
        public Object getItem(int position) {
            return cardItemCs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row view gets a Holder stored as its tag; recycled rows reuse their Holder, so
            // the inflate and findViewById work happens once per row view.
            if (convertView == null) {
                holder = new Holder();
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CardItemC cardItemC = cardItemCs.get(position);
            setItemView(holder, cardItemC);
            return convertView;
        }

        private void setItemView(Holder holder, CardItemC cardItemC){
            TextView name = holder.getName();
            name.setText(cardItemC.getName());
        }

        /**
         * Lazily inflates the row layout and caches its name TextView. getName calls getView
         * itself, so it works even if getView has not been called yet.
         */
        private class Holder {
            private View view;
            private TextView name;

            public View getView() {
                if (view == null) {
                    view = inflater.inflate(R.layout.cardc_item, null);
                }
                return view;
            }

            public TextView getName() {
                if(name == null){
                    name = (TextView) getView().findViewById(R.id.cardc_item_tv);
                }
                return name;
            }
        }
    }
}
