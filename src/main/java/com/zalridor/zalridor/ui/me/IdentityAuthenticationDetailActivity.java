package com.zalridor.zalridor.ui.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class IdentityAuthenticationDetailActivity extends BaseActivity
{
    private LImageButton back;
    private TextView title,name,number;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityauthenticationdetail_activity);
        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("身份认证");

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

        SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
        String nameget = sharedPreferences.getString("identityAuthenticationDetail_realName","");
        String zjh =  sharedPreferences.getString("identityAuthenticationDetail_cardNo","");

        name = (TextView) findViewById(R.id.identityauthenticationdetail_name);
        String names = nameget.substring(0,nameget.length()-1);
        String namen = nameget.substring(nameget.length()-1,nameget.length());
        String namet = names.replaceAll("\\d","*");
        name.setText(namet+namen);

        number = (TextView) findViewById(R.id.identityauthenticationdetail_tel);
        String ss = zjh.substring(0,zjh.length()-4);
        String xx = zjh.substring(zjh.length()-4,zjh.length());
        String sss = ss.replaceAll("\\d","*");
        number.setText(sss+xx);
    }
}
