/*
 * Collects what is needed to post an item for one event: a chosen course, a runner number, the
 * receiver's details, an optional delivery date and an optional coupon code. On creation it
 * requests base info for the event id from the launching Intent. The reply fills the course list,
 * the description and the price. An accepted coupon lowers the total and a rejected one clears it
 * again. Posting checks the inputs, saves them in a ParcelPostInfo and sends a filter request. Its
 * reply either opens ParcelCommitActivity with the course, prices and receiver info, or opens the
 * screen for an order that already exists.
 */
package com.teldetro.module.postparcel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.postparcel.ParcelBaseInfoRQ;
import com.teldetro.api.postparcel.ParcelBaseInfoRS;
import com.teldetro.api.postparcel.ParcelFilterRQ;
import com.teldetro.api.postparcel.ParcelFilterRS;
import com.teldetro.api.postparcel.ParcelPreferCodeRQ;
import com.teldetro.api.postparcel.ParcelPreferCodeRS;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.ParcelPostInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Project : teldeTro
 * </p>
 * <p>
 * Package : com.teldetro.module.postparcel
 * </p>
 * <p>
 * File : ParcelActivity.java
 * </p>
 * <p>
 * Description : 邮寄物品的界面
 * </p>
 */
public class ParcelActivity extends BaseActivity implements View.OnClickListener,
        ServiceManager.DataServiceCallback {

    /**
     * Shown only after the base-info request fails; it is hidden when that request starts and
     * after it succeeds.
     */
    private LinearLayout refreshLayout;// “点击刷新”布局

    private Button refreshBtn;// “点击刷新”按钮

    private ImageView backImageView; // 返回图标

    private TextView viewTitle; // 界面标题

    /**
     * Hidden while base info loads and after a failed load, so the form is shown only once it is
     * filled from a reply.
     */
    private FrameLayout uiLayout;// UI布局

    public static final String ParcelActivity_ACTID = "actid";

    /**
     * Read once from the ParcelActivity_ACTID extra in init(); both the first base-info request
     * and the refresh button send it.
     */
    private int actid; // actid

    private ProgressDialog mProgressDialog;

    private ListView courseListView;// 课程列表

    private TextView instruction;// 说明

    private ParcelCourseAdapter adapter;

    /**
     * Replaced by upDateUI with the list from the reply and given to the adapter, so a list
     * position in the item-click handler picks the same course the row shows.
     */
    private List<EventActCource> mEventActCourceList = new ArrayList<EventActCource>();

    /**
     * Price from the last base-info reply; the total falls back to this whenever the coupon is
     * unchecked or rejected.
     */
    private double originalPrice = 0;

    /**
     * Equals originalPrice minus preferPrice after a code is accepted, otherwise originalPrice; it
     * is shown in total_price and passed to the confirm screen.
     */
    private double totalPrice = 0;

    /**
     * Discount amount from the coupon reply; it is reset to 0 when the checkbox is unchecked or
     * the code is rejected.
     */
    private double preferPrice = 0;

    private EditText gameNum;// 电子参赛证

    private EditText address;// 邮寄地址

    private EditText receiver;// 收件人

    private EditText cell;// 联系方式

    private EditText time;// 联系时间

    private EditText message;// 留言

    private CheckBox checkBox;// 是否使用优惠码

    private EditText preferential;// 输入优惠码控件

    private TextView math_again;// 优惠码提交

    private TextView total_price;// 最终价格

    private TextView original_price;// 原价

    private TextView post;// 邮寄btn

    // Handler 显示日期选择框的消息
    private static final int SHOW_DATEPICK = 0;

    private static final int DATE_DIALOG_ID = 1;// 设置日期的

    // 选择的日期
    private int mYear;

    private int mMonth;

    private int mDay;

    /**
     * -1 means no course is chosen yet; post() refuses any value of 0 or below, so a course row
     * must be tapped first.
     */
    private int courseid = -1;

    private String gameNumStr;

    /**
     * Stays empty until a date is picked; ParcelCommitActivity hides its date row when the
     * forwarded date is empty.
     */
    private String timeStr = "";

    /**
     * Built in post() before the filter request is sent and read later by gotoParcelCommit when
     * the reply arrives, so the form values are those from the moment of posting.
     */
    private ParcelPostInfo mParcelPostInfo;

    private int itemid;

    /**
     * The tapped course object, forwarded whole to the confirm screen, which reads its id, name
     * and mileage.
     */
    private EventActCource mEventActCource;

    /**
     * Views must be bound before init() sets the list adapter and before listeners are attached;
     * init() also sends the first base-info request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel);
        findViewById();
        init();
        setEventListener();
        setDateTime();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
        refreshBtn = (Button) findViewById(R.id.refresh);
        backImageView = (ImageView) findViewById(R.id.common_headview_back);
        viewTitle = (TextView) findViewById(R.id.common_headview_title);
        uiLayout = (FrameLayout) findViewById(R.id.parce_frame_layout);
        courseListView = (ListView) findViewById(R.id.parcel_courseListview);
        gameNum = (EditText) findViewById(R.id.parcel_num);
        address = (EditText) findViewById(R.id.parcel_address);
        receiver = (EditText) findViewById(R.id.parcel_receiver);
        cell = (EditText) findViewById(R.id.parcel_cell);
        time = (EditText) findViewById(R.id.parcel_time);
        message = (EditText) findViewById(R.id.parcel_message);
        checkBox = (CheckBox) findViewById(R.id.parcel_checkbox);
        preferential = (EditText) findViewById(R.id.parcel_input_preferential);
        math_again = (TextView) findViewById(R.id.parcel_math_again);
        instruction = (TextView) findViewById(R.id.parcel_instruction);
        total_price = (TextView) findViewById(R.id.parcel_total_price);
        original_price = (TextView) findViewById(R.id.parcel_original_price);
        post = (TextView) findViewById(R.id.parcel_post);
    }

    @Override
    protected void init() {
        super.init();
        mProgressDialog = new ProgressDialog(this);
        // getExtras() is called with no check, so this screen expects to be started with an Intent
        // that carries extras.
        actid = getIntent().getExtras().getInt(ParcelActivity_ACTID);
        adapter = new ParcelCourseAdapter(this);
        courseListView.setAdapter(adapter);
        // The reply comes back through the DataServiceCallback methods below; its type 53
        // callbacks drive the progress dialog and the layout visibility.
        serviceMng.addDataTask(serviceMng.allocTask(), new ParcelBaseInfoRQ(actid), this);
    }

    @Override
    protected void setEventListener() {
        super.setEventListener();
        backImageView.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        time.setOnClickListener(new DateButtonOnClickListener());
        math_again.setOnClickListener(this);
        post.setOnClickListener(this);

        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Marks the row in the adapter and stores both the id and the object, so post()
                // and gotoParcelCommit see the same selection.
                adapter.setSelectItem(position);
                courseid = mEventActCourceList.get(position).getCourseid();
                mEventActCource = mEventActCourceList.get(position);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also clears the coupon code and its discount, so the total is the
                // original price again, the confirm screen hides the discount row and the commit
                // request sends an empty code.
                if (isChecked) {
                    preferential.setVisibility(View.VISIBLE);
                    math_again.setVisibility(View.VISIBLE);
                } else {
                    preferential.setVisibility(View.GONE);
                    math_again.setVisibility(View.GONE);
                    coupon_code = "";
                    preferential.setText(coupon_code);
                    preferPrice = 0;
                    totalPrice = originalPrice;
                    total_price.setText(getResources().getString(R.string.parcel_total_price)
                            + totalPrice);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_headview_back:
                finish();
                break;
            case R.id.parcel_math_again:
                requestPreferPrice();
                break;
            case R.id.parcel_post:
                post();
                break;
            case R.id.refresh:
                serviceMng.addDataTask(serviceMng.allocTask(), new ParcelBaseInfoRQ(actid),
                        this);
                break;
            default:
                break;
        }
    }

    /**
     * 以下四个是需要实现的回调方法
     */
    @Override
    public void onDataStarting(int type, ServiceTask task) {
        // The three types follow the three requests sent here: 53 for base info (it also hides
        // both layouts), 54 for the coupon check and 32 for the filter.
        if (type == 53) {
            mProgressDialog.setMessage(getString(R.string.initialize_ing));
            mProgressDialog.show();
            refreshLayout.setVisibility(View.GONE);
            uiLayout.setVisibility(View.GONE);
        } else if (type == 54) {
            mProgressDialog.setMessage(getString(R.string.parcel_check_prefercode_ing));
            mProgressDialog.show();
        } else if (type == 32) {
            mProgressDialog.setMessage(getString(R.string.initialize_ing));
            mProgressDialog.show();
        }
    }

    @Override
    public void onDataCancelled(int type, ServiceTask task) {

    }

    @Override
    public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
        // A 401 status clears the stored access token, so the next post() or commit sees no valid
        // token and opens the login screen; the type-specific handling below still runs.
        if (result.status == 401) {
            BasePreference.getInstance(this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }
        if (type == 53) {
            showShortToast(getString(R.string.initialize_fail));
            mProgressDialog.dismiss();
            refreshLayout.setVisibility(View.VISIBLE);
            uiLayout.setVisibility(View.GONE);
        } else if (type == 54) {
            // The failure toast comes first; the dialog is dismissed after the prices are reset.
            showShortToast(getString(R.string.parcel_check_prefercode_fail));
            // A rejected code is cleared, with its discount, so neither is forwarded to the
            // confirm screen.
            coupon_code = "";
            preferential.setText(coupon_code);
            preferPrice = 0;
            totalPrice = originalPrice;
            total_price.setText(getResources().getString(R.string.parcel_total_price)
                    + totalPrice);
            mProgressDialog.dismiss();
        } else if (type == 32) {
            showShortToast(result.message);
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
        // Swaps the dialog for the form and fills it from the ParcelBaseInfoRS reply.
        if (type == 53) {
            mProgressDialog.dismiss();
            refreshLayout.setVisibility(View.GONE);
            uiLayout.setVisibility(View.VISIBLE);
            ParcelBaseInfoRS parcelBaseInfoRS = (ParcelBaseInfoRS) result;
            upDateUI(parcelBaseInfoRS);
        } else if (type == 54) {
            mProgressDialog.dismiss();
            ParcelPreferCodeRS mParcelPreferCodeRS = (ParcelPreferCodeRS) result;
            // With an original price of 100 and an amount of 20 the total becomes 80.0, and the
            // label shows the resource text followed by "80.0" because a double is concatenated.
            preferPrice = mParcelPreferCodeRS.getAmount();
            totalPrice = originalPrice - preferPrice;
            total_price.setText(getResources().getString(R.string.parcel_total_price)
                    + totalPrice);
            original_price.setText(getResources().getString(
                    R.string.parcel_original_price)
                    + originalPrice);
        } else if (type == 32) {
            mProgressDialog.dismiss();
            ParcelFilterRS mParcelFilterRS = (ParcelFilterRS) result;
            // Post status 1 allows a new parcel and opens the confirm screen. With status 2 an
            // order already exists, and its payment status chooses the screen: 1 opens the
            // unfinished order, 2 opens the paid order. Any other combination leaves the user on
            // this screen.
            if (mParcelFilterRS.getPost_status() == 1) {// 可以邮寄
                gotoParcelCommit();
            } else if (mParcelFilterRS.getPost_status() == 2) {
                if (mParcelFilterRS.getPayment_status() == 1) {// 未付款
                    Intent intent = new Intent(this, ParcelUnfinishActivity.class);
                    intent.putExtra("orderid", mParcelFilterRS.getOrderid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (mParcelFilterRS.getPayment_status() == 2) {// 已付款
                    Intent intent = new Intent(this, ParcelPaySucessActivity.class);
                    intent.putExtra("orderid", mParcelFilterRS.getOrderid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }

    /**
     * Copies the event name, the courses, the description, the item id and the price into the
     * screen; the total starts equal to the original price.
     */
    private void upDateUI(ParcelBaseInfoRS parcelBaseInfoRS) {
        viewTitle.setText(parcelBaseInfoRS.getAct_name());
        mEventActCourceList = parcelBaseInfoRS.getmEventActCourceList();
        adapter.setList(mEventActCourceList);
        instruction.setText(parcelBaseInfoRS.getItem_desc());
        itemid = parcelBaseInfoRS.getItemid();
        originalPrice = parcelBaseInfoRS.getItem_price();
        totalPrice = originalPrice;
        total_price.setText(getResources().getString(R.string.parcel_total_price)
                + totalPrice);
    }

    /**
     * Set from the trimmed input before the coupon request is sent; the checkbox and a rejected
     * code both reset it to empty, and its current value is forwarded to the confirm screen.
     */
    private String coupon_code = "";

    /**
     * An empty or all-whitespace code only shows a toast; any other code is sent for checking and
     * the reply updates the prices.
     */
    private void requestPreferPrice() {
        coupon_code = preferential.getText().toString().trim();
        if (coupon_code.equals("")) {
            showShortToast(R.string.parcel_input_youhui);
        } else {
            serviceMng.addDataTask(serviceMng.allocTask(), new ParcelPreferCodeRQ(
                    coupon_code), this);
        }
    }

    /**
     * <p>
     * Description :获得邮寄日期
     * </p>
     */
    class DateButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 发送一个消息
            Message msg = new Message();
            // The click goes through datePickHandler, so the dialog opens from a message that the
            // main-thread handler processes.
            if (time.equals(v)) {
                msg.what = SHOW_DATEPICK;
            }
            datePickHandler.sendMessage(msg);
        }
    }

    // 当DatePickerDialog关闭时，更新日期显示
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 修改日期为选择的日期
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Month and day are padded to two digits and the month is shifted because DatePicker
            // months start at 0; for example month index 2 and day 5 give the part "-03-05" after
            // the year.
            StringBuilder str = new StringBuilder().append(mYear).append("-")
                    .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                    .append("-").append((mDay < 10) ? "0" + mDay : mDay);
            timeStr = str.toString();
            time.setText(timeStr);
        }
    };

    // 获取日期
    private void setDateTime() {
        // Starts the picker on today's date; later picks overwrite these fields, so the next time
        // it opens it shows the last picked date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    // 对Handler的处理
    Handler datePickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATEPICK:
                    // showDialog builds the dialog once through onCreateDialog and then calls
                    // onPrepareDialog each time before showing it.
                    showDialog(DATE_DIALOG_ID);
                    if (timeStr != null && timeStr.equals("")) {
                    }
                    break;
            }
        }
    };

    /**
     * Any id other than DATE_DIALOG_ID returns null, so no dialog is created for it.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * Checks run in order: login, course, runner number, address, receiver name and phone. The
     * first check that fails shows a toast or opens login, and returns. The message and the date
     * are optional.
     */
    private void post() {
        if (!BasePreference.getInstance(this).isValidAccessToken()) {
            startActivity(LoginActivity.class);
            return;
        }

        if (courseid <= 0) {
            showShortToast(R.string.parcel_select_course);
            return;
        }

        gameNumStr = gameNum.getText().toString().trim();
        if (gameNumStr.equals("")) {
            showShortToast(R.string.parcel_input_gamenum);
            return;
        }

        String addressStr = address.getText().toString().trim();
        if (addressStr.equals("")) {
            showShortToast(R.string.parcel_input_receiver_address);
            return;
        }

        String receiverStr = receiver.getText().toString().trim();
        if (receiverStr.equals("")) {
            showShortToast(R.string.parcel_input_receiver_name);
            return;
        }

        String cellStr = cell.getText().toString().trim();
        if (cellStr.equals("")) {
            showShortToast(R.string.parcel_input_receiver_cell);
            return;
        } else if (!PersonalUtil.checkPhone(cellStr)) {
            showShortToast(R.string.input_wrong_phone);
            return;
        }

        String messageStr = message.getText().toString().trim();

        mParcelPostInfo = new ParcelPostInfo();
        mParcelPostInfo.setRunner_no(gameNumStr);
        mParcelPostInfo.setPost_remark(messageStr);
        mParcelPostInfo.setReceiver(receiverStr);
        mParcelPostInfo.setReceiver_addr(addressStr);
        // timeStr may still be empty when no date was picked.
        mParcelPostInfo.setReceiver_date(timeStr);
        mParcelPostInfo.setReceiver_cell(cellStr);

        // The screen does not move on here; the type 32 reply in onDataFinished decides which
        // screen opens next.
        serviceMng.addDataTask(serviceMng.allocTask(), new ParcelFilterRQ(courseid,
                "act_post"), this);
    }

    /**
     * The key constants of ParcelCommitActivity are used, so they match what its init() reads; the
     * prices are passed as doubles and the course and receiver info as objects that it reads back
     * with getSerializable.
     */
    private void gotoParcelCommit() {
        Intent intent;
        intent = new Intent(this, ParcelCommitActivity.class);
        intent.putExtra(ParcelCommitActivity.EVENTCOURSE, mEventActCource);
        intent.putExtra(ParcelCommitActivity.ITEMID, itemid);
        intent.putExtra(ParcelCommitActivity.GAMENUM, gameNumStr);
        intent.putExtra(ParcelCommitActivity.COUPON_CODE, coupon_code);
        intent.putExtra(ParcelCommitActivity.PREFERPRICE, preferPrice);
        intent.putExtra(ParcelCommitActivity.TOTALPRICE, totalPrice);

        intent.putExtra(ParcelCommitActivity.PARCELINFO, mParcelPostInfo);// 收件人信息
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The Back key closes this screen and is then also passed to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
