/*
 * Shows two fixed agreement paragraphs with a back button. Each text is passed through ToDBC
 * before it goes into its TextView, which rewrites the characters in the ranges ToDBC checks and
 * leaves all others as they are.
 */
package com.zalridor.zalridor.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class ProtocolActivity extends BaseActivity {
    private LImageButton back;
    private TextView protocolTv1,protocolTv2;
    private String protocolText1 = "\t\t您通过完成星河安家注册程序，即表示其接受了本服务协议的条款，并同意受本服务协议的约束；同时，您保证其提交的信息真实、准确、及时和完整。如您不同意本条例的条款和条件，请勿注册和使用本软件。";
    private String protocolText2 = "（一）星河安家服务中和您的权益有重大关系的条款，请您注意。您确认，在您注册为星河安家用户以接受本服务，您已充分阅读，理解并接受本条例的全部内容，一旦您使用本服务，即表示您同意遵守协议的所有约定。";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_activity);
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.this.finish();
                ProtocolActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
        protocolTv1 = (TextView) findViewById(R.id.protocol_tv1);
        protocolTv1.setText(ToDBC(protocolText1));
        protocolTv2 = (TextView) findViewById(R.id.protocol_tv2);
        protocolTv2.setText(ToDBC(protocolText2));
    }
    // 全角字符转半角
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 becomes 32, and it skips the range test below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Only values 65281 to 65374 are shifted down by 65248, so 65281 becomes 33 and 65374
            // becomes 126. Every other character, including the leading tabs, is unchanged.
            if (c[i] > 65280&& c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
