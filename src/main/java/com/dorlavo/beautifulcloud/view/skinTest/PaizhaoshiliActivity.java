/*
 * Shows a sample screen. When the start button is tapped and an SD card is usable, it hands the
 * birthday it received to the camera page with type 0.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

public class PaizhaoshiliActivity extends BaseActivity
{
    private final static String TAG = "PaizhaoshiliActivity";

    private ImageView               btn_back;

    private ImageView               btn_start_ceshi;

    /**
     * Read from selfData under the same birthday key the preparation screen fills in, and passed
     * on unchanged, possibly null.
     */
    String                          date;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shili);
        btn_start_ceshi = (ImageView) findViewById(R.id.btn_start_ceshi);
        date = selfData.getString("birthday");
        btn_start_ceshi.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_start_ceshi)
        {
            if (AndroidUtils.avaiableSDCard())
            {
                // The type and birthday are put into the camera page's data before the navigation
                // call.
                MyBean bean = DataManage.LookupPageData(PageDataKey.jifuCamera);
                bean.putInt("type", 0);
                bean.putString("birthday", date);
                PageManage.toPage(PageDataKey.jifuCamera);
            }
            else
            {
                Toast.makeText(this, "请保证SD卡可用！", 500).show();
            }
        }
        else if (v.getId() == R.id.btn_back)
        {
            PageManage.goBack();
        }
    }

}
