/*
 * Turns a list of runner entries into rows that show the avatar, nickname, course mileage as a
 * whole number, course name and entry number. setRunnerList keeps the caller's list reference and
 * triggers a redraw. getView recycles rows through a RunnerItemView holder stored in each row's
 * tag. It also gives each mileage badge one of five backgrounds, chosen by row position.
 */
package com.teldetro.module.runner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.RunnerList;
import com.teldetro.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RunnerListAdapter extends BaseAdapter {

	private Context context ;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, and null until setRunnerList is called.
	 */
	private List<RunnerList> mRunnerList;
	
	/**
	 * Badge backgrounds, chosen in turn by row position.
	 */
	private int[] drawables = {
			R.drawable.circletextview_shape_bg1,
			R.drawable.circletextview_shape_bg2,
			R.drawable.circletextview_shape_bg3,
			R.drawable.circletextview_shape_bg4,
			R.drawable.circletextview_shape_bg5,
	};
	public RunnerListAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	public void setRunnerList(List<RunnerList> mRunnerList){
		this.mRunnerList=mRunnerList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list yields no rows.
		return mRunnerList != null && mRunnerList.size()>0 ? mRunnerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position past the end.
		return mRunnerList != null && position<mRunnerList.size() ?  mRunnerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RunnerItemView itemView;
		// A fresh row is inflated and its holder stored in the tag; a recycled row gets its holder
		// back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.runner_list_item, null);
			itemView=new RunnerItemView(view);
			view.setTag(itemView);			
		}else{
			itemView=(RunnerItemView) view.getTag();
		}
		itemView.setItem(mRunnerList.get(position));	
		// Uses position modulo 5: rows 0 and 5 get bg1, and row 7 gets bg3.
		itemView.mileage.setBackgroundDrawable(context.getResources().getDrawable(drawables[position % drawables.length]));	
		return view;
	}

	/**
	 * Caches one row's child views so they are looked up only once, when the row is inflated.
	 */
	public class RunnerItemView{
		private ImageView img;
		private TextView nickname;
		private TextView mileage;
		private TextView coursename;
		private TextView entrynum;
		private LinearLayout imgLayout;
		private Context context;
		
		public RunnerItemView(View v){
			img=(ImageView) v.findViewById(R.id.runner_item_img);
			nickname=(TextView) v.findViewById(R.id.runner_item_nickname);
			mileage=(TextView) v.findViewById(R.id.runner_item_mileage);
			coursename=(TextView) v.findViewById(R.id.runner_item_coursename);
			entrynum=(TextView) v.findViewById(R.id.runner_item_entrynum);
			imgLayout=(LinearLayout) v.findViewById(R.id.runner_item_imgLayout);
		}
		public void setItem(RunnerList runner){
			// The avatar is loaded from the user_face URL by Universal Image Loader, using the
			// shared rect user-face options.
			ImageLoader.getInstance()
				.displayImage(runner.getUser_face(), img,
						ImageLoaderUtil.getInstance()
								.getRectUserfaceOptions());
			nickname.setText(runner.getNick_name());
			
			// The cast drops the fraction, so 42.9 shows as "42".
			int courseLength = (int) runner.getCourse_mileage();
			mileage.setText(courseLength+"");
			coursename.setText(runner.getCourse_name());
			entrynum.setText(runner.getEntry_no());
		}
	}
}
