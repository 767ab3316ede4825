/*
 * Shows the user's wealth tab: a withdrawable total, three red-dot badges, and buttons that open
 * commission, withdrawal, statistics and record screens. The view is inflated once and reused;
 * init finds the views and sets the listeners. onResume runs each time the tab shows: it refreshes
 * the data through a signed POST and decides from the stored user type and state whether the team
 * button appears. Credentials and flags are read from the "user_identity" preferences, and two
 * failure codes of the refresh rewrite them to log the user out. Opening the withdrawal screen
 * first sends a second signed request, navigates only on success, and otherwise offers identity
 * verification.
 */
package com.zalridor.zalridor.ui.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseFragment;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.ui.me.IdentityAuthenticationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WealthFragment extends BaseFragment {

    /**
     * Kept across view recreation so that init and its listeners run once for the fragment's
     * lifetime.
     */
    private View rootView;
    private TextView titleName;
    private TextView totalMoney;

    /**
     * Only one of this layout and the next should be visible: this one when logged in, the other
     * with the login and register buttons when not.
     */
    private LinearLayout hastokenLl;
    private LinearLayout hasnotokenLl;

    /**
     * Red dots driven by the server's *_modify flags; the two button handlers hide the first two
     * locally before the next refresh can show them again.
     */
    private ImageView myRedPoint;
    private ImageView teamRedPoint;
    private ImageView recordRedPoint;

    private TextView loginBtn;
    private Button registerBtn;

    private RelativeLayout buttonone, buttontwo, buttonthree, buttonfour;
    private RelativeLayout buttonTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // The first call inflates the view and wires it; later calls reuse the cached view.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_wealth, container, false);

            init();
        }
        else{
            // The cached view may still be attached to the container of an earlier view; it is
            // detached here because a View can have only one parent and adding it again would
            // throw.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts an asynchronous refresh; the visibility set below applies at once and does not
        // wait for it.
        getWealthFragmentInfo();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
        boolean is_login = sharedPreferences.getBoolean("is_login", false);
        String type = sharedPreferences.getString("type", "");
        String state = sharedPreferences.getString("state", "");
        // Type "1" hides the team button; type "2" shows it only for state "0". The background for
        // buttonone changes to match, so it looks like a single pane or the top of a pair. Any
        // other type, or type "2" with a state other than "0" or "1", leaves both views as they
        // were.
        if (is_login) {
            if (type.equals("1")){
                buttonTeam.setVisibility(View.GONE);
                buttonone.setBackgroundResource(R.drawable.normal_pane_single);
            }else if (type.equals("2")){
                if (state.equals("0")){
                    buttonTeam.setVisibility(View.VISIBLE);
                    buttonone.setBackgroundResource(R.drawable.normal_pane_up);
                }else if (state.equals("1")){
                    buttonTeam.setVisibility(View.GONE);
                    buttonone.setBackgroundResource(R.drawable.normal_pane_single);
                }
            }

        } else if (!is_login) {
            buttonTeam.setVisibility(View.GONE);
            buttonone.setBackgroundResource(R.drawable.normal_pane_single);
        }
    }

    private void init(){

        titleName = (TextView) rootView.findViewById(R.id.title_wealth_tv);
        titleName.setText("财富");
        totalMoney = (TextView) rootView.findViewById(R.id.wealth_totalmoney);

        myRedPoint = (ImageView) rootView.findViewById(R.id.wealth_myredpoint);
        teamRedPoint = (ImageView) rootView.findViewById(R.id.wealth_teamredpoint);
        recordRedPoint = (ImageView) rootView.findViewById(R.id.wealth_recordsredpoint);

        hastokenLl = (LinearLayout) rootView.findViewById(R.id.fragment_wealth_hastoken);
        hasnotokenLl = (LinearLayout) rootView.findViewById(R.id.fragment_wealth_hasnotoken);

        // Sets the starting layout from the stored flag only; after this the refresh callbacks
        // switch the layouts.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity",
                Context.MODE_PRIVATE);
        boolean is_login = sharedPreferences.getBoolean("is_login", false);

        if (is_login) {
            hastokenLl.setVisibility(View.VISIBLE);
            hasnotokenLl.setVisibility(View.GONE);
        } else {
            if (!is_login) {
                hastokenLl.setVisibility(View.GONE);
                hasnotokenLl.setVisibility(View.VISIBLE);
            }
        }

        registerBtn  = (Button) rootView.findViewById(R.id.wealth_login_registerbtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterSteponeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        loginBtn = (TextView) rootView.findViewById(R.id.wealth_login_loginbtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Before starting the commission screen, the click hides its red dot so the badge clears
        // without waiting for the server.
        buttonone = (RelativeLayout) rootView.findViewById(R.id.wealth_btn_one);
        buttonone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myRedPoint.getVisibility() == View.VISIBLE) {
                    myRedPoint.setVisibility(View.INVISIBLE);
                }

                Intent intent = new Intent(getActivity(), MyCommissionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        buttontwo = (RelativeLayout) rootView.findViewById(R.id.wealth_btn_two);
        // Does not navigate directly; getAssetsCashList decides from a server call whether to open
        // the withdrawal screen or ask for verification.
        buttontwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAssetsCashList();
            }
        });

        buttonthree = (RelativeLayout) rootView.findViewById(R.id.wealth_btn_three);
        buttonthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomeStatisticsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        buttonfour = (RelativeLayout) rootView.findViewById(R.id.wealth_btn_four);
        buttonfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CashRecordsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        buttonTeam = (RelativeLayout) rootView.findViewById(R.id.wealth_btn_team);
        buttonTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (teamRedPoint.getVisibility() == View.VISIBLE) {
                    teamRedPoint.setVisibility(View.INVISIBLE);
                }

                Intent intent = new Intent(getActivity(), TeamCommissionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

    }

    private void getWealthFragmentInfo() {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity",
                Context.MODE_PRIVATE);
        // Missing keys read as empty strings, so a user who never logged in sends empty
        // credentials and an empty signature secret.
        String token = sharedPreferences.getString("token", "");
        String agentId = sharedPreferences.getString("agentId", "");
        String secret = sharedPreferences.getString("secret", "");

        // These three stored dates are sent as the commission, team commission and withdrawal
        // dates; a missing key is sent as an empty string.
        String add_time = sharedPreferences.getString("add_time", "");
        String add_times = sharedPreferences.getString("add_times", "");
        String add_timet = sharedPreferences.getString("add_timet", "");

        final String add_time1;
        final String add_times1;
        final String add_timet1;

        if (add_time.equals("")) {
            add_time1 = "";
        } else {
            add_time1 = add_time;
        }
        if (add_times.equals("")) {
            add_times1 = "";
        } else {
            add_times1 = add_times;
        }
        if (add_timet.equals("")) {
            add_timet1 = "";
        } else {
            add_timet1 = add_timet;
        }

        final RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        params.put("commissionDate", add_time1);
        params.put("teamCommissionDate", add_times1);
        params.put("withdrawDate", add_timet1);
        // Request signature: MD5 of the serialized parameters followed by the user secret
        String sign = MD5Util.MD5(params.toString() + secret);
        // The signature is computed before api_sign is added, so it covers every parameter except
        // itself; adding parameters after this line would leave them unsigned.
        params.put("api_sign", sign);

        HttpUtil.post("https://m.api.wealthapp.example/commission/getCommissionIndex", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                Logs.i("财富首页，获取用户财富信息接口：", "确认json-> "+ json);
                // Any success response switches to the logged-in layout, even if the data object
                // is absent.
                hastokenLl.setVisibility(View.VISIBLE);
                hasnotokenLl.setVisibility(View.GONE);

                try {
                    JSONObject jsonWealthMain = new JSONObject(json);
                    JSONObject jsonWealthMainData = jsonWealthMain.optJSONObject("data");

                    // Without a data object only the layout switch above takes effect; the total
                    // and the red dots keep their earlier values.
                    if (jsonWealthMainData != null) {
                        String permitMoney = jsonWealthMainData.optString("permit_money");
                        Boolean commissionModify = jsonWealthMainData.optBoolean("commission_modify");
                        Boolean teamCommissionModify = jsonWealthMainData.optBoolean("team_commission_modify");
                        Boolean withDrawModify = jsonWealthMainData.optBoolean("withDraw_modify");

                        // A missing permit_money gives an empty string, so parsing throws
                        // NumberFormatException; the catch below then skips the total and every
                        // red-dot update. Otherwise the float is cut toward zero: "123.9" shows as
                        // 123 and "-0.5" as 0.
                        float permitMoneyf = Float.valueOf(permitMoney);
                        int permitMoneyIntf = (int)permitMoneyf;
                        totalMoney.setText(permitMoneyIntf + "");
                        if (commissionModify) {
                            myRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            myRedPoint.setVisibility(View.INVISIBLE);
                        }
                        if (teamCommissionModify) {
                            teamRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            teamRedPoint.setVisibility(View.INVISIBLE);
                        }
                        if (withDrawModify) {
                            recordRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            recordRedPoint.setVisibility(View.INVISIBLE);
                        }


                    }
                } catch (JSONException | NumberFormatException e) {
                    // A parse error only logs the trace; nothing on screen reports it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {

                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);

                // Only these two status codes log the user out; any other failure just logs and
                // leaves the screen and preferences unchanged.
                if (statuscode == 90000006 || statuscode == 70000001) {
                    hastokenLl.setVisibility(View.GONE);
                    hasnotokenLl.setVisibility(View.VISIBLE);

                    // Replaces the user's credentials with the Config key and secret, clears
                    // agentId and sets is_login to false. commit writes synchronously, so the next
                    // onResume reads the logged-out state and hides the team button.
                    SharedPreferences sharedPreferences = getActivity().
                            getSharedPreferences("user_identity",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor =
                            sharedPreferences.edit();
                    editor.putBoolean("is_login", false);
                    editor.putString("token", Config.api_key);
                    editor.putString("secret", Config.api_secret);
                    editor.putString("agentId", "");
                    editor.commit();

                }
            }
        });

    }

    /**
     * The host must be TabMainActivity: the cast here and in both callbacks throws
     * ClassCastException otherwise. Every path through the callbacks hides the wait dialog shown
     * here.
     */
    private void getAssetsCashList() {

        ((TabMainActivity) getActivity()).showWaitDialog();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity",
                Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String agentId = sharedPreferences.getString("agentId", "");
        String secret = sharedPreferences.getString("secret", "");

        final RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);
        // Signed the same way as the refresh request: the MD5 of the serialized parameters plus
        // the secret, taken before api_sign is added.
        String sign = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", sign);
        // This client's failure callback has no status code, so every failure, network errors
        // included, leads to the verification dialog below.
        HttpUtilS.post("https://m.api.wealthapp.example/agent/getRecordBankList", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                ((TabMainActivity) getActivity()).hideWaitDialog();
                // A successful reply is treated as proof of identity verification; its body is not
                // read.
                Toast.makeText(getActivity(), "身份已认证！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), AssetsCashActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg) {
                ((TabMainActivity) getActivity()).hideWaitDialog();

                Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);

                // The dialog cannot be dismissed by back or outside touch; the user must choose a
                // button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("未认证或身份认证失效!")
                        .setCancelable(false)
                        .setPositiveButton("立刻认证", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The "way" extra tells the verification screen which caller
                                // opened it.
                                Intent intent = new Intent(getActivity(), IdentityAuthenticationActivity.class);
                                intent.putExtra("way", "wealthfragment");
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Dismisses the dialog only; the user stays on the wealth tab.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }
}
