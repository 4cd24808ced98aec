/*
 * Lets the user pick a birth date, then go on to either a photo-taking screen or a photo-upload
 * screen, passing the date along. Clicks on all four views go to the single onClick, which goes
 * back, opens the date dialog or stores the date and navigates. The dialog writes newYear,
 * newMonth and newDay only when OK is pressed with an accepted year. Both forward branches read
 * those three fields, so if the user never confirms a date, the default 1980-1-1 is sent.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.Calendar;

public class JufuTestzhunbeiActivity extends BaseActivity
{
    private final static String TAG = "JufuTestZhunbei";

    private Button    btn_back;

    private TextView  btn_lijipaizhao;

    private TextView  btn_shangchuanzhaopian;

    private TextView  tv_select_data;

    /**
     * Starting value that presets the picker and is also the birthday sent forward when no date
     * has been confirmed.
     */
    private int       newYear  = 1980;

    /** The confirmed month, one-based; the picker's own date counts only once OK takes it. */
    private int       newMonth = 1;

    private int       newDay   = 1;

    /**
     * Read from the device clock each time the dialog opens; the OK handler compares the picked
     * year to it.
     */
    private int       currentYear;

    private AlertDialog timeSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifuzicezhunbei);
        init();

    }

    private void init()
    {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_select_data = (TextView) findViewById(R.id.tv_select_data);
        btn_lijipaizhao = (TextView) findViewById(R.id.btn_lijipaizhao);
        btn_shangchuanzhaopian = (TextView) findViewById(R.id.btn_shangchuanzhaopian);
        tv_select_data.setOnClickListener(this);
        btn_lijipaizhao.setOnClickListener(this);
        btn_shangchuanzhaopian.setOnClickListener(this);
    }

    private void showTimeSelectDialog()
    {
        // A new dialog is built on every open, and this field is replaced with it; the OK and
        // Cancel handlers dismiss whatever this field holds.
        timeSelectDialog = new AlertDialog.Builder(this).create();
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                                                                   R.layout.dialog_time_select,
                                                                   null);
        final DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so the stored one-based month is shifted back by one.
        // With the defaults this sets January 1, 1980, which is month 0 for the picker.
        c.set(newYear, newMonth - 1, newDay);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // No change listener is attached, so the picker's value is read only when OK is pressed.
        dp_time.init(year, month, day, null);

        btn_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Any year equal to or later than the current year is rejected, so the latest
                // accepted year is the one before the current one. On rejection the dialog stays
                // open and the earlier confirmed date is kept.
                if (dp_time.getYear() >= currentYear)
                {
                    Toast.makeText(JufuTestzhunbeiActivity.this, "你选择的出生日期不符合格式，请重新选择！", 500)
                            .show();
                }
                else
                {
                    // the picker reports a zero-based month
                    newYear = dp_time.getYear();
                    newMonth = dp_time.getMonth() + 1;
                    newDay = dp_time.getDayOfMonth();
                    tv_select_data.setText(newYear + "年" + newMonth + "月" + newDay + "日");
                    timeSelectDialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                timeSelectDialog.dismiss();
            }
        });
        timeSelectDialog.show();
        // Called after show(), once the dialog's window exists, so that the inflated layout
        // replaces the dialog's own content.
        timeSelectDialog.getWindow().setContentView(view);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_back:
            PageManage.goBack();
            break;
        case R.id.tv_select_data:
            showTimeSelectDialog();
            break;
        case R.id.btn_lijipaizhao:
            // The photo-taking screen opens only when the utility reports a usable SD card;
            // otherwise a toast is shown and nothing is stored.
            if (AndroidUtils.avaiableSDCard())
            {
                // Before navigating, the birthday is written into the page data keyed by the
                // target class name. It is an unpadded year-month-day string, e.g. 1980-1-1.
                MyBean bean = DataManage
                        .LookupPageData(PaizhaoshiliActivity.class.getName());
                bean.putString("birthday", newYear + "-" + newMonth + "-" + newDay);
                PageManage.toPageUnfinishSelf(PaizhaoshiliActivity.class.getName());
            }
            else
            {
                Toast.makeText(this, "请保证SD卡可用！", 500).show();
            }
            break;
        case R.id.btn_shangchuanzhaopian:
            // Unlike the photo-taking branch, this one has no SD card check.
            MyBean bean = DataManage.LookupPageData(JifuceshiXiangceActivity.class.getName());
            bean.putString("birthday", newYear + "-" + newMonth + "-" + newDay);
            PageManage.toPageUnfinishSelf(PageDataKey.skinTestCamaraxiangce);
            break;
        default:
            break;
        }
    }

}
