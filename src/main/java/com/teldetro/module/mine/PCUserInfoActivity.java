/*
 * Shows the signed-in user's profile, read from BasePreference, and lets each field be changed one
 * at a time. Tapping a row does one of several things: it opens another screen, a choice popup
 * handled in onItemClickEvent, a text popup handled in onButtonClickEvent, the date picker through
 * datePickHandler and onDateSet, or the photo picker, whose result comes back in onActivityResult.
 * Each accepted change checks the access token and skips values equal to those in the held
 * profile. It then keeps the new value in a pending String field and queues one single-field
 * request on serviceMng, with this activity as the callback. When a request finishes,
 * onDataFinished copies the pending value into its TextView and into profile and saves profile
 * back to BasePreference, while onDataStarting and onDataFailed show and close the shared wait
 * dialog.
 */
package com.teldetro.module.mine;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.SendBaseInfoRQ;
import com.teldetro.api.user.SendBaseInfoRS;
import com.teldetro.api.user.SendRegisterInfoRQ;
import com.teldetro.api.user.SendRegisterInfoRS;
import com.teldetro.api.user.SendThumbRQ;
import com.teldetro.api.user.SendThumbRS;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.BitmapUtil;
import com.teldetro.common.util.IDCardUtil;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.CircleImageView;
import com.teldetro.common.widget.PersonalInputPopup;
import com.teldetro.common.widget.PersonalTypePopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * 用户个人信息
 * 
 */
public class PCUserInfoActivity extends BaseActivity implements PersonalTypePopup.PersonalTypeEvent, PersonalInputPopup.PersonalInputEvent, ServiceManager.DataServiceCallback {

    /**
     * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog; SHOW_DATEPICK
     * below is the Message what value that datePickHandler turns into that showDialog call.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATEPICK = 0;
    /**
     * Date the picker opens on, in the zero-based month form that Calendar and DatePicker use
     * (January is 0). setDateTime fills it with today's date, and onDateSet overwrites it with
     * each picked date, so reopening the picker starts from the last choice.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    // 昵称
    private static final int NICKNAME_TYPE = 1;
    // 性别
    private static final int SEXPOP_TYPE = 2;
    // 姓名
    private static final int REALNAME_TYPE = 3;
    // 证件类型
    private static final int DOCUMENT_TYPE = 4;
    // 证件号
    private static final int DOCUMENTNUM_TYPE = 5;
    // 电话地址
    private static final int PHONE_ADDRESS_TYPE = 6;
    // 紧急联系人
    private static final int CONTACT_NAME_TYPE = 7;
    // 紧急联系人关系
    private static final int CONTACT_RELATION_TYPE = 8;
    // 紧急联系人电话
    private static final int CONTACT_PHONENUM_TYPE = 9;
    // 上衣尺码
    private static final int TOP_SIZE_TYPE = 10;
    // 血型
    private static final int BLOOD_TYPE = 11;
    // 身高
    private static final int HEIGHT_TYPE = 12;
    // 体重
    private static final int WEIGHT_TYPE = 13;
    // 鞋码
    private static final int SHOESSIZE_TYPE = 14;
    // 国籍
    private static final int COUNTRY_TYPE = 15;

    private LayoutInflater inflater;
    /**
     * Shows the user's face picture, loaded by ImageLoader from the profile's face URL in updateUI
     * and again after a successful upload in onDataFinished.
     */
    private CircleImageView thumImg;// 头像

    /* 头像 */
    private RelativeLayout thum_layout;
    /**
     * Request code for the photo picker, checked in onActivityResult; Userface_NUM is sent to that
     * picker as the extra named "LocalPhotoActivity".
     */
    private static final int SELECT_PHOTO_CODE = 0;
    public static final int Userface_NUM = 1;

    /**
     * Row that opens CertificationsActivity, or the login screen when the stored access token is
     * not valid.
     */
    private RelativeLayout provedata_layout;

    /* 用户个人信息 */
    private LinearLayout nickname_layout, sex_layout, address_layout, phonenum_layout, mail_layout, realname_layout, country_layout,
            birthday_layout, documenttype_layout, id_number_layout, phone_address_layout, Emergency_contact_name_layout,
            Emergency_contact_relation_layout, Emergency_contact_phonenum_layout, height_layout, weight_layout, top_size_layout,
            shoe_size_layout, blood_type_layout;
    /**
     * Value views for the rows above, filled from profile in updateUI and set to the new value in
     * onDataFinished after each successful save.
     */
    private TextView nicknameTV, sexTV, addressTV, phonenumTV, mailTV, realnameTV, countryTV, birthdayTV, documenttypeTV, id_numberTV,
            phone_addressTV, Emergency_contact_nameTV, Emergency_contact_relationTV, Emergency_contact_phonenumTV, heightTV, weightTV,
            top_sizeTV, shoe_sizeTV, blood_typeTV, provedataTV;
    /**
     * Header back arrow; its listener finishes the activity.
     */
    private ImageView back;
    private TextView title;

    /*证件类型PopupWindow*/
    private PersonalTypePopup mDocumentTypePopup;

    /*血型PopupWindow*/
    private PersonalTypePopup mBloodTypePopup;

    /*TShirt PopupWindow*/
    private PersonalTypePopup mTopSizePopup;

    /*性别PopupWindow*/
    private PersonalTypePopup mSexPopup;

    /*修改用户信息*/
    private String nickNameStr, sexStr, realNameStr, birthdayStr, documentStr, documentnumStr, phoneAddressStr, contact_nameStr,
            contact_relationStr, contact_phoneStr, heightStr, weightStr, topSizeStr, shoesizeStr, bloodStr, countryStr;
    /**
     * In-memory copy of the stored profile that every edit is compared against and that
     * onDataFinished updates and saves. It is never null once updateUI has run, because an empty
     * UserInfo replaces a missing stored profile.
     */
    private UserInfo profile;

    /**
     * Text-entry popups, each created on the first tap of its row and then reused. Each one
     * carries its own type constant, which comes back to onButtonClickEvent so the handler knows
     * which field was confirmed.
     */
    private PersonalInputPopup mNickNamePopup, mRealNamePopup, heightTypePopup, weightTypePopup, shoesSizePopup, mDocumentNumPopup,
            mPhone_addressPopup, mContact_namePopup, mContact_relationPopup, mContact_phonenumPopup, countryPopup;
    /**
     * One progress dialog shared by all requests: onDataStarting shows it with a message for the
     * task type, and onDataFinished or onDataFailed dismisses it.
     */
    private ProgressDialog waitDialog;

    /**
     * Profile version stored in BasePreference at the time of the last updateUI; onResume reloads
     * the views only when the stored version has grown past it.
     */
    private int profileVersion;// 资料版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, since every lookup below searches this
        // content view.
        setContentView(R.layout.activity_person_center);

        // Order matters: views are looked up first, init then fills them from the stored profile,
        // listeners are attached to the same views, and setDateTime sets the picker's starting
        // date to today.
        findViewById();
        init();
        setEventListener();
        setDateTime();
    }

    /**
     * Binds every view field from activity_person_center. Every later method uses these fields
     * directly, so an id missing from the layout would surface as a failure at first use rather
     * than here.
     */
    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.common_headview_back);
        title = (TextView) findViewById(R.id.common_headview_title);

        thumImg = (CircleImageView) findViewById(R.id.actity_pc_thum);
        thum_layout = (RelativeLayout) findViewById(R.id.actity_pc_thum_layout);
        nickname_layout = (LinearLayout) findViewById(R.id.actity_pc_nickname_layout);
        sex_layout = (LinearLayout) findViewById(R.id.actity_pc_sex_layout);
        address_layout = (LinearLayout) findViewById(R.id.actity_pc_address_layout);
        phonenum_layout = (LinearLayout) findViewById(R.id.actity_pc_phonenum_layout);
        mail_layout = (LinearLayout) findViewById(R.id.actity_pc_mail_layout);
        realname_layout = (LinearLayout) findViewById(R.id.actity_pc_realname_layout);
        country_layout = (LinearLayout) findViewById(R.id.actity_pc_country_layout);
        birthday_layout = (LinearLayout) findViewById(R.id.actity_pc_birthday_layout);
        documenttype_layout = (LinearLayout) findViewById(R.id.actity_pc_documenttype_layout);
        id_number_layout = (LinearLayout) findViewById(R.id.actity_pc_id_number_layout);
        phone_address_layout = (LinearLayout) findViewById(R.id.actity_pc_phone_address_layout);
        Emergency_contact_name_layout = (LinearLayout) findViewById(R.id.actity_pc_Emergency_contact_name_layout);
        Emergency_contact_relation_layout = (LinearLayout) findViewById(R.id.actity_pc_Emergency_contact_relation_layout);
        Emergency_contact_phonenum_layout = (LinearLayout) findViewById(R.id.actity_pc_Emergency_contact_phonenum_layout);
        provedata_layout = (RelativeLayout) findViewById(R.id.actity_pc_provedata_layout);
        height_layout = (LinearLayout) findViewById(R.id.actity_pc_height_layout);
        weight_layout = (LinearLayout) findViewById(R.id.actity_pc_weight_layout);
        top_size_layout = (LinearLayout) findViewById(R.id.actity_pc_top_size_layout);
        shoe_size_layout = (LinearLayout) findViewById(R.id.actity_pc_shoe_size_layout);
        blood_type_layout = (LinearLayout) findViewById(R.id.actity_pc_blood_type_layout);

        nicknameTV = (TextView) findViewById(R.id.actity_pc_nickname);
        sexTV = (TextView) findViewById(R.id.actity_pc_sex);
        addressTV = (TextView) findViewById(R.id.actity_pc_address);
        phonenumTV = (TextView) findViewById(R.id.actity_pc_phonenum);
        mailTV = (TextView) findViewById(R.id.actity_pc_mail);
        realnameTV = (TextView) findViewById(R.id.actity_pc_realname);
        countryTV = (TextView) findViewById(R.id.actity_pc_country);
        birthdayTV = (TextView) findViewById(R.id.actity_pc_birthday);
        documenttypeTV = (TextView) findViewById(R.id.actity_pc_documenttype);
        id_numberTV = (TextView) findViewById(R.id.actity_pc_id_number);
        phone_addressTV = (TextView) findViewById(R.id.actity_pc_phone_address);
        Emergency_contact_nameTV = (TextView) findViewById(R.id.actity_pc_Emergency_contact_name);
        Emergency_contact_relationTV = (TextView) findViewById(R.id.actity_pc_Emergency_contact_relation);
        Emergency_contact_phonenumTV = (TextView) findViewById(R.id.actity_pc_Emergency_contact_phonenum);
        heightTV = (TextView) findViewById(R.id.actity_pc_height);
        weightTV = (TextView) findViewById(R.id.actity_pc_weight);
        top_sizeTV = (TextView) findViewById(R.id.actity_pc_top_size);
        shoe_sizeTV = (TextView) findViewById(R.id.actity_pc_shoe_size);
        blood_typeTV = (TextView) findViewById(R.id.actity_pc_blood_type);
    }

    @Override
    protected void init() {
        // init runs after findViewById, so title and the value views already exist.
        title.setText("个人中心");

        inflater = LayoutInflater.from(this);

        // Created before updateUI and before any request can be queued, so the start, finish and
        // failure callbacks always find a dialog to show or dismiss.
        waitDialog = new ProgressDialog(this);

        updateUI();
    }

    /**
     * Reloads profile and its version from BasePreference and writes each field into its TextView.
     * Coded fields are turned into display text: gender 1 or 2 and id type 1 to 4 pick a string
     * resource, and any other code shows an empty text. Numeric fields equal to zero are treated
     * as unset and shown empty.
     */
    private void updateUI() {
        profile = BasePreference.getInstance(this).getProfile();

        // Read together with the profile so that onResume can later tell whether a newer profile
        // was stored after this fill.
        profileVersion = BasePreference.getInstance(this).getProfileVersion();

        if (profile != null) {
            // The picture is requested only for a non-empty face URL; with an empty one thumImg
            // keeps whatever drawable it already shows.
            if (profile.getUser_face().length() > 0) {
                ImageLoader.getInstance().displayImage(profile.getUser_face(), thumImg,
                        ImageLoaderUtil.getInstance().getSmallUserfaceOptions());
            }

            nicknameTV.setText(profile.getNick_name());

            // Gender codes: 1 is male and 2 is female. onItemClickEvent sends these same codes and
            // onDataFinished writes them back into profile.
            if (profile.getUser_gender() == 1) {
                sexTV.setText(getString(R.string.PersonCenterActivity_gender_male));
            } else if (profile.getUser_gender() == 2) {
                sexTV.setText(getString(R.string.PersonCenterActivity_gender_female));
            } else {
                sexTV.setText("");
            }

            addressTV.setText(profile.getSite());
            phonenumTV.setText(profile.getUser_cell());
            mailTV.setText(profile.getUser_email());
            realnameTV.setText(profile.getPassport_name());
            countryTV.setText(profile.getNationality());
            birthdayTV.setText(profile.getBirthday());
            // Id type codes 1 to 4 follow the order of the choices built in the document type
            // popup and the mapping in onItemClickEvent, so the three places must stay in step.
            if (profile.getId_type() == 1) {
                documenttypeTV.setText(getString(R.string.profile_id_card));
            } else if (profile.getId_type() == 2) {
                documenttypeTV.setText(getString(R.string.profile_passport));
            } else if (profile.getId_type() == 3) {
                documenttypeTV.setText(getString(R.string.profile_taiwan));
            } else if (profile.getId_type() == 4) {
                documenttypeTV.setText(getString(R.string.profile_gangao));
            } else {
                documenttypeTV.setText("");
            }
            id_numberTV.setText(profile.getId_number());
            phone_addressTV.setText(profile.getAddress());
            Emergency_contact_nameTV.setText(profile.getEmerge_name());
            Emergency_contact_relationTV.setText(profile.getEmerge_ship());
            Emergency_contact_phonenumTV.setText(profile.getEmerge_cell());
            // Zero means no height is set and shows an empty text; any other value gets a unit, so
            // a height of 175 shows as "175cm".
            if (profile.getHeight() == 0) {
                heightTV.setText("");
            } else {
                heightTV.setText(profile.getHeight() + "cm");
            }

            // Same rule as height: a weight of 0 shows empty, and 62 shows as "62Kg".
            if (profile.getWeight() == 0) {
                weightTV.setText("");
            } else {
                weightTV.setText(profile.getWeight() + "Kg");
            }

            top_sizeTV.setText(profile.getTshirt_size());

            // A shoe size of 0 shows empty; any other size is shown as a plain number with no
            // unit, for example 42 shows as "42".
            if (profile.getShoes_size() == 0) {
                shoe_sizeTV.setText("");
            } else {
                shoe_sizeTV.setText(profile.getShoes_size() + "");
            }
            blood_typeTV.setText(profile.getBlood_type());

            countryTV.setText(profile.getNationality());
        } else {
            // The popups and edits then start from an empty profile.
            profile = new UserInfo();
        }
    }

    /**
     * Sets the picker's starting date to today from the device clock. The month comes from
     * Calendar and is zero-based, so a date in March stores 2 in mMonth.
     */
    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /* 选择日期 */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Called by the DatePickerDialog when a date is chosen. The date is kept in mYear,
                // mMonth and mDay so that onPrepareDialog reopens on it, and it is formatted as
                // year-month-day for the request. The birthday is sent only when the token is
                // valid and the text differs from profile's birthday; the view and profile change
                // only later, in the birthday branch of onDataFinished.
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // The month is zero-based, so one is added before padding, and month and day
                    // get a leading zero below 10. For example, year 1990, monthOfYear 2 and day 5
                    // give "1990-03-05".
                    StringBuilder date = new StringBuilder().append(mYear).append("-")
                            .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                            .append((mDay < 10) ? ("0" + mDay) : mDay);

                    // Kept in a field because onDataFinished reads it when the birthday request
                    // succeeds.
                    birthdayStr = date.toString();

                    if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                        startActivity(LoginActivity.class);
                    } else {
                        // A plain string comparison: a stored birthday in another format counts as
                        // different and is sent.
                        if (!birthdayStr.equals(profile.getBirthday())) {
                            serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("birthday", birthdayStr),
                                    PCUserInfoActivity.this);
                        }
                    }
                }
            };

    /**
     * Birthday row listener; it posts a message to datePickHandler instead of opening the dialog
     * itself.
     */
    class DateButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A new Message has what 0, which equals SHOW_DATEPICK, so the picker opens for any
            // view passed in.
            Message msg = new Message();
            if (birthday_layout.equals(v)) {
                msg.what = SHOW_DATEPICK;
            }
            datePickHandler.sendMessage(msg);
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that builds the activity, so
     * handleMessage, and with it showDialog, runs on that thread.
     */
    Handler datePickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATEPICK:
                    // The first showDialog for this id calls onCreateDialog to build the picker;
                    // every showDialog then calls onPrepareDialog, which moves the picker to
                    // mYear, mMonth and mDay.
                    showDialog(DATE_DIALOG_ID);
                    if (birthdayStr != null && birthdayStr.equals("")) {

                    }

                    break;

            }
        }

    };

    /**
     * Attaches a listener to each row. Rows for phone, mail, certifications and the picture open
     * other screens, while the other rows open a date picker or a popup whose result comes back
     * through onItemClickEvent or onButtonClickEvent.
     */
    @Override
    protected void setEventListener() {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /* 修改头像 */
        thum_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no valid token the login screen opens instead. Otherwise the photo picker
                // opens for a result, and the cropped picture is later read from BasePreference in
                // onActivityResult.
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                } else {
                    Intent intent = new Intent(PCUserInfoActivity.this, LocalPhotoActivity.class);
                    intent.putExtra("LocalPhotoActivity", Userface_NUM);
                    startActivityForResult(intent, SELECT_PHOTO_CODE);
                }
            }
        });

        /* 昵称 */
        nickname_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_nickname);
                // Created once and reused. The input text is reset from profile on every tap, so
                // text that was typed and not confirmed is replaced by the stored value the next
                // time.
                if (mNickNamePopup == null) {
                    mNickNamePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            NICKNAME_TYPE);
                }
                mNickNamePopup.inputET.setText(profile.getNick_name());
                mNickNamePopup.showAtLocation(nickname_layout, Gravity.CENTER, 0, 0);
            }
        });

        /* 性别 */
        sex_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_gender_selection);
                String[] types = {getString(R.string.PersonCenterActivity_gender_male),
                        getString(R.string.PersonCenterActivity_gender_female)
                };
                // The choice order male, female must match the strings that onItemClickEvent
                // compares against to get codes 1 and 2.
                if (mSexPopup == null) {
                    mSexPopup = new PersonalTypePopup(PCUserInfoActivity.this, typeTitle, types, PCUserInfoActivity.this, SEXPOP_TYPE);
                }
                mSexPopup.showAtLocation(sex_layout, Gravity.CENTER, 0, 0);
            }
        });

        /* 收货地址 */
        address_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        /* 国籍 */
        country_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_country);
                // Created once and reused; the field is prefilled from profile's nationality each
                // time the row is tapped.
                if (countryPopup == null) {
                    countryPopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            COUNTRY_TYPE);
                }
                countryPopup.inputET.setText(profile.getNationality());
                countryPopup.showAtLocation(country_layout, Gravity.CENTER, 0, 0);
            }
        });

        /* 绑定手机号 */
        phonenum_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Phone binding needs a valid token; without one the login screen opens instead.
                if (BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(PCBindPhoneActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
            }
        });
        /* 电子邮箱 */
        mail_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Mail binding has the same token rule as phone binding.
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(PCBindMailActivity.class);
                }
            }
        });

        /*真实姓名*/
        realname_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String typeTitle = getString(R.string.PersonCenterActivity_input_realname);
                // The real name is edited as the passport name field of the profile, and
                // onButtonClickEvent sends it under the key "passport_name".
                if (mRealNamePopup == null) {
                    mRealNamePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this, REALNAME_TYPE);
                }
                mRealNamePopup.inputET.setText(profile.getPassport_name());
                mRealNamePopup.showAtLocation(realname_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*生日*/
        birthday_layout.setOnClickListener(new DateButtonOnClickListener());

        /*证件类型*/
        documenttype_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_id_type);
                // The list order here is the order of id type codes 1 to 4 used in updateUI,
                // onItemClickEvent and onDataFinished.
                String[] types = {getString(R.string.profile_id_card),
                        getString(R.string.profile_passport),
                        getString(R.string.profile_taiwan),
                        getString(R.string.profile_gangao)
                };
                if (mDocumentTypePopup == null) {
                    mDocumentTypePopup = new PersonalTypePopup(PCUserInfoActivity.this, typeTitle, types, PCUserInfoActivity.this, DOCUMENT_TYPE);
                }
                mDocumentTypePopup.showAtLocation(documenttype_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*证件号*/
        id_number_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_id_num);
                // The prefilled id number comes from profile. Whether it is checked as an id card
                // number on confirm depends on the document type text shown at that time, not on
                // profile.
                if (mDocumentNumPopup == null) {
                    mDocumentNumPopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            DOCUMENTNUM_TYPE);
                }

                mDocumentNumPopup.inputET.setText(profile.getId_number());
                mDocumentNumPopup.showAtLocation(id_number_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*电话地址*/
        phone_address_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_address);
                // The address row edits profile's address field, sent under the key "address".
                if (mPhone_addressPopup == null) {
                    mPhone_addressPopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            PHONE_ADDRESS_TYPE);
                }
                mPhone_addressPopup.inputET.setText(profile.getAddress());
                mPhone_addressPopup.showAtLocation(phone_address_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*紧急联系人给姓名*/
        Emergency_contact_name_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_name);
                // Prefilled from profile's emergency contact name.
                if (mContact_namePopup == null) {
                    mContact_namePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            CONTACT_NAME_TYPE);
                }
                mContact_namePopup.inputET.setText(profile.getEmerge_name());
                mContact_namePopup.showAtLocation(Emergency_contact_name_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*紧急联系人关系*/
        Emergency_contact_relation_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_ship);
                // Prefilled from profile's emergency contact relation; any non-empty text is
                // accepted on confirm.
                if (mContact_relationPopup == null) {
                    mContact_relationPopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            CONTACT_RELATION_TYPE);
                }
                mContact_relationPopup.inputET.setText(profile.getEmerge_ship());
                mContact_relationPopup.showAtLocation(Emergency_contact_relation_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*紧急联系人电话*/
        Emergency_contact_phonenum_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_phone);
                if (mContact_phonenumPopup == null) {
                    mContact_phonenumPopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            CONTACT_PHONENUM_TYPE);
                }
                // The numeric input type is set again on every tap, before the prefill, so the
                // keyboard offers digits for the contact phone.
                mContact_phonenumPopup.inputET.setInputType(InputType.TYPE_CLASS_NUMBER);
                mContact_phonenumPopup.inputET.setText(profile.getEmerge_cell());
                mContact_phonenumPopup.showAtLocation(Emergency_contact_phonenum_layout, Gravity.CENTER, 0, 0);
            }
        });

        /* Provedata Layout*/
        provedata_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the other screen-opening rows, this one sends the user to login when the
                // token is not valid.
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(CertificationsActivity.class);
                }
            }
        });

        /*身高*/
        height_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The unit is added only to the popup title; the input itself holds only digits.
                String typeTitle = getString(R.string.PersonCenterActivity_select_height) + "(cm)";
                if (heightTypePopup == null) {
                    heightTypePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this, HEIGHT_TYPE);
                }
                heightTypePopup.inputET.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The prefill uses the same int-plus-empty-string form that onButtonClickEvent
                // compares against, so an unset height shows "0" and confirming an unchanged value
                // only closes the popup.
                heightTypePopup.inputET.setText(profile.getHeight() + "");
                heightTypePopup.showAtLocation(height_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*体重*/
        weight_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_weight) + "(Kg)";
                if (weightTypePopup == null) {
                    weightTypePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this, WEIGHT_TYPE);
                }
                weightTypePopup.inputET.setInputType(InputType.TYPE_CLASS_NUMBER);
                weightTypePopup.inputET.setText(profile.getWeight() + "");
                weightTypePopup.showAtLocation(weight_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*T恤尺码*/
        top_size_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_tShirt_size);
                // T-shirt sizes are sent as the chosen text itself, and equality with profile's
                // stored size decides whether a request is sent.
                String[] types = {"XS",
                        "S",
                        "M",
                        "L",
                        "XL",
                        "XXL",
                        "XXXL"
                };
                if (mTopSizePopup == null) {
                    mTopSizePopup = new PersonalTypePopup(PCUserInfoActivity.this, typeTitle, types, PCUserInfoActivity.this,
                            TOP_SIZE_TYPE);
                }
                mTopSizePopup.showAtLocation(top_size_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*鞋码*/
        shoe_size_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_shoes_size);
                // Builds twelve size labels. tempNum starts at 34 and is increased before each
                // use, so the entries run from "35" to "46".
                String[] types = new String[12];
                int tempNum = 34;
                for (int i = 0; i < types.length; i++) {
                    tempNum++;
                    types[i] = tempNum + "";
                }
                if (shoesSizePopup == null) {
                    shoesSizePopup = new PersonalInputPopup(PCUserInfoActivity.this, typeTitle, PCUserInfoActivity.this,
                            SHOESSIZE_TYPE);
                }
                // The shoe size is typed as a number and prefilled with profile's size, which
                // shows "0" when no size is set.
                shoesSizePopup.inputET.setInputType(InputType.TYPE_CLASS_NUMBER);
                shoesSizePopup.inputET.setText(profile.getShoes_size() + "");
                shoesSizePopup.showAtLocation(shoe_size_layout, Gravity.CENTER, 0, 0);
            }
        });

        /*血型*/
        blood_type_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_bloodtype);
                // Blood type choices are sent as the chosen text itself, so the stored value must
                // match one of these strings exactly for a choice to count as unchanged.
                String[] types = {"A型",
                        "B型",
                        "AB型",
                        "O型",
                        "其他"
                };
                if (mBloodTypePopup == null) {
                    mBloodTypePopup = new PersonalTypePopup(PCUserInfoActivity.this, typeTitle, types, PCUserInfoActivity.this,
                            BLOOD_TYPE);
                }
                mBloodTypePopup.showAtLocation(blood_type_layout, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Refills the views only when the stored profile version is greater than the one held. For
     * example, stored 5 against held 4 triggers updateUI, which also stores 5 in profileVersion;
     * equal versions leave the on-screen values alone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (profileVersion < BasePreference.getInstance(PCUserInfoActivity.this).getProfileVersion()) {
            updateUI();
        }
    }

    /**
     * 更新个人信息
     */
    @Override
    public void onItemClickEvent(int type) {
        // Handles a choice in one of the item popups. In every case the popup is dismissed: after
        // sending the login screen when the token is not valid, after finding the choice
        // unchanged, or after queuing the request. The chosen text goes into a pending field so
        // that onDataFinished can show it once the save succeeds.
        switch (type) {
            case SEXPOP_TYPE:
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mSexPopup.dismiss();
                } else {
                    // Stored in the field and not as a local, since onDataFinished sets sexTV from
                    // it. Text that matches neither gender string leaves sexType at 0.
                    sexStr = mSexPopup.getItemStr().trim();
                    int sexType = 0;
                    if (sexStr.equals(getString(R.string.PersonCenterActivity_gender_male))) {
                        sexType = 1;
                    } else if (sexStr.equals(getString(R.string.PersonCenterActivity_gender_female))) {
                        sexType = 2;
                    }
                    if (sexType == profile.getUser_gender()) {
                        mSexPopup.dismiss();
                    } else {
                        // Gender and nickname go through SendBaseInfoRQ, task type 34; every other
                        // field uses SendRegisterInfoRQ, task type 35. onDataFinished casts the
                        // result to match.
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendBaseInfoRQ("user_gender", sexType + ""),
                                PCUserInfoActivity.this);
                        mSexPopup.dismiss();
                    }
                }
                break;
            case DOCUMENT_TYPE:
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mDocumentTypePopup.dismiss();
                } else {
                    // Mapped to code 1 to 4 in list order; a text matching none gives code 0,
                    // which is sent unless profile already holds 0.
                    documentStr = mDocumentTypePopup.getItemStr().trim();
                    int documentType = 0;
                    if (documentStr.equals(getString(R.string.profile_id_card))) {
                        documentType = 1;
                    } else if (documentStr.equals(getString(R.string.profile_passport))) {
                        documentType = 2;
                    } else if (documentStr.equals(getString(R.string.profile_taiwan))) {
                        documentType = 3;
                    } else if (documentStr.equals(getString(R.string.profile_gangao))) {
                        documentType = 4;
                    }
                    if (documentType == profile.getId_type()) {
                        mDocumentTypePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("id_type", documentType + ""),
                                PCUserInfoActivity.this);
                        mDocumentTypePopup.dismiss();
                    }
                }
                break;
            case TOP_SIZE_TYPE:
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mTopSizePopup.dismiss();
                } else {
                    topSizeStr = mTopSizePopup.getItemStr().trim();
                    // Compared as text with profile's stored size; the same choice closes the
                    // popup without a request.
                    if (topSizeStr.equals(profile.getTshirt_size())) {
                        mTopSizePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("tshirt_size", topSizeStr),
                                PCUserInfoActivity.this);
                        mTopSizePopup.dismiss();
                    }
                }
                break;
            case BLOOD_TYPE:
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mBloodTypePopup.dismiss();
                } else {
                    bloodStr = mBloodTypePopup.getItemStr().trim();
                    // Same pattern as the T-shirt size: only a text different from the stored
                    // blood type is sent.
                    if (bloodStr.equals(profile.getBlood_type())) {
                        mBloodTypePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("blood_type", bloodStr),
                                PCUserInfoActivity.this);
                        mBloodTypePopup.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Handles the confirm button of the text popups. The typed value is read and trimmed before
     * the token check. Unlike the item popups, empty input shows a toast and leaves the popup
     * open. A value equal to profile's closes it, and a new value is queued and the popup closed,
     * with the view and profile changing only in onDataFinished.
     */
    @Override
    public void onButtonClickEvent(int type) {
        switch (type) {
            case NICKNAME_TYPE:
                // For example, "  Tom " becomes "Tom"; the trimmed form is what is compared, sent
                // and later shown.
                nickNameStr = mNickNamePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mNickNamePopup.dismiss();
                } else {
                    if (nickNameStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_nickname);
                    } else if (nickNameStr.equals(profile.getNick_name())) {
                        mNickNamePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendBaseInfoRQ("nick_name", nickNameStr),
                                PCUserInfoActivity.this);
                        mNickNamePopup.dismiss();
                    }
                }

                break;
            case REALNAME_TYPE:
                realNameStr = mRealNamePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mRealNamePopup.dismiss();
                } else {
                    if (realNameStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_realname);
                    } else if (realNameStr.equals(profile.getPassport_name())) {
                        mRealNamePopup.dismiss();
                    } else {
                        // The real name is saved as the passport name field.
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("passport_name", realNameStr),
                                PCUserInfoActivity.this);
                        mRealNamePopup.dismiss();
                    }
                }
                break;
            case DOCUMENTNUM_TYPE:
                documentnumStr = mDocumentNumPopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mDocumentNumPopup.dismiss();
                } else {
                    if (documentnumStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_id_num);
                    } else if (documentnumStr.equals(profile.getId_number())) {
                        mDocumentNumPopup.dismiss();
                    } else {
                        // The id card check runs only when the shown document type text equals
                        // this literal; other types send any non-empty number. An invalid id card
                        // number shows a toast and keeps the popup open so it can be corrected.
                        if (documenttypeTV.getText().toString().trim().equals("身份证")) {
                            if (IDCardUtil.IDCardValidate(documentnumStr)) {
                                serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("id_number", documentnumStr),
                                        PCUserInfoActivity.this);
                                mDocumentNumPopup.dismiss();
                            } else {
                                showShortToast(R.string.PersonCenterActivity_input_wrong_id_num);
                            }
                        } else {
                            serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("id_number", documentnumStr),
                                    PCUserInfoActivity.this);
                            mDocumentNumPopup.dismiss();
                        }
                    }
                }
                break;
            case PHONE_ADDRESS_TYPE:
                phoneAddressStr = mPhone_addressPopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mPhone_addressPopup.dismiss();
                } else {
                    if (phoneAddressStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_address);
                    } else if (phoneAddressStr.equals(profile.getAddress())) {
                        mPhone_addressPopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("address", phoneAddressStr),
                                PCUserInfoActivity.this);
                        mPhone_addressPopup.dismiss();
                    }
                }
                break;
            case CONTACT_NAME_TYPE:
                contact_nameStr = mContact_namePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_namePopup.dismiss();
                } else {
                    if (contact_nameStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_emerge_name);
                    } else if (contact_nameStr.equals(profile.getEmerge_name())) {
                        mContact_namePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("emerge_name", contact_nameStr),
                                PCUserInfoActivity.this);
                        mContact_namePopup.dismiss();
                    }
                }
                break;
            case CONTACT_RELATION_TYPE:
                contact_relationStr = mContact_relationPopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_relationPopup.dismiss();
                } else {
                    if (contact_relationStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_emerge_ship);
                    } else if (contact_relationStr.equals(profile.getEmerge_ship())) {
                        mContact_relationPopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("emerge_ship", contact_relationStr),
                                PCUserInfoActivity.this);
                        mContact_relationPopup.dismiss();
                    }
                }
                break;
            case CONTACT_PHONENUM_TYPE:
                contact_phoneStr = mContact_phonenumPopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_phonenumPopup.dismiss();
                } else {
                    if (contact_phoneStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_emerge_phone);
                    } else if (contact_phoneStr.equals(profile.getEmerge_cell())) {
                        mContact_phonenumPopup.dismiss();
                    } else {
                        // The number goes through PersonalUtil.checkPhone; a rejected number shows
                        // a toast and keeps the popup open.
                        if (PersonalUtil.checkPhone(contact_phoneStr)) {
                            serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("emerge_cell", contact_phoneStr),
                                    PCUserInfoActivity.this);
                            mContact_phonenumPopup.dismiss();
                        } else {
                            showShortToast(R.string.input_wrong_phone);
                        }
                    }
                }
                break;
            case HEIGHT_TYPE:
                heightStr = heightTypePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    heightTypePopup.dismiss();
                } else {
                    if (heightStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_select_height);
                    } else if (heightStr.equals(profile.getHeight() + "")) {
                        heightTypePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("height", heightStr),
                                PCUserInfoActivity.this);
                        heightTypePopup.dismiss();
                    }
                }
                break;
            case WEIGHT_TYPE:
                weightStr = weightTypePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    weightTypePopup.dismiss();
                } else {
                    if (weightStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_select_weight);
                    } else if (weightStr.equals(profile.getWeight() + "")) {
                        weightTypePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("weight", weightStr),
                                PCUserInfoActivity.this);
                        weightTypePopup.dismiss();
                    }

                }
                break;
            case SHOESSIZE_TYPE:
                shoesizeStr = shoesSizePopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    shoesSizePopup.dismiss();
                } else {
                    if (shoesizeStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_select_shoes_size);
                    } else if (shoesizeStr.equals(profile.getShoes_size() + "")) {
                        shoesSizePopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("shoes_size", shoesizeStr),
                                PCUserInfoActivity.this);
                        shoesSizePopup.dismiss();
                    }
                }
                break;
            case COUNTRY_TYPE:
                countryStr = countryPopup.getItemStr().trim();
                if (!BasePreference.getInstance(PCUserInfoActivity.this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    countryPopup.dismiss();
                } else {
                    if (countryStr.equals("")) {
                        showShortToast(R.string.PersonCenterActivity_input_country);
                    } else if (countryStr.equals(profile.getNationality())) {
                        countryPopup.dismiss();
                    } else {
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendRegisterInfoRQ("nationality", countryStr),
                                PCUserInfoActivity.this);
                        countryPopup.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by showDialog the first time DATE_DIALOG_ID is shown. It builds the picker on the
     * current mYear, mMonth and mDay with mDateSetListener as the result handler; any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;

        }
        return dialog;
    }

    // 修改对话框的默认时间
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so a dialog built once still opens on the latest date held in
        // mYear, mMonth and mDay.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }

    }

    /**
     * Only a RESULT_OK from the photo picker is handled. The cropped picture comes from
     * BasePreference, not from the Intent, and it is turned into a string by BitmapUtil for the
     * upload request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO_CODE:
                    Bitmap bitmap = BasePreference.getInstance(PCUserInfoActivity.this).getClipBitmap();
                    // With no picture stored, nothing is sent and no dialog is shown.
                    if (bitmap != null) {
                        String userThumbStr = BitmapUtil.convertIconToString(bitmap);

                        // Cleared right after it is read, so a later result without a new picture
                        // does not upload the same one again.
                        BasePreference.getInstance(PCUserInfoActivity.this).setClipBitmap(null);
                        // 上传头像
                        serviceMng.addDataTask(serviceMng.allocTask(), new SendThumbRQ(userThumbStr), this);
                    }
                    break;
            }
        }
    }

    // 任务类型: 34 基本信息, 35 注册信息, 36 头像上传
    @Override
    public void onDataStarting(int type, ServiceTask task) {
        // Both profile save types share one message, and the picture upload has its own; other
        // task types show nothing.
        if (type == 34) {
            waitDialog.setMessage(getString(R.string.PersonCenterActivity_save_lodding));
            waitDialog.show();
        } else if (type == 35) {
            waitDialog.setMessage(getString(R.string.PersonCenterActivity_save_lodding));
            waitDialog.show();
        } else if (type == 36) {
            waitDialog.setMessage(getString(R.string.PersonCenterActivity_upload_thumb_lodding));
            waitDialog.show();
        }
    }

    @Override
    public void onDataCancelled(int type, ServiceTask task) {

    }

    /**
     * Shows a failure toast for the task type and dismisses the wait dialog. Neither profile nor
     * the views change, so the failed value stays only in its pending field until the next edit
     * overwrites it.
     */
    @Override
    public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
        // 401: 登录已失效
        if (result.status == 401) {
            // The stored access token is cleared on a 401 before the type-specific toast below, so
            // both toasts are shown for that status.
            BasePreference.getInstance(PCUserInfoActivity.this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }

        if (type == 36) {
            showShortToast(R.string.PersonCenterActivity_upload_thumb_fault);
            waitDialog.dismiss();
        } else if (type == 34) {
            showShortToast(R.string.PersonCenterActivity_save_faul);
            waitDialog.dismiss();
        } else if (type == 35) {
            showShortToast(R.string.PersonCenterActivity_save_faul);
            waitDialog.dismiss();
        }
    }

    @Override
    public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
        // Picks the field from the response's type string, using the same keys the requests are
        // built with, and applies the matching pending value. For example, after sending nick_name
        // "Tom", a "nick_name" response puts "Tom" into nicknameTV and into profile.
        if (type == 34) {
            SendBaseInfoRS mSendBaseInfoRS = (SendBaseInfoRS) result;
            if (mSendBaseInfoRS.type.equals("nick_name")) {
                nicknameTV.setText(nickNameStr);
                profile.setNick_name(nickNameStr);
            } else if (mSendBaseInfoRS.type.equals("user_gender")) {
                sexTV.setText(sexStr);
                // The view takes the chosen text as it is, while profile stores the code: male
                // gives 1 and female gives 2. Any other text leaves the stored code unchanged.
                if (sexStr.equals(getString(R.string.PersonCenterActivity_gender_male))) {
                    profile.setUser_gender(1);
                } else if (sexStr.equals(getString(R.string.PersonCenterActivity_gender_female))) {
                    profile.setUser_gender(2);
                }

            }
            waitDialog.dismiss();
        }
        // A separate if, not else-if: a type-34 result fails this test and falls through to the
        // final save.
        if (type == 35) {
            SendRegisterInfoRS mSendRegisterInfoRS = (SendRegisterInfoRS) result;
            if (mSendRegisterInfoRS.type.equals("passport_name")) {
                realnameTV.setText(realNameStr);
                profile.setPassport_name(realNameStr);
            } else if (mSendRegisterInfoRS.type.equals("birthday")) {
                birthdayTV.setText(birthdayStr);
                profile.setBirthday(birthdayStr);
            } else if (mSendRegisterInfoRS.type.equals("id_type")) {
                // As with gender, the view shows the chosen text and profile gets the code 1 to 4
                // found from that text.
                documenttypeTV.setText(documentStr);
                if (documentStr.equals(getString(R.string.profile_id_card))) {
                    profile.setId_type(1);
                } else if (documentStr.equals(getString(R.string.profile_passport))) {
                    profile.setId_type(2);
                } else if (documentStr.equals(getString(R.string.profile_taiwan))) {
                    profile.setId_type(3);
                } else if (documentStr.equals(getString(R.string.profile_gangao))) {
                    profile.setId_type(4);
                }
            } else if (mSendRegisterInfoRS.type.equals("id_number")) {
                id_numberTV.setText(documentnumStr);
                profile.setId_number(documentnumStr);
            } else if (mSendRegisterInfoRS.type.equals("address")) {
                phone_addressTV.setText(phoneAddressStr);
                profile.setAddress(phoneAddressStr);
            } else if (mSendRegisterInfoRS.type.equals("emerge_name")) {
                Emergency_contact_nameTV.setText(contact_nameStr);
                profile.setEmerge_name(contact_nameStr);
            } else if (mSendRegisterInfoRS.type.equals("emerge_ship")) {
                Emergency_contact_relationTV.setText(contact_relationStr);
                profile.setEmerge_ship(contact_relationStr);
            } else if (mSendRegisterInfoRS.type.equals("emerge_cell")) {
                Emergency_contact_phonenumTV.setText(contact_phoneStr);
                profile.setEmerge_cell(contact_phoneStr);
            } else if (mSendRegisterInfoRS.type.equals("tshirt_size")) {
                top_sizeTV.setText(topSizeStr);
                profile.setTshirt_size(topSizeStr);
            } else if (mSendRegisterInfoRS.type.equals("blood_type")) {
                blood_typeTV.setText(bloodStr);
                profile.setBlood_type(bloodStr);
            } else if (mSendRegisterInfoRS.type.equals("height")) {
                // The unit is added only for display; for example, heightStr "180" shows "180cm"
                // and stores 180 in profile.
                heightTV.setText(heightStr + "cm");
                profile.setHeight(Integer.valueOf(heightStr));
            } else if (mSendRegisterInfoRS.type.equals("weight")) {
                weightTV.setText(weightStr + "Kg");
                profile.setWeight(Integer.valueOf(weightStr));
            } else if (mSendRegisterInfoRS.type.equals("shoes_size")) {
                // The shoe size is shown with no unit, matching how updateUI shows it.
                shoe_sizeTV.setText(shoesizeStr);
                profile.setShoes_size(Integer.valueOf(shoesizeStr));
            } else if (mSendRegisterInfoRS.type.equals("nationality")) {
                countryTV.setText(countryStr);
                profile.setNationality(countryStr);
            }

            waitDialog.dismiss();
        } else if (type == 36) {
            // The field profile is read fresh from preferences, when one is stored, and takes the
            // new face URL, so the save after every task below keeps it.
            if (BasePreference.getInstance(this).getProfile() != null) {
                profile = BasePreference.getInstance(this).getProfile();
            }
            // The small face URL from the upload result becomes profile's face and is saved right
            // away, then shown in thumImg when it is non-empty.
            SendThumbRS thumbRS = (SendThumbRS) result;
            profile.setUser_face(thumbRS.mRThumb.getFace_small());
            BasePreference.getInstance(PCUserInfoActivity.this).setProfile(profile);

            if (profile.getUser_face().length() > 0) {
                ImageLoader.getInstance().displayImage(profile.getUser_face(), thumImg,
                        ImageLoaderUtil.getInstance().getSmallUserfaceOptions());
            }

            waitDialog.dismiss();
        }
        // Runs after every finished task of any type, so each saved field reaches the stored
        // profile. For an upload, this repeats the save made above.
        BasePreference.getInstance(PCUserInfoActivity.this).setProfile(profile);
    }
}
