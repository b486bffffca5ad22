/*
 * Shows a full-screen popup with a text field and a save control. Any key press or a tap on the
 * head area closes it. Tapping save copies the field's text into itemStr and then calls the
 * caller's TransferMessageEvent, so the caller should read getItemStr() inside that callback.
 * Saving does not close the popup itself.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;

public class TransferMessagePopup extends PopupWindow {
    private View mMenuView;
    private TransferMessageEvent onItemClick;
    private LinearLayout headLayout = null;
    private TextView saveBtn = null;
    public EditText inputET = null;
    /**
     * Stays "" until save is tapped, and then holds the text as it was at that tap.
     */
    private String itemStr = "";


    public TransferMessagePopup(Context context, TransferMessageEvent itemClick) {
        super();
        this.onItemClick = itemClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_transfer_message_popup,
                null);
        mMenuView.setFocusableInTouchMode(true);
        mMenuView.setFocusable(true);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);


        // Receives keys only because the content view was made focusable above. Any key-down
        // closes the popup, and returning false leaves the event unconsumed.
        mMenuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });

        headLayout = (LinearLayout) mMenuView
                .findViewById(R.id.transfer_message_headlayout);
        inputET = (EditText) mMenuView.findViewById(R.id.transfer_message_inputET);
        saveBtn = (TextView) mMenuView.findViewById(R.id.transfer_message_message);


        // A drawable's alpha runs from 0 to 255, so 70 draws the head background at about 27%
        // opacity.
        headLayout.getBackground().setAlpha(70);

        inputET.setFocusable(true);

        headLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemStr = inputET.getText().toString();
                onItemClick.onButtonClickEvent();
            }
        });
    }

    public String getItemStr() {
        return itemStr;
    }

    public interface TransferMessageEvent {
        public void onButtonClickEvent();
    }
}
