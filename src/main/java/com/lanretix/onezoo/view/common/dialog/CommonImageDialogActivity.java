/*
 * Shows a dialog-styled activity with fade transitions, filling its texts, image and button from a
 * type read from the launching intent's extras. onCreate stores that type in dialogType, and
 * onClick and onBackPressed check it later. For the scope type, both buttons and the back key set
 * RESULT_OK before finishing. For any other type, the layout's own content stays, and the buttons
 * finish without setting a result.
 */
package com.lanretix.onezoo.view.common.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.CommonImageDialogBinding;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;

/**
 * Activity class for Common Image Dialog.
 */
public class CommonImageDialogActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_DIALOG_TYPE = "KEY_DIALOG_TYPE";
    public static final int DIALOG_TYPE_ONE_ZOO_SCOPE = 1;

    private TextView msg1Text;
    private ImageView iconImg;
    private TextView msg2Text;
    private TextView msg3Text;
    private AvoidMultiTouchButton commonBtn;

    /**
     * Stays 0 when extras are missing or lack the key, because getInt defaults to 0; 0 matches no
     * type, so nothing is filled and no result is set.
     */
    private int dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarTransparent(this);
        CommonImageDialogBinding commonImageDialogBinding = DataBindingUtil.setContentView(this, R.layout.common_image_dialog);

        overridePendingTransition(R.anim.activity_fadein, 0);

        msg1Text = commonImageDialogBinding.msg1;
        iconImg = commonImageDialogBinding.imgIcon;
        msg2Text = commonImageDialogBinding.msg2;
        msg3Text = commonImageDialogBinding.msg3;
        commonBtn = commonImageDialogBinding.btnCommon;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            dialogType = bundle.getInt(KEY_DIALOG_TYPE);
            if(dialogType == DIALOG_TYPE_ONE_ZOO_SCOPE) {
                createOneZooScopeDialog();
            }
        }

        commonImageDialogBinding.btnClose.setOnClickListener(this);
        commonBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // Both buttons end the dialog the same way and differ only by id.
        switch(v.getId()) {
            case R.id.btn_close:
                if(dialogType == DIALOG_TYPE_ONE_ZOO_SCOPE) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case R.id.btn_common:
                if(dialogType == DIALOG_TYPE_ONE_ZOO_SCOPE) {
                    setResult(RESULT_OK);
                }

                finish();
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The fade-out exit animation is set here to pair with the fade-in set in onCreate.
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    @Override
    public void onBackPressed() {
        // For the scope type, back acts like either button and returns RESULT_OK; other types use
        // default back handling, leaving the result unset.
        if(dialogType == DIALOG_TYPE_ONE_ZOO_SCOPE) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills all five content views for the scope message and is only called from onCreate, after
     * the views are bound.
     */
    private void createOneZooScopeDialog() {
        msg1Text.setText(R.string.scope_disable_dialog_message1);
        iconImg.setImageResource(R.drawable.img_elephant);
        msg2Text.setText(R.string.scope_disable_dialog_message2);
        msg3Text.setText(R.string.scope_disable_dialog_message3);
        commonBtn.setText(R.string.button_close_description);
    }
}
