/*
 * Shows the downloaded and downloadable albums as a list whose last row is a built-in album, and
 * handles downloading, re-downloading and deleting them. onCreate loads the album list and
 * onResume attaches AlbumAdapter, which adds the extra built-in row. Tapping the built-in row
 * opens HomeAlbum and tapping a downloaded album opens HomeAlbumSingle. Tapping any other album
 * asks for confirmation; HttpCenter.getAlbumSingle then reports to itemHandler, which starts
 * HttpCenter.downloadMovie with the progress, completion and retry handlers. The static
 * MySharedPreferences fields mId, mNum and downloading carry the chosen album and a
 * one-download-at-a-time flag between these callbacks, while per-album "exists" flags in the
 * settings record finished downloads.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.base.TheApplication;
import com.zalneno.crazy.http.HttpCenter;
import com.zalneno.crazy.http.InfoAlbum;
import com.zalneno.crazy.http.InfoItem;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.zalneno.crazy.progress.DownloadObject;
import com.zalneno.crazy.progress.DownloadRegister;
import com.zalneno.crazy.widget.MyImageView;

import java.io.File;
import java.util.List;

public class Album extends TheActivity {

	private static final String TAG = "Album.java";
    public ListView        listView;    // 专辑列表
    public AlbumAdapter    albumAdapter;
	/**
	 * The adapter and the delete thread share this list. It stays null if loading fails, and
	 * getCount then reports only the built-in row.
	 */
	private List<InfoAlbum> mAlbumList;// 专辑列表数据
	private Dialog downloadAlbumDialog;// 下载专辑提示
    private Dialog deleteAlbumDialog;// 删除专辑提示
    private Dialog reDownloadAlbumDialog;// 重新下载
	
	/**
	 * 初始化控件，动态创建项数据
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// the app firstIndex init 
		firstIndex1 = shared.settings.getBoolean(MySharedPreferences.FristIndex1, true);
		if (firstIndex1) {
			Log.d(TAG, "===============Album 专题第一次初始化===============");
		    shared.settings.edit().putBoolean(MySharedPreferences.FristIndex1, false).commit();
		    TheApplication.shared = new MySharedPreferences(getApplicationContext());
		    shared = TheApplication.shared;
	    }
		
		setContentView(R.layout.album);
		// Writes the FristAlbum flag as false each time the screen is created.
		shared.settings.edit().putBoolean(MySharedPreferences.FristAlbum, false).commit();
		listView = (ListView) findViewById(R.id.extra_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		try {
			// If loading throws, the exception is ignored and mAlbumList keeps its previous value.
			mAlbumList = InfoAlbumManager.loadAlbumList();// 读取已有的专题
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		 // The adapter is built only on the first resume. Later resumes just notify it, so that
		 // rows re-read the exists flags and completion counts.
		 if(albumAdapter == null){
	        	albumAdapter = new AlbumAdapter(Album.this, mAlbumList);
	        	listView.setAdapter(albumAdapter);
	        }
	        
		albumAdapter.notifyDataSetChanged();// 更新UI
	}

	/**
	 * 专辑列表点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			playInputVoice();
			int albumId = -1;
			// For the built-in row, get(position) is past the end of the list, so the catch stores
			// -1. A null list or a non-numeric id also ends up as -1.
			try {
				albumId = Integer.parseInt(mAlbumList.get(position).getaId());
				MySharedPreferences.mId = albumId;
			} catch (Exception e) {
				MySharedPreferences.mId = -1;
			}
			MySharedPreferences.mNum = position;
			// A count of 1 means the list is empty, so the only row is the built-in album, the
			// same case as the last row below.
			if (parent.getCount() == 1) {
				Intent intent = new Intent(Album.this, HomeAlbum.class);
				intent.putExtra("AlbumId", -1);
				startActivity(intent);
			} else if (position == parent.getCount() - 1) {
				Intent intent = new Intent(Album.this, HomeAlbum.class);
				intent.putExtra("AlbumId", -1);
				startActivity(intent);
			} else {
				try {
					// The key is AlbumExist followed by the album id; for id 7 that is AlbumExist
					// + "7". saveExistList sets it once a download completes.
					boolean exist = shared.settings.getBoolean(MySharedPreferences.AlbumExist + albumId, false);
					if(exist){
						Log.d(TAG, "进入游戏!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
						Intent intent = new Intent(Album.this, HomeAlbumSingle.class);
						intent.putExtra("AlbumId", albumId);
						intent.putExtra("AlbumNum", position);
						startActivity(intent);
					}else{
						try {
							// While another download is running, tapping an album that has not
							// been downloaded does nothing.
							if(!MySharedPreferences.downloading)// 判断是否正在下载
								showDownloadAlbumDialog(mAlbumList.get(position).getaSize());
						} catch (Exception e) {
						}
					}
					
				} catch (Exception e) {
					Log.e(TAG, "进入游戏错误!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
				}
			}
		}
	};
	
	/**
	 * 长按列表，下载过程中提示重新下载
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A long press records the album id (-1 if it cannot be parsed) and its row, just as a
			// tap does. Only non-built-in rows do anything further, and only while a download is
			// in progress.
			int deleteId = -1;
			try {
				deleteId = Integer.parseInt(mAlbumList.get(position)
						.getaId());
			} catch (Exception e) {
			}
			MySharedPreferences.mId = deleteId;
			MySharedPreferences.mNum = position;
			if(parent.getCount() == 1){
			}else if (position == parent.getCount() - 1){
			}else{
				if(MySharedPreferences.downloading){
					playInputVoice();
					showReDownloadAlbumDialog();
				}
			}
			return false;
		}
	};

    /**
     * Receives the album's item list in msg.obj and its id in arg1. It sets the downloading flag
     * before the download starts, so taps made during the download are ignored.
     */
    private Handler itemHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		@SuppressWarnings("unchecked")
			List<InfoItem> itemList = (List<InfoItem>) msg.obj;
    		int albumId = msg.arg1;
    		MySharedPreferences.downloading = true;
    		HttpCenter.downloadMovie(downloadMovieHandler,showProgressHandler,redownloadHandler,itemList,albumId);
    	};
    };
	
    /**
     * 重新下载
     */
    private Handler redownloadHandler = new Handler(){
    	// downloadMovie is given this handler as its retry path. Requesting the album again ends
    	// in itemHandler, which starts the download over.
    	public void handleMessage(android.os.Message msg) {
    		Log.e(TAG, "重新开始下载！！！！！");
    		HttpCenter.getAlbumSingle(itemHandler);
    	};
    };
	
    /**
     * 删除专辑回调
     */
	private Handler deleteHandler = new Handler(){
		
		// Runs on the main thread after deleteAlbum's worker thread finishes. It reloads the list
		// from the manager and installs a fresh adapter instead of notifying the old one.
		public void handleMessage(android.os.Message msg) {
			try {
				mAlbumList = InfoAlbumManager.loadAlbumList();
			} catch (Exception e) {
			}
			albumAdapter = new AlbumAdapter(Album.this, mAlbumList);
			listView.setAdapter(albumAdapter);
		};
	};
	
	/**
	 * 显示专辑下载时提示
	 */
	private void showDownloadAlbumDialog(String albumSize){
		// The dialog is rebuilt on every call because its message contains the album size. Since
		// it cannot be cancelled, only its two buttons close it.
		downloadAlbumDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.album_download1)
				.setMessage(getString(R.string.album_download2,albumSize))
				.setNegativeButton(R.string.cancel, 
						new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})	
				.setPositiveButton(R.string.ok, 
						new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// Confirming starts the chain getAlbumSingle → itemHandler →
						// downloadMovie; the AlertDialog dismisses itself after the button is
						// pressed.
						HttpCenter.getAlbumSingle(itemHandler);
					}
				})
				.create();
		downloadAlbumDialog.setCancelable(false);
		downloadAlbumDialog.setCanceledOnTouchOutside(false);
		downloadAlbumDialog.show();
	}
	
	/**
     * 显示专辑删除时提示
     */
    private void showDeleteAlbumDialog(){
    	// Built once and then reused. Confirming clears the downloading flag and deletes the album
    	// whose id is in MySharedPreferences.mId.
    	if(deleteAlbumDialog == null){
    		deleteAlbumDialog = new AlertDialog.Builder(this)
    		.setMessage(R.string.album_delete)
    		.setNegativeButton(R.string.cancel, 
    				new DialogInterface.OnClickListener() {
    			
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		})	
    		.setPositiveButton(R.string.ok, 
    				new DialogInterface.OnClickListener() {
    			
    			public void onClick(DialogInterface dialog, int which) {
    				MySharedPreferences.downloading = false;
    				deleteAlbum(deleteHandler);
    			}
    		})
    		.create();
    		deleteAlbumDialog.setCancelable(false);
    		deleteAlbumDialog.setCanceledOnTouchOutside(false);
    	}
    	deleteAlbumDialog.show();
    }
    
    /**
     * 下载过程中重新下载提示
     */
    private void showReDownloadAlbumDialog(){
        // Built once and then reused. Confirming only clears the downloading flag, which lets a
        // tap on an album that has not been downloaded show the download prompt again.
        if(reDownloadAlbumDialog == null){
		 reDownloadAlbumDialog = new AlertDialog.Builder(this)
		         .setMessage(R.string.album_redownload)
			 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})	
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
				public void onClick(DialogInterface dialog, int which) {
					MySharedPreferences.downloading = false;
				}
			})
			.create();
        	reDownloadAlbumDialog.setCancelable(false);
        	reDownloadAlbumDialog.setCanceledOnTouchOutside(false);
        }
        reDownloadAlbumDialog.show();
    }
	
	
	/**
	 * 专辑下载回调
	 */
	private Handler downloadMovieHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// arg1 holds the id of the finished album. The loop looks up its row, keeping the last
			// match, and leaves -1 if none is found.
			int albumId = msg.arg1;
			int albumNumId = -1;
			for(int i=0;i < mAlbumList.size();i++){
				if(Integer.parseInt(mAlbumList.get(i).getaId()) == albumId){
					albumNumId = i;
				}
			}
			
			// The exists flag is stored only when the row was found, so a later tap opens the
			// album instead of offering the download.
			if (albumNumId >= 0)
				saveExistList(albumNumId);
			
			// 刷新列表,getChildAt 按屏幕上的行数，减去第一个可见的位置；不在屏幕上的行滑回来时由 getView 更新
			View viewItem = listView.getChildAt(albumNumId - listView.getFirstVisiblePosition());
			if (viewItem != null) {
				viewItem.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);// 先隐藏掉进度条
				TextView btn_unlock = (TextView) viewItem.findViewById(R.id.btn_unlock);
				btn_unlock.setText(getString(R.string.album_play));
				btn_unlock.setBackgroundColor(getResources().getColor(R.color.album_btn_bg2));
			}
            // Cleared even when no row matched, so that another download can start.
            MySharedPreferences.downloading = false;
		};
	};
	
	/**
     * 专辑下载显示进度回调
     */
    private Handler showProgressHandler = new Handler(){
    	// Only makes the row's progress bar visible; the percentage itself comes through
    	// AlbumItem.updateProgress. If the row is off-screen, viewItem is null and the exception
    	// is caught and printed.
    	public void handleMessage(android.os.Message msg) {
    		try {
    			int albumId = msg.arg1;
    			int albumNumId = -1;
    			for(int i=0;i < mAlbumList.size();i++){
    				if(Integer.parseInt(mAlbumList.get(i).getaId()) == albumId){
    					albumNumId = i;
    				}
    			}
    			// 刷新列表,getChildAt 按屏幕上的行数，减去第一个可见的位置
    			View viewItem = listView.getChildAt(albumNumId - listView.getFirstVisiblePosition());
    			viewItem.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	};
    };
    
    /**
     * 存入专题存在标记信息
     */
    private void saveExistList(int sum) {
    		// sum is an index into mAlbumList. The flag is keyed by that album's id, matching the
    		// lookups in the click listener and getView.
    		shared.settings.edit().putBoolean(MySharedPreferences.AlbumExist + mAlbumList.get(sum).getaId(), true).commit();
	}
	
	/** ===============================核心数据=============================== */
	
	// 专辑item Adapter
	public class AlbumAdapter extends BaseAdapter{
		
		public Context mContext;
	    private List<InfoAlbum> albumList;
		public AlbumAdapter(Context context,List<InfoAlbum> list){
			mContext = context;
			albumList = list;
		}
		
		public int getCount() {
			int count = 1;
			try {
				// One row for each album plus the built-in album, which is always last. For
				// example, 3 albums give 4 rows, and a null list gives 1.
				count = albumList.size()+1;// 多增加一个默认专辑
			} catch (Exception e) {
			}
			return count;
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row view is inflated on every call and convertView is not reused, so rows
			// registered with DownloadRegister are the ones most recently built.
			View albumItemView = new AlbumItem(mContext);
			AlbumItem albumItem = (AlbumItem) albumItemView;
			// Both of the first two branches draw the built-in album. Its total is the last entry
			// of nums_a1; with a total of 30 and 12 solved it shows "12/30", or "30/30" once
			// over_a1 is set.
			if(getCount() == 1){
				// 默认第一个专辑，不需要初始化
				albumItem.albumTag.setVisibility(View.INVISIBLE);
				albumItem.unlock.setText(getString(R.string.album_play));
				albumItem.unlock.setBackgroundColor(getResources().getColor(R.color.album_btn_bg2));
				if(shared.over_a1){
					albumItem.albumSum.setText(MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1] + "/" + MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1]);
				}else{
					albumItem.albumSum.setText(shared.hasSuccess_a1+ "/" + MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1]);
				}
			}else if(position == getCount() - 1 ){
				// 默认专辑，不需要初始化
				albumItem.albumTag.setVisibility(View.INVISIBLE);
				albumItem.unlock.setText(getString(R.string.album_play));
				albumItem.unlock.setBackgroundColor(getResources().getColor(R.color.album_btn_bg2));
				if(shared.over_a1){
					albumItem.albumSum.setText(MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1] + "/" + MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1]);
				}else{
					albumItem.albumSum.setText(shared.hasSuccess_a1+ "/" + MySharedPreferences.nums_a1[MySharedPreferences.nums_a1.length - 1]);
				}
			}else{
				// 其他需要网络获取的专辑，进行进行初始化
				if (albumItemView == null){
					albumItemView = new AlbumItem(mContext);
				}
				albumItem = (AlbumItem) albumItemView;
				InfoAlbum albumBean = albumList.get(position);
				// The exists flag decides whether the button shows play or unlock.
				boolean existAlbum = shared.settings.getBoolean(MySharedPreferences.AlbumExist + mAlbumList.get(position).getaId(), false);
				albumItem.init(albumBean,existAlbum,position);
			}
			return albumItemView;
		}
	}
	
	// 专辑 item
	public class AlbumItem extends LinearLayout implements DownloadObject {
        
        public MyImageView     img;            // 左侧图片
        public ImageView       img_p;          // 测试图片
        public TextView        albumTag;       // hot
        public TextView        albumTitle;     // 专题标题
        public TextView        albumDesc;      // 专题描述
        public TextView        albumSum;       // 专题已经完成数量统计
        public ProgressBar     progressBar;    // 进度条
        public TextView        unlock;         // 解锁按钮
        public LinearLayout    titleLayout;    // 标题区域
        
        private int mSum;// 专辑总数量

        /**
         * Builds the row from code with no XML attributes.
         */
        public AlbumItem(Context context){
        	this(context, null);
        }

        public AlbumItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.album_item, this);
			
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			unlock = (TextView) findViewById(R.id.btn_unlock);
			img = (MyImageView) findViewById(R.id.img);
			img_p = (ImageView) findViewById(R.id.img_p);
			albumTag = (TextView) findViewById(R.id.album_tag);
			albumTitle = (TextView) findViewById(R.id.album_title);
			albumDesc = (TextView) findViewById(R.id.album_desc);
			albumSum = (TextView) findViewById(R.id.album_sum);
			titleLayout = (LinearLayout) findViewById(R.id.title_layout);
			// Sizes come from padding. With padding 10, the image is 190 wide and 1710/16 = 106
			// high, img_p is 2280/16 = 142 high and the title area is 570/16 = 35 high, all using
			// integer division.
			img.getLayoutParams().width = padding*19;
			img.getLayoutParams().height =  (img.getLayoutParams().width * 9) / 16;
			img_p.getLayoutParams().width = padding*19;
			img_p.getLayoutParams().height =  (img.getLayoutParams().width * 12) / 16;
			titleLayout.getLayoutParams().height =  (img.getLayoutParams().width *3) / 16;
        }
        
        /**
         * 初始化专辑data
         * @param isExist : 已存在就进行游戏
         * @param i : 获取项数
         */
        public void init(InfoAlbum data, boolean isExist,int i){
        	// Registers this row under the album id so that the download code can call
        	// updateProgress on it.
        	DownloadRegister.register(data.getaId(), this);
        	img.setImageBitmap( CrazyHelper.getAlbumImg(data.getaPath()) );
        	// A null or blank tag hides the label.
        	if(data.getaTag() == null || data.getaTag().trim().length() == 0){
        		albumTag.setVisibility(View.INVISIBLE);
        	}else{
        		albumTag.setVisibility(View.VISIBLE);
        		albumTag.setText(data.getaTag());
        	}
        	albumTitle.setText(data.getaName());
        	albumDesc.setText(data.getaDesc());
        	albumSum.setText("0/" + data.getaSum());
        	// aSum must be a decimal integer, or parseInt throws out of getView. It also must not
        	// be zero, because updateProgress divides by it.
        	mSum = Integer.parseInt(data.getaSum());
        	if(isExist){
        		unlock.setText(getString(R.string.album_play));
        		unlock.setBackgroundColor(getResources().getColor(R.color.album_btn_bg2));
        	}else{
        		unlock.setText(getString(R.string.album_unlock));
        		unlock.setBackgroundColor(getResources().getColor(R.color.album_btn_bg1));
        	}
        	
        	
        	// Completion state is read from shared.aOver and shared.ahasSuccess by row position. A
        	// missing entry counts as not finished, and the count falls back to "0/total".
        	boolean albumOver = false;
        	try {
        		albumOver = shared.aOver.get(i);
			} catch (Exception e) {
			}
           if(albumOver){
        		albumSum.setText(data.getaSum() + "/" + data.getaSum());
        	}else{
        		try {
        			albumSum.setText(shared.ahasSuccess.get(i) + "/" + data.getaSum());
				} catch (Exception e) {
					albumSum.setText("0/" + data.getaSum());
				}
        	}
        }

		public void updateProgress(int p) {
			// Converts the number of items done into a percentage. Multiplying before dividing
			// keeps precision: p = 3 of mSum = 12 gives 300/12 = 25.
			int pro = p * 100/mSum;
			progressBar.setProgress(pro);
			Log.i(TAG, "updateProgress >>>>>>>>>>>>>>>>>>>>>>> " + pro);
		}
	}
	
	/** ===============================基本方法====================================================== */
	
	/**
	 * 删除指定专题
	 * @param handler 回调
	 */
	protected void deleteAlbum(final Handler handler) {
		// Deletion runs on a worker thread so the file removal stays off the UI thread. For mId 7
		// the folder is BasePath + "a7" + File.separator.
		Thread thread = new Thread(){
			public void run() {
				String dirPath  = BasePath + "a" + MySharedPreferences.mId + File.separator;
				delFolder(dirPath);
				int delNumId = -1;
				// mId must match an album in the list. Otherwise delNumId stays -1 and get(-1)
				// throws on this thread.
				for(int i=0;i < mAlbumList.size();i++){
					if(MySharedPreferences.mId == Integer.parseInt(mAlbumList.get(i).getaId())){
						delNumId = i;
					}
				}
				InfoAlbum albumBean = mAlbumList.get(delNumId);
				InfoAlbumManager.delAlbum(albumBean);
				// clear the album progress
				shared.deleteAlbumByNum(MySharedPreferences.mId);
				
				mAlbumList.remove(delNumId);
				// Posts to the handler so that the list is rebuilt on the main thread after the
				// album is removed from the list.
				handler.sendEmptyMessage(0);
			};
		};
		thread.start();
	}

}
