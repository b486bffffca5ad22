/*
 * Binds one order row and carries out that row's delete request. The adapter creates one holder
 * per row view and calls setView each time the view shows an order, which replaces mMyOrder and
 * currentPosition. A delete copies currentPosition into deletePosition and sends DeleteMyOrderRQ
 * with this object as the callback. On success it broadcasts "mySingleOrder" with that position so
 * MyOrderActivity removes the row. Tapping the status of an unpaid order opens OrderPayActivity
 * with the order's id and actual payment.
 */
package com.teldetro.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.RunnerApp;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.DeleteMyOrderRQ;
import com.teldetro.common.entity.OrderItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.orderAndpay.OrderPayActivity;

public class MyOrderListItem implements ServiceManager.DataServiceCallback {

	private ProgressDialog progressDialog;

	private TextView titleTV;
	private TextView orderidTV;
	private TextView typeTV;
	private TextView timeTV;
	private TextView statusTV;
	private ImageView delete;

	private Context context;

	/**
	 * Row index last passed to setView; it changes whenever the view is recycled.
	 */
	private int currentPosition;
	/** The position of the row whose delete is pending; the holder may show another row by its answer. */
	private int deletePosition;

	private ServiceManager serviceMng;
	private OrderItemInfo mMyOrder;

	public MyOrderListItem(View convertView) {
		titleTV = (TextView) convertView.findViewById(R.id.order_item_title);
		orderidTV = (TextView) convertView
				.findViewById(R.id.order_item_orderid);
		typeTV = (TextView) convertView.findViewById(R.id.order_item_type);
		timeTV = (TextView) convertView.findViewById(R.id.order_item_time);
		statusTV = (TextView) convertView.findViewById(R.id.order_item_statue);
		delete = (ImageView) convertView.findViewById(R.id.order_item_delete);

		// Takes the context from the inflated view, which the adapter inflates with the context it
		// was built with.
		context = titleTV.getContext();
		progressDialog = new ProgressDialog(context);
		// This holder is not an activity, so it gets the ServiceManager from the RunnerApp
		// instance.
		serviceMng = RunnerApp.getInstance().getService();
	}

	public void setView(OrderItemInfo myOrder, int position) {
		mMyOrder = myOrder;
		currentPosition = position;

		titleTV.setText(myOrder.getOrder_title());
		orderidTV.setText(context
				.getString(R.string.myorder_ordernum)
				+ myOrder.getOrderid());

		// Both logos are sized to their minimum bounds because setCompoundDrawables draws nothing
		// for a drawable that has no bounds.
		Drawable postLogoDraw = context.getResources().getDrawable(
				R.drawable.myorder_item_postlogo);
		postLogoDraw.setBounds(0, 0, postLogoDraw.getMinimumWidth(),
				postLogoDraw.getMinimumHeight());

		Drawable orderLogoDraw = context.getResources().getDrawable(
				R.drawable.myorder_item_orderlogo);
		orderLogoDraw.setBounds(0, 0, orderLogoDraw.getMinimumWidth(),
				orderLogoDraw.getMinimumHeight());

		// A type other than 1 or 2 keeps the type text and icon of whatever row this view showed
		// before.
		if (myOrder.getOrder_type() == 1) {
			typeTV.setText(R.string.myorder_type1);
			typeTV.setCompoundDrawables(orderLogoDraw, null, null, null);
		} else if (myOrder.getOrder_type() == 2) {
			typeTV.setText(R.string.myorder_type2);
			typeTV.setCompoundDrawables(postLogoDraw, null, null, null);
		}
		timeTV.setText(context.getString(R.string.myorder_time)
				+ myOrder.getCreate_time());

		// Status 0 shows a red, clickable status and hides delete, and status 1 shows grey with
		// delete visible. Any other status keeps the previous row's look.
		if (myOrder.getOrder_status() == 0) {
			statusTV.setText(context.getString(R.string.myorder_statue2));
			statusTV.setTextColor(context.getResources().getColor(
					R.color.base_main_bg_red_n));
			statusTV.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.common_shape_no_radio_red_n));
			statusTV.setCompoundDrawablePadding(10);
			statusTV.setClickable(true);
			delete.setVisibility(View.INVISIBLE);
		}
		if (myOrder.getOrder_status() == 1) {
			statusTV.setText(context.getString(R.string.myorder_statue1));
			statusTV.setTextColor(context.getResources().getColor(
					R.color.base_textcolor_grey));
			statusTV.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.common_shape_no_radio_grey));
			statusTV.setCompoundDrawablePadding(10);
			statusTV.setClickable(false);
			delete.setVisibility(View.VISIBLE);
		}

		// The listeners are rebuilt on each bind but read fields, so they act on the order that
		// was bound last.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a valid token the login screen opens instead of the delete.
				if(!BasePreference.getInstance(context)
						.isValidAccessToken()){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else{
					delete();
				}
			}
		});

		statusTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setOnClickListener makes the view clickable again, so this status check is what
				// keeps paid orders out of the payment screen.
				if (mMyOrder.getOrder_status() == 0) {
					Intent intent = new Intent(context, OrderPayActivity.class);
					intent.putExtra("orderid", mMyOrder.getOrderid());
					intent.putExtra("price", mMyOrder.getActual_payment());
					context.startActivity(intent);
				}
			}
		});

	}

	private void delete() {
		// Example: a delete on row 3 stores 3; if the view is rebound to row 7 before the reply,
		// the broadcast still carries 3.
		deletePosition = currentPosition;
		serviceMng.addDataTask(
				serviceMng.allocTask(),
				new DeleteMyOrderRQ(mMyOrder.getOrderid()),this);
	}

	@Override
	public void onDataStarting(int requestId, ServiceTask t) {
		// Only request id 51 drives the dialog and the toasts.
		if (requestId == 51) {
			progressDialog
					.setMessage(context.getString(R.string.myorder_delte_ing));
			progressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int requestId, ServiceTask t) {

	}

	@Override
	public void onDataFailed(int requestId, ServiceTask t, ServiceRS result) {
		// A 401 clears the stored token whatever the request id, and the delete-failure toast
		// still follows for id 51.
		if (result.status == 401) {
			BasePreference.getInstance(context).setAccessToken("");
			Toast.makeText(context, R.string.lodding_passed, Toast.LENGTH_SHORT).show();
		}
		if (requestId == 51) {
			Toast.makeText(context, R.string.myorder_delte_fail,
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int requestId, ServiceTask t, ServiceRS result) {
		if (requestId == 51) {
			Toast.makeText(context, R.string.myorder_delte_sucess,
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			Intent intent = new Intent();
			// The broadcast stays within this app's package and carries the deleted row's position,
			// not the order id. MyOrderActivity removes the row by that index.
			intent.setAction("mySingleOrder");
			intent.setPackage(context.getPackageName());
			intent.putExtra("myOrder", deletePosition); 
			context.sendBroadcast(intent);
		}
	}

}
