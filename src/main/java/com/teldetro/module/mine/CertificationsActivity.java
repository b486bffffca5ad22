/*
 * Shows the user's uploaded papers in three collapsible grids (cert, idcopy, mreport) and lets the
 * user view, add or delete them. init starts three query tasks that fill the grids. Every server
 * result comes back through onDataStarting, onDataFailed and onDataFinished, which branch on the
 * task type number. Adding starts at a grid's first tile, goes to LocalPhotoActivity, and ends in
 * onActivityResult, which uploads the clipped bitmap. Deleting starts with a long press and goes
 * through CertificationDeleteDialog to onCertificationDelete. The three lists are shared with
 * their adapters, and upload and delete results edit them in place while keeping the saved
 * profile's has-flags in step.
 */
package com.teldetro.module.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.certificate.DeleteCertificationRQ;
import com.teldetro.api.certificate.DeleteCertificationRS;
import com.teldetro.api.certificate.QueryCertificationRQ;
import com.teldetro.api.certificate.QueryCertificationRS;
import com.teldetro.api.certificate.QueryIdcopyRQ;
import com.teldetro.api.certificate.QueryIdcopyRS;
import com.teldetro.api.certificate.QueryMReportRQ;
import com.teldetro.api.certificate.QueryMReportRS;
import com.teldetro.api.certificate.UploadCertificationRQ;
import com.teldetro.api.certificate.UploadCertificationRS;
import com.teldetro.common.entity.RPaper;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.ui.ImageShowActivity;
import com.teldetro.common.util.BitmapUtil;
import com.teldetro.common.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CertificationsActivity extends BaseActivity implements ServiceManager.DataServiceCallback, CertificationDeleteDialog.CertificationDialogCallback {
	
	/**
	 * Request codes for the photo picker. onActivityResult maps each one back to an upload paper
	 * type: CERT_CODE to 3, IDCOPY_CODE to 1 and MREPORT_CODE to 2.
	 */
	public static final int CERT_CODE = 0;
	
	public static final int IDCOPY_CODE = 1;
	
	public static final int MREPORT_CODE = 2;
	
	/**
	 * Sent as the "LocalPhotoActivity" extra whenever the picker is opened, whichever grid opened
	 * it.
	 */
	public static final int Certifications_NUM = 2;
	
	private ImageView backImageView;
	
	private TextView title;
	
	private TextView	certTextView;
	
	private TextView 	idcopyTextView;
	
	private TextView 	mreportTextView;
	
	private GridView	certGridView;
	
	private GridView	idcopyGridView;
	
	private GridView	mreportGridView;
	
	private CertificationsListAdapter certListAdapter;
	
	private CertificationsListAdapter idcopyListAdapter;
	
	private CertificationsListAdapter	mreportListAdapter; 
	
	/**
	 * Each list is replaced by its query result in onDataFinished and handed to its adapter by
	 * reference. Later adds and removes on these fields change what the grid shows once
	 * setPaperList is called again to notify it.
	 */
	private List<RPaper> certificationList = new ArrayList<RPaper>();
	
	private List<RPaper>	idcopyList = new ArrayList<RPaper>();
	
	private List<RPaper> 	mreportList = new ArrayList<RPaper>();
	
	private ProgressDialog	progressDialog;
	
	private CertificationDeleteDialog	deleteDialog;
	
	/**
	 * The order matters: views must be found before init attaches adapters and before
	 * setEventListener registers listeners on them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		findViewById();
		init();
		setEventListener();
	}
	
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		certTextView = (TextView) findViewById(R.id.certification_textview);
		idcopyTextView = (TextView) findViewById(R.id.idcopy_textview);
		mreportTextView = (TextView) findViewById(R.id.mreport_textview);
		certGridView = (GridView) findViewById(R.id.certification_gridview);
		idcopyGridView = (GridView) findViewById(R.id.idcopy_gridview);
		mreportGridView = (GridView) findViewById(R.id.mreport_gridview);
	}
	
	protected void init() {
		super.init();
		progressDialog = new ProgressDialog(this);
		
		title.setText(getString(R.string.profile_certification));
		
		certListAdapter = new CertificationsListAdapter(this);
		certGridView.setAdapter(certListAdapter);
		
		idcopyListAdapter = new CertificationsListAdapter(this);
		idcopyGridView.setAdapter(idcopyListAdapter);
		
		mreportListAdapter = new CertificationsListAdapter(this);
		mreportGridView.setAdapter(mreportListAdapter);
		
		// The three queries run independently, and each replaces its own list when its result
		// arrives in onDataFinished. Until then a list is empty and its grid shows only the add tile.
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryCertificationRQ(), this);
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryIdcopyRQ(), this);
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryMReportRQ(), this);
	}
	
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(clickListener);
		certTextView.setOnClickListener(clickListener);
		idcopyTextView.setOnClickListener(clickListener);
		mreportTextView.setOnClickListener(clickListener);
		certGridView.setOnItemClickListener(itemClickListener);
		certGridView.setOnItemLongClickListener(itemLongClickListener);
		idcopyGridView.setOnItemClickListener(itemClickListener);
		idcopyGridView.setOnItemLongClickListener(itemLongClickListener);
		mreportGridView.setOnItemClickListener(itemClickListener);
		mreportGridView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick started by one of the three grids leads to an upload; a cancelled
		// pick sends nothing.
		if ( resultCode == RESULT_OK ) {
			if ( requestCode == CERT_CODE || requestCode == IDCOPY_CODE || requestCode == MREPORT_CODE ) {
				// The picked image comes through BasePreference, not through the result Intent. It
				// is cleared after encoding so a later result cannot upload the same bitmap again,
				// and a missing bitmap means no request is made.
				Bitmap bitmap = BasePreference.getInstance(this).getClipBitmap();
				if ( bitmap != null ) {
					String paperStr = BitmapUtil.convertIconToString(bitmap);
					BasePreference.getInstance(this).setClipBitmap(null);
					// These upload type numbers match the paper type branches in addCertification,
					// so the returned paper lands in the grid it was picked from.
					if ( requestCode == CERT_CODE )
						serviceMng.addDataTask(serviceMng.allocTask(), 
								new UploadCertificationRQ(3, paperStr), this);
					else if ( requestCode == IDCOPY_CODE )
						serviceMng.addDataTask(serviceMng.allocTask(), 
								new UploadCertificationRQ(1, paperStr), this);
					else if ( requestCode == MREPORT_CODE )
						serviceMng.addDataTask(serviceMng.allocTask(), 
								new UploadCertificationRQ(2, paperStr), this);
				}
			}
		}
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// The progress dialog is shown only for task types 26 and 27, which are the upload and
		// delete requests; the three queries run without it.
		if (type == 26) {
			progressDialog.setMessage(getString(R.string.CertificationsActivity_uploading));
			progressDialog.show();
		} else if (type == 27) {
			progressDialog.setMessage(getString(R.string.CertificationsActivity_deleting));
			progressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 status clears the saved access token, whatever the task type. Query failures get
		// only this handling and leave their grids as they were.
		if ( result.status == 401 ) {
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if (type == 26) {
			showShortToast(getString(R.string.CertificationsActivity_upload_failed, result.message));
			progressDialog.dismiss();
		} else if (type == 27) {
			showShortToast(R.string.CertificationsActivity_delete_failed);
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		// Types 25, 23 and 24 replace a whole list with the query result. Type 26 appends the
		// uploaded paper, and type 27 removes the paper whose id the server returns.
		if (type == 25) {
			QueryCertificationRS certificationRS = (QueryCertificationRS) result;
			certificationList = certificationRS.paper_list;
			certListAdapter.setPaperList(certificationList);
		} else if (type == 23) {
			QueryIdcopyRS idCopyRS = (QueryIdcopyRS) result;
			idcopyList = idCopyRS.paper_list;
			idcopyListAdapter.setPaperList(idcopyList);
		} else if (type == 24) {
			QueryMReportRS mreportRS = (QueryMReportRS) result;
			mreportList = mreportRS.paper_list;
			mreportListAdapter.setPaperList(mreportList);
		} else if (type == 26) {
			UploadCertificationRS uploadCertRS = (UploadCertificationRS) result;
			addCertification(uploadCertRS.paper);
			progressDialog.dismiss();
		} else if (type == 27) {
			DeleteCertificationRS deleteRS = (DeleteCertificationRS) result;
			deleteCertification(deleteRS.certId);
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * Appends the paper to the list for its type and re-sets the adapter to notify the grid. The
	 * matching profile flag is saved only when it goes from 0 to 1. For example, the first ID copy
	 * changes has_id_copy from 0 to 1, while a second one leaves the profile alone. A paper type
	 * other than 1, 2 or 3 changes nothing.
	 */
	private void addCertification(RPaper paper) {
		UserInfo profile = BasePreference.getInstance(this).getProfile();
		if ( paper.getPaper_type() == 1 ) {
			idcopyList.add(paper);
			idcopyListAdapter.setPaperList(idcopyList);
			if ( profile.getHas_id_copy() == 0 ) {
				profile.setHas_id_copy(1);
				BasePreference.getInstance(this).setProfile(profile);
			}
		} else if ( paper.getPaper_type() == 2 ) {
			mreportList.add(paper);
			mreportListAdapter.setPaperList(mreportList);
			if ( profile.getHas_medical_report() == 0 ) {
				profile.setHas_medical_report(1);
				BasePreference.getInstance(this).setProfile(profile);
			}
		} else if ( paper.getPaper_type() == 3 ) {
			certificationList.add(paper);
			certListAdapter.setPaperList(certificationList);
			if ( profile.getHas_cert() == 0 ) {
				profile.setHas_cert(1);
				BasePreference.getInstance(this).setProfile(profile);
			}
		}
	}
	
	/**
	 * Searches idcopyList, then certificationList, then mreportList, and removes the first paper
	 * whose id matches. An id found in none of them changes nothing.
	 */
	private void deleteCertification(int certId) {
		UserInfo profile = BasePreference.getInstance(this).getProfile();
		for ( RPaper paper : idcopyList ) {
			if ( paper.getPaperid() == certId ) {
				idcopyList.remove(paper);
				idcopyListAdapter.setPaperList(idcopyList);
				// The flag is cleared only when the last paper of that kind is gone; removing one
				// of several keeps it at 1.
				if ( profile.getHas_id_copy() == 1 && idcopyList.isEmpty() ) {
					profile.setHas_id_copy(0);
					BasePreference.getInstance(this).setProfile(profile);
				}
				// Returning right after remove is required, because continuing the for-each over a
				// list that was just changed would throw ConcurrentModificationException.
				return;
			}
		}
		for ( RPaper paper : certificationList ) {
			if ( paper.getPaperid() == certId ) {
				certificationList.remove(paper);
				certListAdapter.setPaperList(certificationList);
				if ( profile.getHas_cert() == 1 && certificationList.isEmpty() ) {
					profile.setHas_cert(0);
					BasePreference.getInstance(this).setProfile(profile);
				}
				return;
			}
		}
		for ( RPaper paper : mreportList ) {
			if ( paper.getPaperid() == certId ) {
				mreportList.remove(paper);
				mreportListAdapter.setPaperList(mreportList);
				if ( profile.getHas_medical_report() == 1 && mreportList.isEmpty() ) {
					profile.setHas_medical_report(0);
					BasePreference.getInstance(this).setProfile(profile);
				}
				return;
			}
		}
	}
	
	/**
	 * 监听"证件照""身份证复印件""体检报告"的展开和隐藏按钮事件。
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each title toggles its own grid. updateViewState gets true when the grid becomes
			// visible, which shows the down arrow, and false when it is hidden.
			if (v == certTextView) {
				if (certGridView.getVisibility() == View.VISIBLE) {
					certGridView.setVisibility(View.GONE);
					updateViewState(certTextView, false);
				} else {
					certGridView.setVisibility(View.VISIBLE);
					updateViewState(certTextView, true);
				}
			} else if (v == idcopyTextView) {
				if (idcopyGridView.getVisibility() == View.VISIBLE) {
					idcopyGridView.setVisibility(View.GONE); // hide
					updateViewState(idcopyTextView, false);
				} else {
					idcopyGridView.setVisibility(View.VISIBLE); // show
					updateViewState(idcopyTextView, true);
				}
			} else if (v == mreportTextView) {
				if (mreportGridView.getVisibility() == View.VISIBLE) {
					mreportGridView.setVisibility(View.GONE);
					updateViewState(mreportTextView, false);
				} else {
					mreportGridView.setVisibility(View.VISIBLE);
					updateViewState(mreportTextView, true);
				}
			} else if ( v == backImageView ) {
				finish();
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is always the adapter's add tile. The request code records which grid was
			// tapped, so onActivityResult uploads the right type.
			if ( position == 0 ) {
				Intent intent = new Intent(CertificationsActivity.this, LocalPhotoActivity.class);
				intent.putExtra("LocalPhotoActivity", Certifications_NUM);
				if ( parent == certGridView )
					startActivityForResult(intent, CERT_CODE);
				else if ( parent == idcopyGridView )
					startActivityForResult(intent, IDCOPY_CODE);
				else if ( parent == mreportGridView )
					startActivityForResult(intent, MREPORT_CODE);
			} else {
				// Other positions are offset by one to skip the add tile; for example, tapping
				// position 3 shows the big image of list index 2.
				Intent intent = new Intent(CertificationsActivity.this, ImageShowActivity.class);
				if ( parent == certGridView )
					intent.putExtra("ImageShowActivity", certificationList.get(position-1).getPaper_big());
				else if ( parent == idcopyGridView )
					intent.putExtra("ImageShowActivity", idcopyList.get(position-1).getPaper_big());
				else if ( parent == mreportGridView )
					intent.putExtra("ImageShowActivity", mreportList.get(position-1).getPaper_big());
				startActivity(intent);
			}
		}
		
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press on the add tile acts like a tap on it, so it never offers deletion.
			if ( position == 0 ) {
				Intent intent = new Intent(CertificationsActivity.this, LocalPhotoActivity.class);
				intent.putExtra("LocalPhotoActivity", Certifications_NUM);
				if ( parent == certGridView )
					startActivityForResult(intent, CERT_CODE);
				else if ( parent == idcopyGridView )
					startActivityForResult(intent, IDCOPY_CODE);
				else if ( parent == mreportGridView )
					startActivityForResult(intent, MREPORT_CODE);
			} else {
				// A single dialog is created lazily and reused. Its id is overwritten before each
				// show, and confirming it calls onCertificationDelete.
				if ( deleteDialog == null )
					deleteDialog = new CertificationDeleteDialog(CertificationsActivity.this, CertificationsActivity.this);
				RPaper paper = null;
				if ( parent == certGridView )
					paper = certificationList.get(position-1);
				else if ( parent == idcopyGridView )
					paper = idcopyList.get(position-1);
				else if ( parent == mreportGridView )
					paper = mreportList.get(position-1);
				// paper stays null only when the parent is none of the three grids, and then no
				// dialog is shown.
				if ( paper != null ) {
					deleteDialog.setCertificationId(paper.getPaperid());
					deleteDialog.show();
				}
			}
			// Consumed, so the press does not also act as a tap.
			return true;
		}
		
	};
	
	/*
	 * 改变"证件照""身份证复印件""体检报告"展开被折叠的状态。
	 * 右侧箭头有两张图片，一张是向上的，另一张是向下的。
	 */
	private void updateViewState(TextView v, boolean down) {
		Resources resources = getResources();

		// Set down arrow image
		Drawable down_img = resources.getDrawable(R.drawable.arrow_bottom_black);
		// setCompoundDrawables draws each drawable with its existing bounds, so both arrows get
		// bounds set to their minimum size; without that they would not appear. Both arrows are
		// loaded again on every call.
		down_img.setBounds(0, 0, down_img.getMinimumWidth(), down_img.getMinimumHeight());

		// Set up arrow image
		Drawable up_img = resources.getDrawable(R.drawable.arrow_up_black);
		up_img.setBounds(0, 0, up_img.getMinimumWidth(), up_img.getMinimumHeight());

		v.setCompoundDrawables(null, null, down ? down_img : up_img, null);
	}

	@Override
	public void onCertificationDelete(int certId) {
		// The delete result comes back in onDataFinished, and only then is the paper removed from
		// the local list.
		serviceMng.addDataTask(serviceMng.allocTask(), new DeleteCertificationRQ(certId), this);
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {	 
        // The activity is finished before the key goes on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
	}
}
