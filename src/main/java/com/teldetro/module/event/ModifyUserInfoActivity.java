/*
 * Shows a registered user's profile, passed in through the starting intent, and lets the user edit
 * it field by field. Text fields are edited through reusable input popups, the document type
 * through a choice popup, and the birthday through a date picker dialog. Each accepted value is
 * written into the shared RegisterUserInfo object, and upDateUI then redraws the screen from that
 * object. On start, three document images are queried, and picking a new image uploads it and
 * updates the matching flag on the object. Back and the editor button return the edited object to
 * the caller as the activity result.
 */
package com.teldetro.module.event;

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
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.certificate.QueryCertificationRQ;
import com.teldetro.api.certificate.QueryCertificationRS;
import com.teldetro.api.certificate.QueryIdcopyRQ;
import com.teldetro.api.certificate.QueryIdcopyRS;
import com.teldetro.api.certificate.QueryMReportRQ;
import com.teldetro.api.certificate.QueryMReportRS;
import com.teldetro.api.certificate.UploadCertificationRQ;
import com.teldetro.api.certificate.UploadCertificationRS;
import com.teldetro.common.entity.RegisterUserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.BitmapUtil;
import com.teldetro.common.util.IDCardUtil;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.PersonalInputPopup;
import com.teldetro.common.widget.PersonalTypePopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.mine.LocalPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * Listens to its own popups and to the data service, so every popup confirm, choice and network
 * callback comes back into this class and is routed by an int code.
 */
public class ModifyUserInfoActivity extends BaseActivity implements PersonalTypePopup.PersonalTypeEvent,PersonalInputPopup.PersonalInputEvent,ServiceManager.DataServiceCallback{
    /**
     * Intent extra key under which the caller must put the RegisterUserInfo that this screen
     * edits.
     */
    public static final String ModifyUserInfoActivity_TAG = "ModifyUserInfo";

    private ImageView back;
    private TextView title;
    private TextView editorTV;
    private LinearLayout realname_layout, birthday_layout,documenttype_layout ,id_number_layout ,country_layout ,
            phone_address_layout,Emergency_contact_name_layout,Emergency_contact_relation_layout,Emergency_contact_phonenum_layout;
    private TextView realnameTV, birthdayTV,documenttypeTV,id_numberTV,countryTV,phone_addressTV,Emergency_contact_nameTV
            ,Emergency_contact_relationTV,Emergency_contact_phonenumTV,phonenumTV,mailTV;
    /**
     * Each popup is created on first use and then kept and reused, so a field's popup is built at
     * most once per activity instance.
     */
    private PersonalInputPopup mRealNamePopup,mDocumentNumPopup,mPhone_addressPopup,mContact_namePopup,mContact_relationPopup,
            mContact_phonenumPopup,cellPopup,emailPopup,countryPopup;
    private PersonalTypePopup mDocumentTypePopup;
    /**
     * The one copy of the profile that all edits mutate; finishWithData hands this same object
     * back to the caller.
     */
    private RegisterUserInfo mRegisterUserInfo;
    /**
     * Last birthday formatted by the date listener as year-month-day with zero-padded month and
     * day.
     */
    private String birthdayStr;
    private ProgressDialog progressDialog;
    private ImageView idCopyImg,mreportImg,certificationImg;
    private LinearLayout phonenum_layout,mail_layout;
    /**
     * Date shown by the picker: starts as today from setDateTime and then follows the last picked
     * date; mMonth is zero-based like Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * SHOW_DATEPICK shares the value 0 with the default Message.what; see
     * DateButtonOnClickListener.
     */
    private static final int SHOW_DATEPICK = 0;
    /**
     * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Popup type codes: each popup is built with one of these and passes it back to
     * onButtonClickEvent or onItemClickEvent, so they must stay distinct from one another.
     */
    private static final int REALNAME_TYPE = 3;
    private static final int DOCUMENT_TYPE = 4;
    private static final int DOCUMENTNUM_TYPE = 5;
    private static final int PHONE_ADDRESS_TYPE = 6;
    private static final int CONTACT_NAME_TYPE = 7;
    private static final int CONTACT_RELATION_TYPE = 8;
    private static final int CONTACT_PHONENUM_TYPE = 9;
    private static final int COUNTRY_TYPE = 15;
    private static final int CELL_TYPE = 17;
    private static final int EMAIL_TYPE = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        // Views must be looked up before init, because init sets the title and fills the TextViews
        // through upDateUI, and before setEventListener attaches listeners to them.
        findViewById();
        init();
        setEventListener();
        setDateTime();
    }

    /**
     * Seeds the picker with today's date, not the stored birthday, so the first dialog opens on
     * the current day.
     */
    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        back = (ImageView) findViewById(R.id.common_headview_back);
        title = (TextView) findViewById(R.id.common_headview_title);
        editorTV = (TextView) findViewById(R.id.register_userinfo_editor);
        phonenum_layout = (LinearLayout) findViewById(R.id.register_userinfo_phonenum_layout);
        mail_layout = (LinearLayout) findViewById(R.id.register_userinfo_mail_layout);
        realname_layout = (LinearLayout) findViewById(R.id.register_userinfo_realname_layout);
        country_layout = (LinearLayout) findViewById(R.id.register_userinfo_country_layout);
        birthday_layout = (LinearLayout) findViewById(R.id.register_userinfo_birthday_layout);
        documenttype_layout = (LinearLayout) findViewById(R.id.register_userinfo_documenttype_layout);
        id_number_layout = (LinearLayout) findViewById(R.id.register_userinfo_id_number_layout);
        phone_address_layout = (LinearLayout) findViewById(R.id.register_userinfo_phone_address_layout);
        Emergency_contact_name_layout = (LinearLayout) findViewById(R.id.register_userinfo_Emergency_name_layout);
        Emergency_contact_relation_layout = (LinearLayout) findViewById(R.id.register_userinfo_Emergency_relation_layout);
        Emergency_contact_phonenum_layout = (LinearLayout) findViewById(R.id.register_userinfo_Emergency_phonenum_layout);

        phonenumTV = (TextView) findViewById(R.id.register_userinfo_phonenum);
        mailTV = (TextView) findViewById(R.id.register_userinfo_mail);
        realnameTV = (TextView) findViewById(R.id.register_userinfo_realname);
        countryTV = (TextView) findViewById(R.id.register_userinfo_country);
        birthdayTV = (TextView) findViewById(R.id.register_userinfo_birthday);
        documenttypeTV = (TextView) findViewById(R.id.register_userinfo_documenttype);
        id_numberTV = (TextView) findViewById(R.id.register_userinfo_id_number);
        phone_addressTV = (TextView) findViewById(R.id.register_userinfo_phone_address);
        Emergency_contact_nameTV = (TextView) findViewById(R.id.register_userinfo_Emergency_name);
        Emergency_contact_relationTV = (TextView) findViewById(R.id.register_userinfo_Emergency_relation);
        Emergency_contact_phonenumTV = (TextView) findViewById(R.id.register_userinfo_Emergency_phonenum);

        idCopyImg = (ImageView) findViewById(R.id.register_userinfo_idcopy);
        mreportImg = (ImageView) findViewById(R.id.register_userinfo_mreport);
        certificationImg = (ImageView) findViewById(R.id.register_userinfo_certification);

    }

    @Override
    protected void init() {
        super.init();
        title.setText(R.string.order_userinfo);
        progressDialog = new ProgressDialog(this);
        // Expects the starting intent to carry extras holding a RegisterUserInfo under
        // ModifyUserInfoActivity_TAG; the cast requires that type.
        mRegisterUserInfo = (RegisterUserInfo) getIntent().getExtras().get(ModifyUserInfoActivity_TAG);
        upDateUI();
        // Three queries are queued with this activity as callback; their results arrive in
        // onDataFinished as ids 25, 23 and 24 and fill the certification, id copy and report
        // images.
        serviceMng.addDataTask(serviceMng.allocTask(), new QueryCertificationRQ(), this);
        serviceMng.addDataTask(serviceMng.allocTask(), new QueryIdcopyRQ(), this);
        serviceMng.addDataTask(serviceMng.allocTask(), new QueryMReportRQ(), this);
    }

    /**
     * Redraws every field from mRegisterUserInfo; a null object leaves the views as they are.
     */
    private void upDateUI(){
        if (mRegisterUserInfo != null) {
            phonenumTV.setText(mRegisterUserInfo.getUser_cell());
            mailTV.setText(mRegisterUserInfo.getUser_email());
            realnameTV.setText(mRegisterUserInfo.getPassport_name());
            countryTV.setText(mRegisterUserInfo.getNationality());
            birthdayTV.setText(mRegisterUserInfo.getBirthday());
            // Maps the numeric id type to a label: 1 id card, 2 passport, 3 and 4 the other two
            // document labels; any other value, such as the 0 set by onItemClickEvent when no
            // label matches, shows an empty text.
            if (mRegisterUserInfo.getId_type() == 1) {
                documenttypeTV.setText(getString(R.string.profile_id_card));
            } else if (mRegisterUserInfo.getId_type() == 2) {
                documenttypeTV.setText(getString(R.string.profile_passport));
            } else if (mRegisterUserInfo.getId_type() == 3) {
                documenttypeTV.setText(getString(R.string.profile_taiwan));
            }else if (mRegisterUserInfo.getId_type() == 4) {
                documenttypeTV.setText(getString(R.string.profile_gangao));
            } else {
                documenttypeTV.setText("");
            }
            id_numberTV.setText(mRegisterUserInfo.getId_number());
            phone_addressTV.setText(mRegisterUserInfo.getAddress());
            Emergency_contact_nameTV.setText(mRegisterUserInfo.getEmerge_name());
            Emergency_contact_relationTV.setText(mRegisterUserInfo.getEmerge_ship());
            Emergency_contact_phonenumTV.setText(mRegisterUserInfo.getEmerge_cell());

        }
    }
    /**
     * Puts the possibly edited object under "RegisterUserInfo" with RESULT_OK, so every exit
     * through this method reports success to the caller.
     */
    public void finishWithData(){
        Intent intent = new Intent();
        intent.putExtra("RegisterUserInfo",mRegisterUserInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void setEventListener() {
        super.setEventListener();
        // Back arrow and editor button both end the screen the same way, returning the current
        // object.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithData();
            }
        });

        editorTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithData();
            }
        });

        realname_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_realname);
                // Built lazily with REALNAME_TYPE so the confirm click comes back to
                // onButtonClickEvent under that code.
                if (mRealNamePopup == null) {
                    mRealNamePopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,REALNAME_TYPE);
                }
                // The reused popup is refilled from the object on every show, so text typed and
                // then abandoned earlier is replaced by the stored value.
                mRealNamePopup.inputET.setText(mRegisterUserInfo.getPassport_name());
                mRealNamePopup.showAtLocation(realname_layout, Gravity.CENTER, 0, 0);

            }
        });
        country_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_country);
                if (countryPopup == null) {
                    countryPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,COUNTRY_TYPE);
                }
                countryPopup.inputET.setText(mRegisterUserInfo.getNationality());
                countryPopup.showAtLocation(country_layout, Gravity.CENTER, 0, 0);

            }
        });

        // The birthday row does not open the dialog directly; it posts a message to
        // datePickHandler.
        birthday_layout.setOnClickListener(new DateButtonOnClickListener());
        documenttype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_select_id_type);
                // Labels are offered in the same order as the id type numbers 1 to 4 used by
                // upDateUI and onItemClickEvent.
                String[] types = {getString(R.string.profile_id_card), getString(R.string.profile_passport),getString(R.string.profile_taiwan),getString(R.string.profile_gangao)};
                if (mDocumentTypePopup == null) {
                    mDocumentTypePopup = new PersonalTypePopup(ModifyUserInfoActivity.this, typeTitle, types,
                            ModifyUserInfoActivity.this,DOCUMENT_TYPE);
                }
                mDocumentTypePopup.showAtLocation(documenttype_layout, Gravity.CENTER, 0, 0);
            }
        });
        id_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_id_num);
                if (mDocumentNumPopup == null) {
                    mDocumentNumPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,DOCUMENTNUM_TYPE);
                }
                mDocumentNumPopup.inputET.setText(mRegisterUserInfo.getId_number());
                mDocumentNumPopup.showAtLocation(id_number_layout, Gravity.CENTER, 0, 0);
            }
        });

        phonenum_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.input_phone_number);
                if (cellPopup == null) {
                    cellPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this, CELL_TYPE);

                }
                cellPopup.inputET.setText(mRegisterUserInfo.getUser_cell());
                cellPopup.showAtLocation(phonenum_layout, Gravity.CENTER, 0, 0);
            }
        });
        mail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PCBindMailActivity_input_email_address);
                if (emailPopup == null) {
                    emailPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,EMAIL_TYPE);
                }
                emailPopup.inputET.setText(mRegisterUserInfo.getUser_email());
                emailPopup.showAtLocation(mail_layout, Gravity.CENTER, 0, 0);
            }
        });
        phone_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_address);
                if (mPhone_addressPopup == null) {
                    mPhone_addressPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,PHONE_ADDRESS_TYPE);
                }
                mPhone_addressPopup.inputET.setText(mRegisterUserInfo.getAddress());
                mPhone_addressPopup.showAtLocation(phone_address_layout, Gravity.CENTER, 0, 0);
            }
        });

        Emergency_contact_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_name);
                if (mContact_namePopup == null) {
                    mContact_namePopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,CONTACT_NAME_TYPE);
                }
                mContact_namePopup.inputET.setText(mRegisterUserInfo.getEmerge_name());
                mContact_namePopup.showAtLocation(Emergency_contact_name_layout, Gravity.CENTER, 0, 0);
            }
        });

        Emergency_contact_relation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_ship);
                if (mContact_relationPopup == null) {
                    mContact_relationPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this, CONTACT_RELATION_TYPE);
                }
                mContact_relationPopup.inputET.setText(mRegisterUserInfo.getEmerge_ship());
                mContact_relationPopup.showAtLocation(Emergency_contact_relation_layout, Gravity.CENTER, 0, 0);
            }
        });

        Emergency_contact_phonenum_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeTitle = getString(R.string.PersonCenterActivity_input_emerge_phone);
                if (mContact_phonenumPopup == null) {
                    mContact_phonenumPopup = new PersonalInputPopup(ModifyUserInfoActivity.this, typeTitle,
                            ModifyUserInfoActivity.this,CONTACT_PHONENUM_TYPE);
                }
                // Set on each show so the emergency phone popup always takes digits only.
                mContact_phonenumPopup.inputET.setInputType(InputType.TYPE_CLASS_NUMBER);
                mContact_phonenumPopup.inputET.setText(mRegisterUserInfo.getEmerge_cell());
                mContact_phonenumPopup.showAtLocation(Emergency_contact_phonenum_layout, Gravity.CENTER, 0, 0);
            }
        });

        idCopyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three image views open the same photo picker; only the request code differs:
                // 1 for id copy, 2 for report, 0 for certification, and onActivityResult maps
                // these codes to upload types.
                Intent intent = new Intent(ModifyUserInfoActivity.this, LocalPhotoActivity.class);
                intent.putExtra("LocalPhotoActivity", 2);
                startActivityForResult(intent, 1);

            }
        });
        mreportImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, LocalPhotoActivity.class);
                intent.putExtra("LocalPhotoActivity", 2);
                startActivityForResult(intent, 2);

            }
        });
        certificationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, LocalPhotoActivity.class);
                intent.putExtra("LocalPhotoActivity", 2);
                startActivityForResult(intent, 0);

            }
        });

    }

    /**
     * 日期设置
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the picked date first, so even when the login branch is taken the next
                // dialog reopens on this date.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // monthOfYear is zero-based, so 1 is added before padding; for example year
                    // 1990, monthOfYear 2 and day 5 give "1990-03-05".
                    StringBuilder sbf = new StringBuilder()
                            .append(mYear).append("-")
                            .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                            .append("-")
                            .append((mDay < 10) ? "0" + mDay : mDay);
                    birthdayStr = sbf.toString();
                    // With no valid access token the picked date is not saved into the profile and
                    // the login screen opens instead.
                    if (!BasePreference.getInstance(ModifyUserInfoActivity.this).isValidAccessToken()) {
                        startActivity(LoginActivity.class);
                    } else {
                        mRegisterUserInfo.setBirthday(birthdayStr);
                        upDateUI();
                    }
                }
            };
    class DateButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // A new Message has what 0, the same value as SHOW_DATEPICK, so any view given this
            // listener opens the date picker. The equals check below does not change that.
            Message msg = new Message();
            if (birthday_layout.equals(v)) {
                msg.what = SHOW_DATEPICK;
            }
            datePickHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main looper of the thread that creates the activity, so showDialog is called
     * from the UI thread.
     */
    Handler datePickHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATEPICK:
                    showDialog(DATE_DIALOG_ID);
                    if (birthdayStr != null && birthdayStr.equals("")) {
                    }
                    break;
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Called once for DATE_DIALOG_ID; later showDialog calls reuse this dialog, so the
                // date is refreshed in onPrepareDialog.
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing and moves the reused dialog to mYear, mMonth and mDay, so it
        // opens on the last picked date rather than the date it was created with.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed photo pick returns here without touching the stored clip bitmap.
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == 0 || requestCode == 1 || requestCode == 2 ){
            // The photo picker leaves the cropped image in BasePreference rather than in the
            // result intent; a null bitmap means nothing is uploaded.
            Bitmap bitmap = BasePreference.getInstance(this).getClipBitmap();
            if (bitmap != null) {
                String userThumbStr = BitmapUtil.convertIconToString(bitmap);
                // Cleared right after reading so a later result cannot upload the same image
                // again.
                BasePreference.getInstance(this).setClipBitmap(null);
                // Request code to upload type: 0 gives type 3, 1 gives type 1, 2 gives type 2;
                // onDataFinished maps the returned paper type back to the view that was tapped.
                if (requestCode == 0){
                    serviceMng.addDataTask(serviceMng.allocTask(), new UploadCertificationRQ(3 ,userThumbStr), this);
                }else if (requestCode == 1){
                    serviceMng.addDataTask(serviceMng.allocTask(), new UploadCertificationRQ(1 ,userThumbStr), this);
                }else if (requestCode == 2){
                    serviceMng.addDataTask(serviceMng.allocTask(), new UploadCertificationRQ(2 ,userThumbStr), this);
                }
            }
        }
    }

    @Override
    public void onDataStarting(int id, ServiceTask task) {
        // Only the upload task (id 26) shows the progress dialog; the three queries on start run
        // without it.
        if (id == 26){
            progressDialog.setMessage(getString(R.string.CertificationsActivity_uploading));
            progressDialog.show();
        }
    }

    @Override
    public void onDataCancelled(int id, ServiceTask task) {

    }

    @Override
    public void onDataFailed(int id, ServiceTask task, ServiceRS result) {
        // A 401 from any task clears the stored access token and tells the user, whatever the task
        // id.
        if (result.status == 401){
            BasePreference.getInstance(this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }
        // For a failed upload the server message is put into the localized failure text, and the
        // progress dialog opened in onDataStarting is closed.
        if (id == 26){
            Toast.makeText(this,String.format(getString(R.string.CertificationsActivity_upload_failed),result.message),Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDataFinished(int id, ServiceTask task, ServiceRS result) {
        // Each query result is cast by its id; only the first paper's small image is shown.
        if (id == 25) {
            QueryCertificationRS certificationRS = (QueryCertificationRS)result;
            // A null or empty list leaves the image view as it was.
            if (certificationRS.paper_list != null && certificationRS.paper_list.size()>0){
                ImageLoader.getInstance().displayImage(certificationRS.paper_list.get(0).getPaper_small(),certificationImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
            }
        }else if (id == 24) {
            QueryMReportRS mReportRS = (QueryMReportRS)result;
            if (mReportRS.paper_list != null && mReportRS.paper_list.size()>0){
                ImageLoader.getInstance().displayImage(mReportRS.paper_list.get(0).getPaper_small(),mreportImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
            }
        }else if (id == 23) {
            QueryIdcopyRS idcopyRS = (QueryIdcopyRS)result;
            if (idcopyRS.paper_list != null && idcopyRS.paper_list.size()>0){
                ImageLoader.getInstance().displayImage(idcopyRS.paper_list.get(0).getPaper_small(),idCopyImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
            }
        }

        // Upload result: the returned paper type chooses the image view and the flag to set, so
        // the caller sees the new document in the returned object.
        if (id == 26){
            UploadCertificationRS uploadCertificationRS = (UploadCertificationRS) result;
            // Type 3 is the certification, as sent for request code 0 in onActivityResult.
            if (uploadCertificationRS.paper.getPaper_type() == 3){
                ImageLoader.getInstance().displayImage(uploadCertificationRS.paper.getPaper_small(),certificationImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
                // Flags are set to 1 only after the server confirms the upload, never when it is
                // merely queued.
                mRegisterUserInfo.setHas_cert(1);
            }else if (uploadCertificationRS.paper.getPaper_type() == 1){
                ImageLoader.getInstance().displayImage(uploadCertificationRS.paper.getPaper_small(),idCopyImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
                mRegisterUserInfo.setHas_id_copy(1);
            }else if (uploadCertificationRS.paper.getPaper_type() == 2){
                ImageLoader.getInstance().displayImage(uploadCertificationRS.paper.getPaper_small(),mreportImg,
                        ImageLoaderUtil.getInstance().getUserCertficationOptions());
                mRegisterUserInfo.setHas_medical_report(1);
            }
            // Dismissed on success here and on failure in onDataFailed, so the dialog closes
            // either way.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onButtonClickEvent(int type) {
        // Each case follows the same order: token check, then empty check, then any format check,
        // then store and dismiss. Login and failed checks return early, which skips the upDateUI
        // call at the end.
        String itemStr;
        switch (type){
            case REALNAME_TYPE:
                itemStr = mRealNamePopup.getItemStr().trim();

                // Without a valid token the popup is closed and the typed value is dropped while
                // the login screen opens.
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mRealNamePopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_realname);
                    return;
                }else {
                    mRegisterUserInfo.setPassport_name(itemStr);
                    mRealNamePopup.dismiss();
                }
                break;

            case DOCUMENTNUM_TYPE:
                itemStr = mDocumentNumPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mDocumentNumPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_id_num);
                    return;
                }else {
                    // The ID number check runs only when the shown document type text equals this
                    // literal; other types accept any non-empty text.
                    if (documenttypeTV.getText().toString().trim().equals("身份证")){
                        if (!IDCardUtil.IDCardValidate(itemStr)){
                            showShortToast(R.string.PersonCenterActivity_input_wrong_id_num);
                            return;
                        }
                    }
                    mRegisterUserInfo.setId_number(itemStr);
                    mDocumentNumPopup.dismiss();
                }
                break;

            case PHONE_ADDRESS_TYPE:
                itemStr = mPhone_addressPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mPhone_addressPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_address);
                    return;
                }else {
                    mRegisterUserInfo.setAddress(itemStr);
                    mPhone_addressPopup.dismiss();
                }
                break;
            case CONTACT_NAME_TYPE:
                itemStr = mContact_namePopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_namePopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_emerge_name);
                    return;
                }else {
                    mRegisterUserInfo.setEmerge_name(itemStr);
                    mContact_namePopup.dismiss();
                }
                break;
            case CONTACT_RELATION_TYPE:
                itemStr = mContact_relationPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_relationPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_emerge_ship);
                    return;
                }else {
                    mRegisterUserInfo.setEmerge_ship(itemStr);
                    mContact_relationPopup.dismiss();
                }
                break;
            case CONTACT_PHONENUM_TYPE:

                itemStr = mContact_phonenumPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mContact_phonenumPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_emerge_phone);
                    return;
                }else if (!PersonalUtil.checkPhone(itemStr)){
                    showShortToast(R.string.input_wrong_phone);
                    return;
                }  else {
                    mRegisterUserInfo.setEmerge_cell(itemStr);
                    mContact_phonenumPopup.dismiss();
                }
                break;
            case COUNTRY_TYPE:
                itemStr = countryPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    countryPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.PersonCenterActivity_input_country);
                    return;
                }else {
                    mRegisterUserInfo.setNationality(itemStr);
                    countryPopup.dismiss();
                }
                break;
            case CELL_TYPE:
                itemStr = cellPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    cellPopup.dismiss();
                    return;
                }else if (itemStr.equals("")){
                    showShortToast(R.string.input_phone_number);
                    return;
                }else if (!PersonalUtil.checkPhone(itemStr)){
                    showShortToast(R.string.input_wrong_phone);
                    return;
                } else {
                    mRegisterUserInfo.setUser_cell(itemStr);
                    cellPopup.dismiss();
                }
                break;
            case EMAIL_TYPE:
                itemStr = emailPopup.getItemStr().trim();
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    emailPopup.dismiss();
                    return;
                }else if (itemStr.equals("")) {
                    showShortToast(R.string.PCBindMailActivity_input_email_address);
                    return;
                }else {
                    mRegisterUserInfo.setUser_email(itemStr);
                    emailPopup.dismiss();
                }
                break;

        }
        // Reached only after a value was stored and its popup closed, so the screen shows the new
        // value.
        upDateUI();
    }

    @Override
    public void onItemClickEvent(int type) {
        String itemStr;
        switch (type){
            case DOCUMENT_TYPE:
                if (!BasePreference.getInstance(this).isValidAccessToken()) {
                    startActivity(LoginActivity.class);
                    mDocumentTypePopup.dismiss();
                }else {
                    // Stays 0 when the chosen label matches none of the four, which upDateUI then
                    // shows as an empty type.
                    int type_id=0;
                    itemStr = mDocumentTypePopup.getItemStr().trim();
                    if (itemStr.equals(getString(R.string.profile_id_card))) {
                        type_id = 1;
                    } else if (itemStr.equals(getString(R.string.profile_passport))) {
                        type_id = 2;
                    } else if (itemStr.equals(getString(R.string.profile_taiwan))) {
                        type_id = 3;
                    }else if (itemStr.equals(getString(R.string.profile_gangao))) {
                        type_id = 4;
                    }
                    // Only the numeric type is stored; the shown label is rebuilt from it by
                    // upDateUI below.
                    mRegisterUserInfo.setId_type(type_id);
                    mDocumentTypePopup.dismiss();
                }
                break;
        }
        upDateUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the edited object like the back arrow, and then the
        // default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithData();
        }
        return super.onKeyDown(keyCode, event);
    }
}
