/*
 * Shows the device's stored images in a grid and passes the one the user picks, or a newly taken
 * photo, on to ClipPicActivity. Grid position 0 is a take-photo tile. onCreate runs findViewById,
 * init and setEventListener in that order, and init starts the image scan whose callback fills
 * imgPaths and installs LocalPhotoAdapter. A new photo goes through request 1: the camera writes
 * into a fresh media store entry, its path is read back and stored in BasePreference, and
 * ClipPicActivity is then started with request 2. When request 2 ends with RESULT_OK, this
 * activity returns RESULT_OK to its caller and finishes.
 */
package com.teldetro.module.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.ImageScanner;
import com.teldetro.common.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoActivity extends BaseActivity {

	public static final String LocalPhotoActivity_TAG = "LocalPhotoActivity";
	
    private ImageView back;
    private TextView title;
    
    private ImageScanner mScanner;
    private GridView photoGridView;
    private LocalPhotoAdapter adapter;
    /**
     * The int read from the launching intent, which is forwarded unchanged to every
     * ClipPicActivity start.
     */
    private int type;
    /**
     * Filled once, in cursor order, by the scan callback. Grid position p maps to index p-1
     * because the adapter puts the camera tile at position 0.
     */
    private List<String> imgPaths = new ArrayList<String>();
    
    private String picPath = null;
    /**
     * Set by takePhoto before the camera starts, and read back in onActivityResult for request 1
     * to find where the camera wrote the picture.
     */
    private Uri photoUri;
    
    private ProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo); 
        
        findViewById();
        init();
        setEventListener();
    }
    
	@Override
	protected void findViewById() {
		back =(ImageView)findViewById(R.id.common_headview_back);
		title=(TextView)findViewById(R.id.common_headview_title);
		
		photoGridView = (GridView)findViewById(R.id.activity_local_photo_gridview);
	}

	@Override
	protected void init() {
		title.setText("本地图片");
		// getExtras() must not be null here. Callers have to pass an int under
		// LocalPhotoActivity_TAG, and grid picks and photos taken forward it.
		type = getIntent().getExtras().getInt(LocalPhotoActivity_TAG);
		
		mScanner = new ImageScanner(this);
		// The anonymous callback's instance initializer builds and shows the dialog before
		// scanImages is entered, so mProgressDialog already exists when scanComplete dismisses it.
		mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
			{
				mProgressDialog = new ProgressDialog(LocalPhotoActivity.this);
				mProgressDialog.setMessage(getString(R.string.LocalPhotoActivity_loading_local_image));
				mProgressDialog.show();
			}

			@Override
			public void scanComplete(Cursor cursor) {
				mProgressDialog.dismiss();
				// Each row's DATA column is read as the image path, and the cursor is closed once
				// all rows are consumed.
				while (cursor.moveToNext()) {  // 判断游标下一行是否有数据  
	                
	                // 获取图片的路径  
	                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));   
	  
	                imgPaths.add(path);  //将图片的路径保存到list中
	            }  
	            cursor.close();  // 关闭  
	              
	            // The adapter exists only after the scan completes, so until then the grid has no
	            // items and no clicks can arrive.
	            adapter = new LocalPhotoAdapter(LocalPhotoActivity.this, imgPaths);
                photoGridView.setAdapter(adapter);  
			}

		});
	}

	@Override
	protected void setEventListener() {
        // 单击事件
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
                finish();
			}
        });
        
        //GridView的监听事件
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the camera tile. Any other position is shifted down by one, so
				// position 3 reads imgPaths.get(2).
				if (position == 0) {
					takePhoto();
				} else {
					String imgPath = imgPaths.get(position-1);  //计算实际位置
					if (imgPath != null && imgPath.length() > 0) {
						// The chosen path travels to ClipPicActivity through BasePreference; the
						// intent carries only type.
						BasePreference.getInstance(LocalPhotoActivity.this).savedPhotoPath(imgPath);
						Intent intent = new Intent(LocalPhotoActivity.this, ClipPicActivity.class);
						intent.putExtra(LocalPhotoActivity_TAG, type);
						// Request code 2 is handled in onActivityResult by returning RESULT_OK and
						// finishing.
						startActivityForResult(intent, 2);
					}
				}
			}
        	
        });
	}
	

    // 拍照
    private void takePhoto() {
        // The camera is launched only when external storage is mounted; otherwise only a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            ContentValues values = new ContentValues();  
            // Inserting empty ContentValues creates a new media store entry. Its URI is passed as
            // EXTRA_OUTPUT so the camera saves the full image there rather than returning a
            // thumbnail.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takeIntent, 1);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }
    
    // 处理拍照和裁剪的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results other than RESULT_OK, such as a cancelled camera, are ignored and the grid stays
    	// open.
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case 1:
		        String [] projection = {MediaStore.Images.Media.DATA};
		        // The DATA column of the row created in takePhoto holds the file path the camera
		        // wrote. Below API 14 the cursor is closed explicitly just after it is read.
		        Cursor cursor = managedQuery(photoUri, projection, null, null,null);
		        if(cursor != null ) {
		        	int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);  
	                cursor.moveToFirst();  
	                picPath = cursor.getString(columnIndex);  
	                if(android.os.Build.VERSION.SDK_INT<14) {
	                    cursor.close();
	                }
		        }
		        // picPath stays null when the query returns no cursor, and that case shows the
		        // error toast.
		        if(picPath != null ) {
	            	BasePreference.getInstance(this).savedPhotoPath(picPath);
	            	
	            	Intent intent = new Intent(this, ClipPicActivity.class);
	            	intent.putExtra(LocalPhotoActivity_TAG, this.type);
	            	startActivityForResult(intent, 2);
		        } else {
		        	Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
		        }
		        break;
    		// ClipPicActivity finished successfully, so success is reported to whoever opened this
    		// screen.
    		case 2:
                setResult(RESULT_OK);
                finish();
	            break;
	        }
	    }
    }
    
    /**
     * Takes seconds since the epoch and multiplies by 1000 for Date. It also sets the JVM-wide
     * default timezone as a side effect. Example: 0 gives 1970-01-01 08:00 in UTC+8, which formats
     * as 1970年01月01日.
     */
    public static String formatTimeToYMD(long time) {
        // 强制使用中国时区
        System.setProperty("user.timezone", "Asia/Shanghai");
        java.util.TimeZone tz = java.util.TimeZone.getTimeZone("Asia/Shanghai");
        java.util.TimeZone.setDefault(tz);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new java.util.Date(time * 1000));
    }
    
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		// Back reports RESULT_CANCELED and finishes, then still passes the key event to the
		// superclass.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	};
}
