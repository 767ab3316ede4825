/*
 * Shows a titled screen with a QR code image. Tapping the image tries to launch an external app's
 * launcher activity directly, with a link as the intent data, and shows a long toast if the launch
 * throws. The back button closes the screen with the same slide animation pair as other pages.
 */
package com.zalridor.zalridor.ui.me;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class WeixinNumberActivity extends BaseActivity {

    private LImageButton back ;
    private TextView title ;
    private ImageView qrcodeIv ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinnumber_activity);
        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // The title view belongs to the same shared title-bar id set as the back button, so its
        // text is set here in code.
        title = (TextView)findViewById(R.id.title_allpage_tv);
        title.setText("微信公众号");
        qrcodeIv = (ImageView) findViewById(R.id.qrcode) ;
        qrcodeIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent();
                //启动微信并打开公众号链接
                    ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the target in its own task rather than stacking it on this
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    intent.setData(Uri.parse("http://weixin.qq.com/r/h0gvN4fEdtoJrcNU9x2V"));
                    startActivityForResult(intent, 0);
                }
                catch (Exception e)
                {
                    // Any exception from building or starting the intent ends up here and shows
                    // the same not-installed message.
                    Toast.makeText(getApplicationContext(), "您的手机暂未安装微信，无法关注公众号", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
