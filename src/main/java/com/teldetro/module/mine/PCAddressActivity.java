/*
 * Shows a header and an address text field, and wires only the views. init and setEventListener
 * are empty, so nothing is loaded, saved or clicked, and the back key just finishes the activity.
 */
package com.teldetro.module.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;

public class PCAddressActivity extends BaseActivity{

	private ImageView back;
	private TextView title;
	
	private EditText inputET;
	@SuppressWarnings("unused")
	private ImageView save;
	
	private ProgressDialog waitDialog;
	private String inputStr = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_address);
		
		findViewById();
		init();
		setEventListener();
	}

	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		
		inputET = (EditText) findViewById(R.id.activity_pc_address);
	}

	protected void init() {
		
	}

	protected void setEventListener() {
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes first, then still lets the base class handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
