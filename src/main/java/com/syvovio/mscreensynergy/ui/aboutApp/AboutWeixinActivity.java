/*
 * Shows the Weixin account page: onCreate inflates the shared account layout, binds its views and
 * fills them with Weixin strings and the Weixin picture. The copy button places the displayed
 * account name on the clipboard and shows a toast. The back button finishes the page.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.util.CommonUtil;

/**
 * 关于微信
 * <p/>
 */
public class AboutWeixinActivity extends BaseActivity {

    @Bind(R.id.about_account_title)
    TextView mTitle;
    @Bind(R.id.app_account_pic)
    ImageView mFollowPic;
    @Bind(R.id.app_follow_method)
    TextView mFollowMethod;
    @Bind(R.id.app_account_style)
    TextView mAccountStyle;
    @Bind(R.id.app_account_name)
    TextView mAccountName;
    @Bind(R.id.app_account_copy)
    Button mCopyBtn;
    @Bind(R.id.about_weibo_back_btn)
    ImageButton mBackBtn;

    /**
     * Sets every text and the picture, because the layout is shared and carries no
     * account-specific content of its own.
     */
    private void showWeixinInfo(){
        mTitle.setText(R.string.app_about_weixin);
        mFollowPic.setImageResource(R.drawable.about_app_weixin);
        mFollowMethod.setText(R.string.app_about_weixin_follow_method);
        mAccountStyle.setText(R.string.app_about_weixin_style);
        mAccountName.setText(R.string.app_about_weixin_account);
        mCopyBtn.setText(R.string.app_about_weixin_account_copy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come after setContentView and before showWeixinInfo, which writes to the
        // bound fields.
        setContentView(R.layout.activity_about_weixin);
        ButterKnife.bind(this);
        showWeixinInfo();
    }

    /**
     * Copy takes the text currently in the account-name label, so it always matches what the user
     * sees.
     */
    @OnClick({R.id.about_weibo_back_btn, R.id.app_account_copy})
    void viewClick(View view){
        switch(view.getId()){
            case R.id.app_account_copy:
                // 复制文本到剪切板
                CommonUtil.copyToClipboard(view, (String) mAccountName.getText());
                showToast(R.string.app_about_copyToast);
                break;
            case R.id.about_weibo_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
