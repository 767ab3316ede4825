/*
 * Collects two feedback texts and, once both are filled in, shows a wait dialog for one second,
 * then reports success and closes the screen. The back button and the delayed close both use the
 * same slide-out animation pair, so leaving looks the same either way.
 */
package com.zalridor.zalridor.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class UserFeedbackActivity extends BaseActivity{

    private LImageButton back ;
    private EditText etone ;
    private EditText ettwo ;
    private Button button ;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would return null.
        setContentView(R.layout.userfeedback_activity);
        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must follow finish so that this animation pair replaces the default exit
                // transition.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        etone = (EditText)findViewById(R.id.userfeedback_etone);
        ettwo = (EditText)findViewById(R.id.userfeedback_ettwo);
        button = (Button)findViewById(R.id.userfeedback_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etone.getText().toString() ;
                String ss = ettwo.getText().toString() ;
                // Both fields are required, but whitespace counts as content, so a field holding
                // only spaces passes this check.
                if(s.isEmpty() || ss.isEmpty()){
                    Toast.makeText(UserFeedbackActivity.this,"意见反馈不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog stays visible until the delayed runnable below hides it.
                    showWaitDialog();
                    // 创建一个Handler
                    Handler handler = new Handler();
                    // 调用postDelayed方法
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            hideWaitDialog();
                            Toast.makeText(UserFeedbackActivity.this,"提交成功！",Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }, 1000);

                }

            }
        });
    }
}
