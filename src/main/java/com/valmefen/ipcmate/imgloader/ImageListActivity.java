/*
 * Builds a scrollable history of snapshot files from one folder, with a header row for each day.
 * setImagesPath scans the folder for names that start with "VST" and end in .jpg or .png, and
 * reads a date and a time from fixed character positions in each name. It then fills IMAGE_FILES
 * with a title item followed by that day's image items, and ImageAdapter renders that single list
 * with two row layouts. Tapping an image opens ImagePagerActivity on the same folder, and
 * long-pressing deletes the file after confirmation. A storage-permission grant clears the list
 * and rebuilds it.
 */
package com.valmefen.ipcmate.imgloader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Yutian.WiFiDoorbell.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 
 * Lists the saved visitor snapshots grouped by date, with a title row for each day.
 */ 
public class ImageListActivity extends AbsListViewBaseActivity { 
	/**
	 * Display settings shared by every image row; they are built in onCreate before the adapter is
	 * attached, so getView never sees this null.
	 */
	DisplayImageOptions options; 
	
	private ImageAdapter adapter; 
	private ImageButton btn_back; 
	private TextView tv_toptitle; 
	   /**
	    * Request code checked in onRequestPermissionsResult; results for any other code are
	    * ignored.
	    */
	   private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
	   @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	       switch (requestCode) {
	           case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
	               // If request is cancelled, the result arrays are empty.
	               if (grantResults.length <= 0 || grantResults[0] !=
	                       PackageManager.PERMISSION_GRANTED) {
	                   Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
	               } else {
	                   // setImagesPath only appends, so both lists are emptied first; otherwise
	                   // the rows found by the scan in onCreate would appear twice.
	                   IMAGE_FILES.clear();
	                   IMAGE_FILES_TAG.clear();
	                   setImagesPath(imagesPath);
	                   // The adapter reads IMAGE_FILES directly, so the ListView must be told that
	                   // the backing list changed.
	                   adapter.notifyDataSetChanged();
	               }
	               break;
	   
	           default:
	               break;
	       }
	   }
	
    /**
     * These values double as ListView view types, so they must stay within 0 to
     * getViewTypeCount()-1.
     */
    private final int VIEW_TITLE_ITEM = 0;  
    private final int VIEW_IMAGE_ITEM = 1;  
    private String imagesPath; 
    /**
     * Flat backing list for the adapter: each day's title item is followed by its image items, so
     * adapter positions index this list directly.
     */
    private final List<ImageItem> IMAGE_FILES = new ArrayList<>(); 
    /**
     * Distinct "YYYY-MM-DD" strings in the order first met in the reverse-sorted names, one per
     * title row.
     */
    private final List<String> IMAGE_FILES_TAG = new ArrayList<>(); 
    
    @Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_imagelist); 
		
		// The request is asynchronous; the scan below still runs now, and a later grant rescans
		// through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
		
		// The loader singleton is initialised here, before any row can call displayImage.
		initImageLoader(this); 
		tv_toptitle = (TextView) findViewById(R.id.top_title_name); 
		tv_toptitle.setText(getText(R.string.txt_visitorhistory).toString()); 
		btn_back = (ImageButton) findViewById(R.id.btn_back); 
		
		btn_back.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				finish(); 
			}
		}); 
		
		// The launching intent must carry the folder under "images_path"; it is kept for the
		// rescan after a permission grant and for the pager.
		imagesPath = getIntent().getExtras().getString("images_path"); 
		setImagesPath(imagesPath); 
		// Stub, empty and error drawables cover the loading states, and RGB_565 stores two bytes
		// per pixel instead of four, halving each cached bitmap.
		options = new DisplayImageOptions.Builder() 
                .showImageOnLoading(R.drawable.ic_stub) 
                .showImageForEmptyUri(R.drawable.ic_empty) 
                .showImageOnFail(R.drawable.ic_error) 
                .cacheInMemory(true)         //默认值为自定义的imageLoaderConfig中的setDefaultDisplayImageOptions(...)配置 
                .cacheOnDisc(true) 
                .considerExifParams(true) 
                .bitmapConfig(Bitmap.Config.RGB_565) 
                .build(); 
		listView = (ListView) findViewById(R.id.imglist); 
		adapter = new ImageAdapter(); 
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				// Title rows are disabled in isEnabled, so only image rows, which carry a path,
				// reach this handler.
				startImagePagerActivity(IMAGE_FILES.get(position).getImgPath()); 
			}
		}); 
		listView.setOnItemLongClickListener(listViewOnItemLongClickListener);
	}
    
    private void initImageLoader(Context context) { 
    	ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this); 
    	ImageLoader.getInstance().init(config); 
	} 
	
	/**
	 * The file and its row are removed only after the user confirms, using the position captured
	 * at the moment of the long press.
	 */
	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, final int position,
				long id) {
			new AlertDialog.Builder(ImageListActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getText(R.string.tips_warning))
			.setMessage(getText(R.string.txtConfirmDelete))
			.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// strip the "file://" prefix to get the file system path
					File file = new File(IMAGE_FILES.get(position).getImgPath().substring(7,IMAGE_FILES.get(position).getImgPath().length()));
					file.delete();
					IMAGE_FILES.remove(position);
					adapter.notifyDataSetChanged();
				}
			}).setNegativeButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
			// Returning true consumes the long press, so no ordinary click fires after it.
			return true;
		}
	};
	
	/**
	 * Accepts only names that begin with "VST" and end in ".jpg" or ".png"; setImagesPath then
	 * reads the date at indexes 4-11 and the time at 13-18.
	 */
	private final static FilenameFilter IMAGE_FILTER = new FilenameFilter() { 
		@Override 
		public boolean accept(File dir, String filename) { 
			return filename.startsWith("VST") && (filename.endsWith(".jpg") || filename.endsWith(".png")); 
		}
	}; 
	
	/**
	 * Appends to IMAGE_FILES and IMAGE_FILES_TAG without clearing them, so a caller that rescans
	 * must clear both first; an unreadable or empty folder leaves both untouched.
	 */
	public final synchronized void setImagesPath(String path) { 
		File folder = new File(path); 
		String[] files = folder.list(IMAGE_FILTER); 
		// list returns null when the path is not a readable directory.
		boolean ret = ((files != null) && (files.length > 0)); 
		if(!ret) return; 
		// Descending string order puts later YYYYMMDD values first, so the days and the images
		// under each day run newest first.
		Arrays.sort(files, Collections.reverseOrder()); 
		for(String item:files) { 
			// For a name laid out as "VST_YYYYMMDD_hhmmss.jpg", indexes 4-7, 8-9 and 10-11 become
			// "YYYY-MM-DD".
			String mdate = item.substring(4, 8)+"-"+item.substring(8, 10)+"-"+item.substring(10, 12); 
			// Both branches add mdate only when it is not yet present, which gives one tag per
			// distinct day.
			if(IMAGE_FILES_TAG.size()>0) { 
				 if(!IMAGE_FILES_TAG.contains(mdate)) 
					 IMAGE_FILES_TAG.add(mdate); 
			} else { 
				IMAGE_FILES_TAG.add(mdate); 
			} 
		} 
		// Each tag emits one title item, then every file whose parsed date matches it, so all the
		// files are rescanned once per tag.
		for(int i=0;i<IMAGE_FILES_TAG.size();i++) { 
			ImageItem item = new ImageItem(); 
			item.setImgDatetype(VIEW_TITLE_ITEM); 
			item.setImgDate(IMAGE_FILES_TAG.get(i)); 
			IMAGE_FILES.add(item); 
			for(String mitem:files) { 
				String checkdate=mitem.substring(4, 8)+"-"+mitem.substring(8, 10)+"-"+mitem.substring(10, 12);
				// Indexes 13-14, 15-16 and 17-18 become "hh:mm:ss".
				String checktime=mitem.substring(13, 15)+":"+mitem.substring(15, 17)+":"+mitem.substring(17, 19);
				if(checkdate.equalsIgnoreCase(IMAGE_FILES_TAG.get(i))) { 
					ImageItem imageitem = new ImageItem(); 
					imageitem.setImgDatetype(VIEW_IMAGE_ITEM); 
					imageitem.setImgTime(checktime); 
					imageitem.setImgDate(checkdate); 
					imageitem.setImgPath("file://"+path+"/"+mitem); 
					
					IMAGE_FILES.add(imageitem); 
				} 
			} 
		} 
	} 
	
	/**
	 * Passes the folder, the tapped image's URI and the same "VST" prefix, so the pager can build
	 * its own list and open at this image.
	 */
	private void startImagePagerActivity(String mCurrentImg) { 
		Intent intent = new Intent(this, ImagePagerActivity.class); 
		intent.putExtra("images_path", imagesPath);
		intent.putExtra("current_imgpath", mCurrentImg);
		intent.putExtra("images_filter", "VST");
		startActivity(intent); 
	}
	
	/**
	 * Adapter over IMAGE_FILES that uses each item's type to choose between a date header layout
	 * and an image row layout.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override 
		public int getCount() { 
			return IMAGE_FILES.size(); 
		} 
		@Override 
		public Object getItem(int position) { 
			return null; 
		} 
		@Override 
		public long getItemId(int position) { 
			return position; 
		} 

		@Override 
		public int getItemViewType(int position) { 
			// Two view types let ListView recycle header rows and image rows separately, so a
			// convertView passed to getView already has the layout for its type.
			return IMAGE_FILES.get(position).getImgDatetype(); 
		} 

		@Override 
		public int getViewTypeCount() { 
			return 2; 
		} 

		@Override 
		public boolean isEnabled(int position) { 
			// Headers report disabled, so they ignore taps and can't be selected; image rows defer
			// to the base class.
			return IMAGE_FILES.get(position).getImgDatetype()==VIEW_TITLE_ITEM?false:super.isEnabled(position); 
		} 

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			final ViewHolder holder; 
			final int type = getItemViewType(position); 
			// Children are inflated and looked up only for a new view; a recycled view reuses the
			// holder stored in its tag.
			if (convertView == null) { 
				if(type==VIEW_TITLE_ITEM) 
					convertView = getLayoutInflater().inflate(R.layout.item_list_tag, parent, false); 
				else 
					convertView = getLayoutInflater().inflate(R.layout.item_list_image, parent, false); 
				holder = new ViewHolder(); 
				assert convertView != null; 
				if(type==VIEW_TITLE_ITEM) 
					holder.imgDate= (TextView) convertView.findViewById(R.id.itemTitle); 
				else { 
					holder.imageView = (ImageView) convertView.findViewById(R.id.image); 
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress); 
					holder.imageChecked = (ToggleButton) convertView.findViewById(R.id.tgbtn_checked); 
					holder.imgTime = (TextView) convertView.findViewById(R.id.textDate); 
				} 
				convertView.setTag(holder); 
			} else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			if(type == VIEW_TITLE_ITEM) 
				holder.imgDate.setText(IMAGE_FILES.get(position).getImgDate()); 
			else { 
				holder.imgTime.setText(IMAGE_FILES.get(position).getImgTime()); 
				// The holder is final so that the listeners below update this row's progress bar.
				imageLoader.displayImage(IMAGE_FILES.get(position).getImgPath(), holder.imageView, options, new SimpleImageLoadingListener(){ 
					@Override 
					public void onLoadingStarted(String imageUri, View view) { 
						holder.progressBar.setProgress(0); 
						holder.progressBar.setVisibility(View.VISIBLE); 
					} 
					@Override 
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) { 
						holder.progressBar.setVisibility(View.GONE); 
					} 
					@Override 
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
						holder.progressBar.setVisibility(View.GONE); 
					} 
				}, new ImageLoadingProgressListener(){ 
					@Override 
					public void onProgressUpdate(String imageUri, View view, int current, int total) { 
						// Scales the progress to 0-100; for example, current 50 of total 200 gives
						// 25.
						holder.progressBar.setProgress(Math.round(100.0f * current / total)); 
					} 
				}); 
			} 
			return convertView; 
		} 
		/**
		 * Caches the child views of one row; header rows fill only imgDate, and image rows fill
		 * the other four fields.
		 */
		class ViewHolder { 
			TextView imgDate; 
			TextView imgTime; 
			ImageView imageView; 
			ToggleButton imageChecked; 
			ProgressBar progressBar; 
		} 
	} 
}
