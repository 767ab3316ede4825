/*
 * Displays the verified name and document number that IdentityAuthenticationActivity saved in the
 * "user_identity" preferences, with part of each masked. The screen only reads from storage and
 * offers a back button with a slide animation.
 */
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
        String realName = sharedPreferences.getString("identityAuthenticationDetail_realName","");
        String cardNo =  sharedPreferences.getString("identityAuthenticationDetail_cardNo","");

        name = (TextView) findViewById(R.id.identityauthenticationdetail_name);
        // The last character of the name is kept, and only digit characters before it become "*",
        // so a name with no digits shows unchanged. This split needs a stored name of at least one
        // character.
        String nameHead = realName.substring(0,realName.length()-1);
        String nameLast = realName.substring(realName.length()-1,realName.length());
        String maskedNameHead = nameHead.replaceAll("\\d","*");
        name.setText(maskedNameHead+nameLast);

        number = (TextView) findViewById(R.id.identityauthenticationdetail_tel);
        // The last four characters of the number stay visible, and digits before them become "*"
        // while letters stay. For example, "A12345678901" splits into "A1234567" and "8901" and
        // shows as "A*******8901". The stored number needs at least four characters, which the
        // six-character minimum on submission satisfies.
        String cardNoHead = cardNo.substring(0,cardNo.length()-4);
        String cardNoTail = cardNo.substring(cardNo.length()-4,cardNo.length());
        String maskedCardNoHead = cardNoHead.replaceAll("\\d","*");
        number.setText(maskedCardNoHead+cardNoTail);
    }
}
