/*
 * Supplies the local-photo grid: a leading camera tile followed by one thumbnail per path, so the
 * count is size+1 and each photo's path index is position-1. The two view types keep each layout's
 * recycled views separate, which the getTag casts in getView rely on.
 */
package com.teldetro.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldetro.R;
import com.teldetro.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class LocalPhotoAdapter extends BaseAdapter{

	private static final int ITEM_CAMERA = 0;
	private static final int ITEM_PHOTO = 1;
	
	private Context context;
	private List<String> imgPaths;
	private LayoutInflater inflater;
	
	/**
	 * The list is kept by reference, not copied, so the activity's imgPaths is what the grid
	 * reads.
	 */
	public LocalPhotoAdapter(Context context, List<String> mSelectImgPaths) {
		this.context = context;
		this.imgPaths = mSelectImgPaths;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if (imgPaths != null) {
			// For example, 5 paths give 6 tiles. A null list still yields the single camera tile.
			return imgPaths.size() + 1;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// 第0项为拍照入口, 图片从第1项开始
		if (imgPaths != null && position > 0 && position <= imgPaths.size()) {
			return imgPaths.get(position - 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public int getItemViewType(int position) {  
        return position == 0 ? ITEM_CAMERA : ITEM_PHOTO;  
    } 
    
    @Override  
    public int getViewTypeCount() {  
        // This must equal the number of distinct values getItemViewType returns, so the recycler
        // never hands a camera view to a photo position or the reverse.
        return 2;  
    } 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position); 
        if (type == ITEM_PHOTO) {
	        LocalPhotoView photoView = null;
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.layout_photoitem_item, null);
	        	
	        	photoView = new LocalPhotoView(convertView);
				convertView.setTag(photoView);
				
	        } else {
	        	photoView = (LocalPhotoView)convertView.getTag();
	        }

        	// Wrapping the path in the file scheme makes ImageLoader read a local file instead of
        	// a network URL.
        	String url = ImageDownloader.Scheme.FILE.wrap(imgPaths.get(position-1));  //计算实际位置
        	photoView.setPhoto(url);
        	
        } else if (type == ITEM_CAMERA) {
	        // The camera tile has no per-position data, so a reused view needs no update; the
	        // holder only lives in the tag.
	        LocalCamaraView cameraView = null;
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.layout_photoitem_add, null);
	        	
	        	cameraView = new LocalCamaraView(convertView);
				convertView.setTag(cameraView);
				
	        } else {
	        	cameraView = (LocalCamaraView)convertView.getTag();
	        }
        }
        return convertView;
	}
	
	public class LocalCamaraView {
		
		private ImageView cameraView;
		
		public LocalCamaraView(View convertView) {
			cameraView = (ImageView)convertView.findViewById(R.id.layout_photoitem_camara);
		}
	}

	public class LocalPhotoView {
		
		private ImageView photoView;
		
		public LocalPhotoView(View convertView) {
			photoView = (ImageView)convertView.findViewById(R.id.layout_photoitem_image);
		}
		
		public void setPhoto(String imgPath) {
        	// ImageLoader loads asynchronously into the ImageView, using the small local-photo
        	// display options.
        	ImageLoader.getInstance().displayImage(imgPath, photoView, ImageLoaderUtil.getInstance().getLocalSmallPhotoOptions());
		}
	}
}
