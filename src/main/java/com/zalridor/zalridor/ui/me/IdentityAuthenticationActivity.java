/*
 * Collects a document type, document number and real name for identity verification and posts them
 * to the server. Tapping the document-type row opens ChooseCardActivity for a result, and
 * onActivityResult turns the returned cardId into a label. The submit button checks the fields and
 * asks for confirmation before addAgentCertificate runs. On success the name and number are saved
 * for IdentityAuthenticationDetailActivity. The "way" extra then decides whether to move to
 * AssetsCashActivity or just close.
 */
package com.zalridor.zalridor.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.login.ChooseCardActivity;
import com.zalridor.zalridor.ui.wealth.AssetsCashActivity;

public class IdentityAuthenticationActivity extends BaseActivity
{
    private RelativeLayout cardRl;
    private TextView cardNameTv,title;
    private LImageButton back;
    private EditText cardnumEt,nameEt;
    private Button subBtn;
    /**
     * Caller tag taken from the launching intent's "way" extra. addAgentCertificate calls equals
     * on it after success, so the extra must be present.
     */
    private String way;

    /**
     * Sent as cardType. It keeps this default until a card is picked, so submitting without
     * opening the chooser sends "1".
     */
    private String cardId = "1";//身分证为1，护照为2，军官证为3，回乡证为4，台胞证为5

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call on the card row. A cancelled
        // chooser returns a result other than OK, which leaves cardId and the label unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            cardId = data.getStringExtra("cardId");
            // cardId takes the returned value before it is matched, so a code outside "1" to "5"
            // is still sent later while the label keeps its previous text.
            if(cardId.equals("1"))
            {
                cardNameTv.setText("身份证");
            }
            else if(cardId.equals("2"))
            {
                cardNameTv.setText("护照");
            }
            else if(cardId.equals("3"))
            {
                cardNameTv.setText("军官证");
            }
            else if(cardId.equals("4"))
            {
                cardNameTv.setText("回乡证");
            }
            else if(cardId.equals("5"))
            {
                cardNameTv.setText("台胞证");
            }
        }
        }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityauthentication_activity);

        way = getIntent().getStringExtra("way");


        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("身份认证");

        cardNameTv = (TextView) findViewById(R.id.identityauthentication_tv);

        cardRl = (RelativeLayout) findViewById(R.id.identitiyauthentication_cardswitch);
        cardRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(IdentityAuthenticationActivity.this,ChooseCardActivity.class);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });

        nameEt = (EditText) findViewById(R.id.identitiyauthentication_name);

        cardnumEt = (EditText) findViewById(R.id.identitiyauthentication_cardnum);

        subBtn = (Button) findViewById(R.id.identitiyauthentication_sub);
        subBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validation stops at the first failure: both fields must be filled, then the
                // document number must have at least 6 characters. For example, "12345" fails the
                // length check, while "123456" passes and opens the confirmation dialog. The name
                // has no length rule.
                if(cardnumEt.getText().toString().isEmpty() || nameEt.getText().toString().isEmpty())
                {
                    Toast.makeText(IdentityAuthenticationActivity.this,"请输入完整信息！",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(!cardnumEt.getText().toString().isEmpty() && cardnumEt.getText().toString().length()<6)
                    {
                        Toast.makeText(IdentityAuthenticationActivity.this,"证件号码不能小于六位！",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // This toast appears together with the dialog, whatever document type is
                        // selected.
                        Toast.makeText(IdentityAuthenticationActivity.this,"身份认证暂时以提交身份证为准!",Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(IdentityAuthenticationActivity.this);
                        // setCancelable(false) means the dialog can be left only through its two
                        // buttons. Only the positive button starts the request; the negative one
                        // just lets the dialog close.
                        builder.setMessage("确定进行认证吗")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        addAgentCertificate();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        return;
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });
    }

    private void addAgentCertificate()
    {
        showWaitDialog();

        // Signed like the other account requests: the token goes in as api_key, and api_sign is
        // the MD5 of the parameter string plus the saved secret, computed before api_sign itself
        // is added.
        SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
        String token = sharedPreferences.getString("token","");
        String agentId = sharedPreferences.getString("agentId","");
        String secret = sharedPreferences.getString("secret","");

        RequestParams params = new RequestParams();
        params.put("api_key", token);

        params.put("agentId", agentId);
        params.put("cardType", cardId);//证件种类
        params.put("cardNo", cardnumEt.getText().toString());
        params.put("realName", nameEt.getText().toString());

        String md5 = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", md5);

        HttpUtilS.post("https://m.api.service.example/agent/addAgentCertificate", params, new HttpUtilS.ResponseHandle()
        {
            @Override
            public void onSuccess(String json)
            {
                Logs.i("login-------interface", "确认json - > " + json);
                hideWaitDialog();

                Toast.makeText(IdentityAuthenticationActivity.this,"身份认证成功！",Toast.LENGTH_SHORT).show();

                SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The name and number are read from the fields again at callback time and stored
                // unmasked. IdentityAuthenticationDetailActivity reads these two keys and masks
                // them for display.
                editor.putString("identityAuthenticationDetail_realName",nameEt.getText().toString());
                editor.putString("identityAuthenticationDetail_cardNo",cardnumEt.getText().toString());
                editor.commit();

                // Any other value of way leaves this screen open after success.
                if(way.equals("wealthfragment")) //来源为超级钱包
                {
                    Intent intent = new Intent(IdentityAuthenticationActivity.this,AssetsCashActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(way.equals("mefragment"))//来源为我的个人中心
                {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable ex, ErrorCode errCode, String message)
            {
                hideWaitDialog();
                // On failure only a log entry is written, so the user sees the wait dialog close
                // with no message.
                Logs.e("login-------interface------error", "errorcode: " + errCode.toString()+"msg: "+message);
            }
        });
    }

}
