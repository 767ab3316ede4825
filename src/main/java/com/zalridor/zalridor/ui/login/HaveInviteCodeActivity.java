/*
 * A form for entering personal details. The document type is picked in ChooseCardActivity (request
 * code 1) and shown as a label; the name and card number are typed in. Submitting checks only that
 * those two text fields are non-empty, then shows a confirmation dialog. Confirming broadcasts
 * "ui.RegisterStepthree.CloseReceiver" and closes the screen. The entered values are not read
 * beyond that emptiness check.
 */
package com.zalridor.zalridor.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class HaveInviteCodeActivity extends BaseActivity{
    private LImageButton back;
    private RelativeLayout rl;
    private TextView title;
    private Button button;
    private TextView cardTypeTv;
    private EditText name;
    private EditText cardNumb;

    public static final String MESSAGE_RECEIVED_ACTION = "com.zalridor.zalridor.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private TabMainActivity.MessageReceiver mMessageReceiver;
    private static final String TAG = "JPush";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used when ChooseCardActivity is started from the
        // card-type row below.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                // The id is whatever the server's card list supplied. Ids "1" to "5" map to fixed
                // labels, and any other id leaves the label as it was.
                String cardId = data.getStringExtra("cardId");
                if(cardId.equals("1")){
                    cardTypeTv.setText("身份证");
                }else if(cardId.equals("2")){
                    cardTypeTv.setText("护照");
                }else if(cardId.equals("3")){
                    cardTypeTv.setText("军官证");
                }else if(cardId.equals("4")){
                    cardTypeTv.setText("回乡证");
                }else if(cardId.equals("5")){
                    cardTypeTv.setText("台胞证");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haveinvitecode_activity);

        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaveInviteCodeActivity.this.finish();
                HaveInviteCodeActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        rl = (RelativeLayout) findViewById(R.id.haveinvitecode_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HaveInviteCodeActivity.this,ChooseCardActivity.class);
                // Starting for result lets the picked "cardId" come back through onActivityResult.
                startActivityForResult(intent, 1);
                HaveInviteCodeActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        cardTypeTv = (TextView) findViewById(R.id.haveinvitecode_nametv);
        name = (EditText) findViewById(R.id.haveinvitecode_name);
        cardNumb = (EditText) findViewById(R.id.haveinvitecode_cardcode);
        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("录入详细资料");
        button = (Button) findViewById(R.id.haveinvitecode_sub);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card type is not checked here, so the form can be submitted without a
                // document type being chosen.
                if(name.getText().toString().isEmpty() || cardNumb.getText().toString().isEmpty()){
                    Toast.makeText(HaveInviteCodeActivity.this, "请输入完整信息！",Toast.LENGTH_SHORT).show();
                }else {
                    upinvite();
                }

            }
        });
    }

    private void upinvite(){
        // The dialog is built against this activity and shown right away; only its positive button
        // closes the screen.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("您已经成功提交，我们将在3天内对您的资料进行审核，目前您可以以普通用户身份使用本应用。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        Intent intentBroadcast = new Intent();
                        intentBroadcast.setAction("ui.RegisterStepthree.CloseReceiver");
                        // The broadcast is sent before finishing, so any receiver registered for
                        // this action is notified while this screen is still closing.
                        sendBroadcast(intentBroadcast);
                        HaveInviteCodeActivity.this.finish();
                        // Closing uses the forward pair right_in/left_out, unlike the back button,
                        // which uses left_in/right_out.
                        HaveInviteCodeActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }).create();
        dialog.show();// 显示对话框
    }
}
