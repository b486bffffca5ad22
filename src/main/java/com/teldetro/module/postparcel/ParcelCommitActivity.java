/*
 * Confirmation screen for a parcel order. It takes the chosen course, item id, runner number,
 * coupon data, prices and receiver info from the Intent that ParcelActivity builds. It shows these
 * with the user name from the stored profile. On confirm it sends a commit request, or opens login
 * when there is no valid access token. The reply then opens payment for a new order, or the
 * unfinished or paid screen for an order that already exists.
 */
package com.teldetro.module.postparcel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.postparcel.ParcelCommitRQ;
import com.teldetro.api.postparcel.ParcelCommitRS;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.ParcelPostInfo;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.orderAndpay.OrderPayActivity;

/**
 * <p>
 * Description :邮寄物品的确认界面
 * </p>
 */
public class ParcelCommitActivity extends BaseActivity implements
        ServiceManager.DataServiceCallback, View.OnClickListener {

    private ProgressDialog mProgressDialog;

    private ImageView backImageView; // 返回图标

    private TextView viewTitle; // 界面标题

    private TextView username;// 参赛者姓名

    private TextView courseLength;// 课程公里数

    private TextView coursename;// 课程名字

    private TextView gamenum;// 电子参赛证

    private TextView address;// 邮寄地址

    private TextView receiver;// 收件人

    private TextView cell;// 联系方式

    private RelativeLayout dateLayout;// 时间布局

    private TextView date;// 联系时间

    private TextView totalpriceTV;// 最终价格

    private TextView preferPriceTV;// 优惠价格

    private TextView commit;// 确定btn

    /**
     * This and the three fields below are copied from the Intent extras in init() and are not
     * changed afterwards.
     */
    private String gameNumStr;// 参赛号

    /**
     * An empty code hides the discount line and is sent as is in the commit request.
     */
    private String coupon_code;// 优惠码

    private double preferPrice;// 优惠价格

    private double totalPrice;// 总价格

    /**
     * Extra keys shared with ParcelActivity.gotoParcelCommit; renaming one on only one side would
     * make the lookup in init() return nothing.
     */
    public static final String EVENTCOURSE = "eventcourse";

    public static final String ITEMID = "itemid";

    public static final String GAMENUM = "gamenum";

    public static final String COUPON_CODE = "coupon_code";

    public static final String PREFERPRICE = "preferPrice";

    public static final String TOTALPRICE = "totalPrice";

    public static final String PARCELINFO = "parcelPostInfo";

    private EventActCource mEventActCource;

    private ParcelPostInfo mParcelPostInfo;

    private int itemid;

    /**
     * init() reads the extras and fills the views, so the views must be bound before it runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel_commit);
        findViewById();
        init();
        setEventListener();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        backImageView = (ImageView) findViewById(R.id.common_headview_back);
        viewTitle = (TextView) findViewById(R.id.common_headview_title);
        username = (TextView) findViewById(R.id.parcel_commit_name);
        courseLength = (TextView) findViewById(R.id.parcel_commit_courseLength);
        coursename = (TextView) findViewById(R.id.parcel_commit_coursename);
        gamenum = (TextView) findViewById(R.id.parcel_commit_gamenum);
        address = (TextView) findViewById(R.id.parcel_commit_address);
        receiver = (TextView) findViewById(R.id.parcel_commit_receiver);
        cell = (TextView) findViewById(R.id.parcel_commit_cell);
        dateLayout = (RelativeLayout) findViewById(R.id.parcel_commit_datelayout);
        date = (TextView) findViewById(R.id.parcel_commit_time);
        totalpriceTV = (TextView) findViewById(R.id.parcel_commit_totalprice);
        preferPriceTV = (TextView) findViewById(R.id.parcel_commit_preferprice);
        commit = (TextView) findViewById(R.id.parcel_commit_btn);
    }

    @Override
    protected void init() {
        super.init();
        mProgressDialog = new ProgressDialog(this);
        viewTitle.setText(R.string.parcel_commit);

        // getExtras() and both objects read from it are used with no null checks, so this screen
        // expects to be started only by ParcelActivity with every extra set.
        mEventActCource = (EventActCource) getIntent().getExtras().getSerializable(
                EVENTCOURSE);
        itemid = getIntent().getExtras().getInt(ITEMID);
        gameNumStr = getIntent().getExtras().getString(GAMENUM);
        coupon_code = getIntent().getExtras().getString(COUPON_CODE);
        preferPrice = getIntent().getExtras().getDouble(PREFERPRICE);
        totalPrice = getIntent().getExtras().getDouble(TOTALPRICE);
        mParcelPostInfo = (ParcelPostInfo) getIntent().getExtras().getSerializable(
                PARCELINFO);
        // 向View添加数据
        UserInfo userinfo = BasePreference.getInstance(this).getProfile();
        username.setText(userinfo.getPassport_name());
        courseLength.setText(mEventActCource.getCourse_mileage() + "");
        coursename.setText(mEventActCource.getCourse_name());
        gamenum.setText(gameNumStr);
        address.setText(mParcelPostInfo.getReceiver_addr());
        receiver.setText(mParcelPostInfo.getReceiver());
        cell.setText(mParcelPostInfo.getReceiver_cell());
        // An empty date, the default when no date was picked in ParcelActivity, hides the whole
        // date row.
        if (mParcelPostInfo.getReceiver_date().equals("")) {
            dateLayout.setVisibility(View.GONE);
        } else {
            dateLayout.setVisibility(View.VISIBLE);
            date.setText(mParcelPostInfo.getReceiver_date());
        }
        // The total is the currency text followed by the double, for example "80.0".
        totalpriceTV.setText(getResources().getString(R.string.renmingbi) + totalPrice);
        // INVISIBLE keeps the space of the discount line, unlike the GONE used for the date row.
        if (coupon_code.equals("")) {
            preferPriceTV.setVisibility(View.INVISIBLE);
        } else {
            preferPriceTV.setVisibility(View.VISIBLE);
            preferPriceTV.setText(getResources().getString(
                    R.string.parcel_prefer_price_left)
                    + preferPrice
                    + getResources().getString(R.string.parcel_prefer_price_right));
        }
    }

    @Override
    protected void setEventListener() {
        super.setEventListener();
        backImageView.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_headview_back:
                finish();
                break;
            case R.id.parcel_commit_btn:
                // The token is checked on each tap, so a token cleared by an earlier 401 sends the
                // user to login instead of sending the request.
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // The receiver details are sent as the string returned by
                // ParcelPostInfo.toString(), so the format of that method is part of the request.
                serviceMng.addDataTask(serviceMng.allocTask(), new ParcelCommitRQ(
                        mEventActCource.getCourseid(), itemid, coupon_code,
                        mParcelPostInfo.toString()), ParcelCommitActivity.this);
                break;
        }
    }

    /**
     * 以下四个是需要实现的回调方法
     */
    @Override
    public void onDataStarting(int type, ServiceTask task) {
        // Only type 55, the commit request sent above, shows a progress dialog.
        switch (type) {
            case 55: {
                mProgressDialog.setMessage(getString(R.string.parcel_commit_ing));
                mProgressDialog.show();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataCancelled(int type, ServiceTask task) {
        
    }

    @Override
    public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
        // A 401 status clears the stored token and shows an expiry toast before the commit-failure
        // toast.
        if (result.status == 401) {
            BasePreference.getInstance(this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }
        switch (type) {
            case 55:
                showShortToast(R.string.parcel_commit_fail);
                mProgressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
        switch (type) {
            case 55:
                mProgressDialog.dismiss();
                ParcelCommitRS mParcelCommitRS = (ParcelCommitRS) result;
                Intent intent;
                // Post status 1 opens payment with the new order id and the total computed in
                // ParcelActivity. Status 2 means an order exists, and payment status 1 or 2 picks
                // the unfinished or the paid screen. Other values change nothing.
                if (mParcelCommitRS.getPost_status() == 1) {// 可以邮寄
                    intent = new Intent(this, OrderPayActivity.class);
                    intent.putExtra("orderid", mParcelCommitRS.getOrderid());
                    intent.putExtra("price", totalPrice);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (mParcelCommitRS.getPost_status() == 2) {
                    if (mParcelCommitRS.getPayment_status() == 1) {// 未付款
                        intent = new Intent(this, ParcelUnfinishActivity.class);
                        intent.putExtra("orderid", mParcelCommitRS.getOrderid());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else if (mParcelCommitRS.getPayment_status() == 2) {// 已付款
                        intent = new Intent(this, ParcelPaySucessActivity.class);
                        intent.putExtra("orderid", mParcelCommitRS.getOrderid());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * The Back key finishes this screen and is then also passed to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
