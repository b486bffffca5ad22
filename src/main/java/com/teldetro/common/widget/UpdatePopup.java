/*
 * Shows a full-screen popup that displays the new version name, its size and its content text, all
 * passed to the constructor. The update button only forwards to UpdateButtonEvent. Nothing in this
 * class dismisses the popup, so whoever handles the callback must close it.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;

public class UpdatePopup extends PopupWindow {
	/**
	 * Public, unlike the other fields, so callers can reach the inflated layout directly.
	 */
	public View mMenuView;
	private UpdateButtonEvent onItemClick;
	private RelativeLayout headLayout = null;
	private Button updateBtn=null;
	private TextView newversionTV=null;
	private TextView versionSizeTV=null;
	private TextView contentTV=null;

	public UpdatePopup(Context context,String newversion,String versionSize, String content,UpdateButtonEvent itemClick) {
        super();
        this.onItemClick = itemClick;  
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.layout_update_popup,  
                null); 
        // The content view is made focusable and the window focusable, so the popup takes input
        // focus while shown.
        mMenuView.setFocusableInTouchMode(true); 
        mMenuView.setFocusable(true); 
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
       

        
        headLayout = (RelativeLayout) mMenuView
                .findViewById(R.id.personal_pop_headlayout);
        // Alpha 80 out of the drawable range 0 to 255 keeps the head background mostly
        // see-through.
        headLayout.getBackground().setAlpha(80);
        
        newversionTV=(TextView) mMenuView.findViewById(R.id.update_popup_newversion);
        versionSizeTV=(TextView) mMenuView.findViewById(R.id.update_popup_versionSize);
        contentTV=(TextView) mMenuView.findViewById(R.id.update_popup_conetnt);
        updateBtn=(Button) mMenuView.findViewById(R.id.personal_popup_saveBtn);
        // The strings are shown as given and are not formatted here.
        newversionTV.setText(newversion);
        versionSizeTV.setText(versionSize);
        contentTV.setText(content);
        
        updateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick.onButtonClickEvent();

			}
		});
    }
	public interface UpdateButtonEvent{
		public void onButtonClickEvent();
	}
	
}
