/*
 * Fetches a salon detail through the BeautySalonDetail request, lists its advisers other than the
 * current user, and lets the user hire the one selected in the list. Requests made with this
 * activity as handler come back to onSucceed, which tells them apart by the session tag given to
 * startBusiness: data fills the list and pinyong handles the hire result. The data field holds the
 * selected adviser; onClick sets it before requstPinyong, and sendMessage_Im and setResult read it
 * afterwards. A successful hire sends an IM text to the adviser, refreshes the adviser list into
 * the local database and returns the adviser's fields as the activity result.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinyongGuwenActivity extends BaseActivity
{
    private final static String TAG = "PinyongGuwenActivity";

    private GuwenLsAdapter      adapter;

    private ListView            guwen_list;

    private ImageView             btn_back;

    private TextView              btn_pinyong;

    private String              meirongyuanId;

    /**
     * The adviser chosen at the last hire tap; null until then.
     */
    private JSONObject          data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinyongguwen);
        init();
        request();
    }

    private void init()
    {
        // The id from extra g is sent as parameter b of the detail request.
        meirongyuanId = getIntent().getStringExtra("g");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_pinyong = (TextView) findViewById(R.id.btn_pinyong);
        guwen_list = (ListView) findViewById(R.id.guwen_list);
        btn_back.setOnClickListener(this);
        btn_pinyong.setOnClickListener(this);
    }

    private void request()
    {
        RequestEntity entity = new RequestEntity("BeautySalonDetail", this);
        MyBean bean = entity.getRequestParam();
        bean.putString("a", LocalBusiness.getUserId());
        bean.putString("b", meirongyuanId);
        bean.putString("z", LocalBusiness.getUserToken());
        // The session tag data is what onSucceed matches on to build the list.
        PortBusiness.getInstance().startBusiness(entity, "data");
    }

    private void requestGuwenList()
    {
        // Uses its own handler rather than the activity, so this response never reaches the
        // session dispatch in onSucceed. Errors and cancels are ignored.
        RequestEntity entity = new RequestEntity("MyAdviser", new IBusinessHandle()
        {

            @Override
            public void onSucceed(String businessType, boolean isCache, JSONObject response,
                    Object session)
            {
                if (null != response)
                {
                    // Array a of the response is written to the local friend list with type 1,
                    // then the selected adviser is returned as the result.
                    Facade4db.writeFriendList(response.optJSONArray("a"), 1);
                    setResult();
                }

            }

            @Override
            public void onErrorResult(String businessType, String errorCode, String errorMessage,
                    Object session)
            {

            }

            @Override
            public void onCancel(String businessType, Object session)
            {

            }
        });
        MyBean bean = entity.getRequestParam();
        bean.putString("a", LocalBusiness.getUserId());
        bean.putString("z", LocalBusiness.getUserToken());
        bean.putBoolean("_@isShowLoading", false);
        PortBusiness.getInstance().startBusiness(entity, "MyAdviser");
    }

    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session)
    {
        if (session.equals("data"))
        {
            // list the salon's advisers, leaving out the current user
            JSONArray datas = response.optJSONObject("a").optJSONArray("l");
            // Entries whose m matches the user id are skipped. For example, three advisers of
            // which one has m equal to the user id give a two-row list.
            JSONArray datas1 = new JSONArray();
            for (int i = 0; i < datas.length(); i++)
            {
                JSONObject data1 = datas.optJSONObject(i);
                if (!data1.optString("m").equals(LocalBusiness.getUserId()))
                {
                    datas1.put(data1);
                }
            }
            adapter = new GuwenLsAdapter(this, datas1);
            guwen_list.setAdapter(adapter);

        }
        else if (session.equals("pinyong"))
        {
            // A zero in field a of the response means the hire succeeded.
            if (response.optInt("a") == 0)
            {
                Toast.makeText(this, "聘用顾问成功！", 500).show();
                sendMessage_Im("我聘用了你成为我的顾问");
                // The refresh runs through its own handler, and once it succeeds it also calls
                // setResult.
                requestGuwenList();
            }
            else
            {
                Toast.makeText(this, "聘用失败，请重新选择", 500).show();
                return;
            }
            try
            {
                // Blocks the UI thread for 500 ms before returning the result and finishing, after a
                // hire; a refused hire stays on the list.
                Thread.sleep(500);
                setResult();
            }
            catch (InterruptedException e)
            {

            }
        }

    }

    public void sendMessage_Im(String msgContent)
    {
        // Wraps one text RichMsg in a Msg and addresses it to the selected adviser's m value.
        Donsonim.ReqUpMsg.Builder reqUpMsgBuilder = Donsonim.ReqUpMsg.newBuilder();

        Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();

        Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
        iRichMsgBuilder.setMsg(msgContent);
        iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);

        Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();
        mbBuilder.addMessages(iRichMsg);

        Donsonim.Msg mb = mbBuilder.build();
        reqUpMsgBuilder.setMsg(mb);
        // Integer.valueOf requires m to be a decimal int string; anything else throws
        // NumberFormatException here.
        reqUpMsgBuilder.setTouin(Integer.valueOf(data.optString("m")));
        Donsonim.ReqUpMsg msg = reqUpMsgBuilder.build();

        ImBeautyConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG, 0, msg);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_pinyong:
            // The adapter exists only after the detail response arrives, and even then nothing may
            // be selected; both cases end in the toast.
            data = adapter != null ? adapter.getSelectData() : null;
            if (data != null)
            {
                requstPinyong();
            }
            else
            {
                Toast.makeText(this, "你还未选择顾问，请选择", 500).show();
            }
            break;
        default:
            break;
        }
    }

    private void requstPinyong()
    {
        RequestEntity entity = new RequestEntity("EmployAdviser", this);
        MyBean bean = entity.getRequestParam();
        bean.putString("a", LocalBusiness.getUserId());
        // The hire targets the selected adviser's m, the same value later used as the IM
        // recipient.
        bean.putString("b", data.optString("m"));
        bean.putString("z", LocalBusiness.getUserToken());
        PortBusiness.getInstance().startBusiness(entity, "pinyong");
    }

    /**
     * Named like Activity.setResult but private and without arguments. It copies fields o, m, n, p
     * and q of the selected adviser into the result intent, reports RESULT_OK to the caller and
     * finishes.
     */
    private void setResult()
    {
        Intent intent = new Intent(PinyongGuwenActivity.this, ProjectDetailActivity.class);
        intent.putExtra("o", data.optString("o"));
        intent.putExtra("m", data.optString("m"));
        intent.putExtra("n", data.optString("n"));
        intent.putExtra("p", data.optString("p"));
        intent.putExtra("q", data.optString("q"));
        PinyongGuwenActivity.this.setResult(RESULT_OK, intent);
        PinyongGuwenActivity.this.finish();
    }

}
