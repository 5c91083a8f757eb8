/*
 * Loads and saves the game's progress in one private SharedPreferences file: coins, the movie
 * indexes still pending in each section, passed and saved lists, one-time reward and dialog flags,
 * and parameters pushed from a server. Progress runs on three parallel tracks with the same
 * structure: the main track bounded by nums, the _a1 track bounded by nums_a1, and one track per
 * album taken from InfoAlbumManager. Album tracks are addressed by list position (album) in memory
 * and by aId in storage keys. The constructor reads everything into fields. success and pass calls
 * bump counters and then call a next method, which removes the current index from its pending
 * section; next then calls a goOn method, which picks the following index and commits. Lists are
 * stored as comma-joined strings through Array2String and String2Array.
 */
package com.zalneno.crazy.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalneno.crazy.R;
import com.zalneno.crazy.http.InfoAlbum;
import com.zalneno.crazy.http.InfoCover;
import com.zalneno.crazy.http.InfoPush;
import com.zalneno.crazy.manager.InfoAlbumManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySharedPreferences {
	
	/**
	 * When true, pass and help costs drop to 1, starting coins become 1000, and first starts at
	 * skip. It is read when the class loads for the two cost constants, so changing it later does
	 * not change them.
	 */
	public static boolean test=false;
	public static boolean auto=false;
	public static boolean input_random=true;
	public static int skip=677;
	public static boolean goToLast=false;
	public static boolean videoRandom=true;
	public static int auto_input_time=200;
	public static int auto_next_time=200;
	/**
	 * Fixed once at class initialisation from test: 100 coins normally, 1 under test.
	 */
	private final static int CoinsPassMovie=test?1:100;
	private final static int CoinsPerHelp=test?1:50;
	public static InfoCover cover;
	public static InfoPush push;
	public static int mId;
	public static int mNum;
	public static String lastPlayTime;
	public static String LastPlayTime="LastPlayTime";
	public static final String Name="Crazy Zalneno";
	public static final int VmovieApkCoins=100;
	public static final int MagicApkCoins=100;
	public static final int WeixinCoins=50;
	public static final int WeiboCoins=50;
	public static final int MarketCoins=100;
	public static final String Cover="Cover";
	public static final String Push="Push";
	public static final String Help_Movie="&type=0";
	public static final String Share_Movie="&type=1";
	private static final String ShowRenren="ShowRenren";
	private static final String LastAlarmTime="LastAlarmTime";
	private static final String GoToMarket="GoToMarket";
	private static final String FollowWeiXin="FollowWeiXin";
	private static final String DownloadVmovier="DownloadVmovier";
	private static final String DownloadMagic="DownloadMagic";
	private static final String FollowWeibo="FollowWeiboVmovier";
	private static final String ShareGameTime="ShareGameTime";
	private static final String Silent="Silent";
	private static final String ShowPassDialog="ShowPassDialog";
	private static final String ShowSaveDialog="ShowSaveDialog";
	private static final String CurrentIndex="CurrentIndex";
	private static final String HasRoar="HasRoar";
	public static final String YoumiScore="YoumiScore";
	private static final String OnLineParams_AllUserCount="AllUserCount";
	private static final String OnLineParams_Album_Tips="ZhifuTips";
	private static final String OnLineParams_Album_Content="ZhifuWeiboContent";
	public final static String AlbumList="AlbumList";
	public final static String AlbumId="AlbumId";
	public final static String AlbumNum="AlbumNum";
	public final static String AlbumExist="AlbumExist_";
	public final static String aSaveHelp="SaveHelp_";
	public final static String aHasSaveHelp="HasSaveHelp_";
	public final static String aSave="Save_";
	public final static String aPassAndSave="PassAndSave_";
	public final static String aPass="Pass_";
	public final static String aHasSuccess="HasSuccess_";
	public final static String aSuccessAndPass="SuccessAndPass_";
	public final static String aCurrentIndex="CurrentIndex_";
	private final static String OnLineParams_ShowYoumiAD="YoumiAD";
	private final static String OnLineParams_ShowMoreCoin="Youmi";
	private final static String OnLineParams_ShowMagicBox="MagicBox";
	private final static String OnLineParams_AllMovieCount="MovieExpertCloudTotalMovieNumber";
	private final static String OnLineParams_AllMovieCount_a1="MovieExpertCloudTotalMovieNumber_A1";
	public final static String FristIndex1="FristIndex1";
	private final static String CurrentIndex_A1="CurrentIndex_A1";
	private final static String HasSuccess_A1="HasSuccess_A1";
	private final static String HasSaveHelp_A1="HasSaveHelp_A1";
	private final static String PassAndSave_A1="PassAndSave_A1";
	private final static String SaveHelp_A1="SaveHelp_A1";
	private final static String SuccessAndPass_A1="SuccessAndPass_A1";
	private final static String Pass_A1="Pass_A1";
	public final static String HasSuccess="HasSuccess";
	private final static String HasSaveHelp="HasSaveHelp";
	private final static String SaveHelp="SaveHelp";
	private final static String SuccessAndPass="SuccessAndPass";
	private final static String Pass="Pass";
	public final static String FristAlbum="FristAlbum";
	private final static String Save="Save";
	private final static String PassAndSave="PassAndSave";
	public final static String FristIndex="FristIndex";
	public final static String CurrentCoins="CurrentCoins";
	/**
	 * Separator used by Array2String and String2Array for every stored list.
	 */
	private static final String Sign =",";
	public static final int[] VersionMovies={184,420,681};	
	/**
	 * Cumulative upper bounds of the main sections: section i covers indexes from nums[i-1] up to
	 * but not including nums[i]. For example, section 1 holds 10..29 and section 2 holds 30..183.
	 * The last value, 681, is the main track's total.
	 */
	private final static int[] nums={10,30,184,265,301,420,540,630,681};
	/**
	 * Preference keys for the pending list of main section i, matched to nums by position.
	 */
	private final static String Strs[]={"Easy","Normal","Hard","More1","More2","More3","More4","More5","More6"};
	/**
	 * Despite the initial text, each entry is overwritten in the constructor with the serialized
	 * pending list of that section. goOn and next write it back under Strs[i].
	 */
	private final static String Strstring[]={"EasyString","NormalString","HardString","More1String","More2String","More3String","More4String","More5String","More6String"};
	/**
	 * Bounds of the _a1 sections: [0,1), [1,6) and [6,10), with 10 as the total. Loops over
	 * Strs_a1 and Strstring_a1 use only as many entries as this array has.
	 */
	public final static int[] nums_a1={1, 6, 10};
	private final static String Strs_a1[]={"Z1","Z2","Z3","Z4","Z5","Z6","Z7","Z8","Z9"};
	private final static String Strstring_a1[]={"Z1_String","Z2_String","Z3_String","Z4_String","Z5_String","Z6_String","Z7_String","Z8_String","Z9_String",};
	/**
	 * Static, so every instance shares these tables and each constructor call replaces them. For
	 * each album it holds nine keys formed as aId plus a suffix from A_Strs.
	 */
	private static ArrayList<String[]> albumStrs;
	public static int mAlbumSum=0;
	private List<InfoAlbum> mAlbumList;
	/**
	 * Section bounds for each album, in the same cumulative form as nums. The last element of each
	 * array is that album's total.
	 */
	private static ArrayList<int[]> mAlbumNums;	
	private static ArrayList<String[]> albumStrstring;
	/**
	 * Pending indexes indexed by album, then by section. The serialized copy is kept in
	 * albumStrstring.
	 */
	private ArrayList<ArrayList<ArrayList<Integer>>> albumLists;
	private ArrayList<String> aPassString;
	private ArrayList<String> aSaveString;
	private ArrayList<String> aPassAndSaveString;
	public ArrayList<Integer> ahasSuccess;
	public ArrayList<Integer> asuccessAndPass;
	public ArrayList<Integer> acurrentIndex;	
	public ArrayList<Integer> aFirst;
	public ArrayList<Integer> aAllMovieInThisVersion;
	public ArrayList<Integer> aAllMovieCountNow;
	public ArrayList<Boolean> aOver;
	public ArrayList<Integer> atempIndex;
	public ArrayList<ArrayList<Integer>> aPassList;
	public ArrayList<ArrayList<Integer>> aSaveList;
	public ArrayList<ArrayList<Integer>> aPassAndSaveList;
    /**
     * Suffixes appended to an album id to name its section keys, for example "_A1" for section 0.
     * Only as many are used as the album has sections.
     */
    private final static String[] A_Strs={"_A1","_A2","_A3","_A4","_A5","_A6","_A7","_A8","_A9",};
    private final static String A_Strstring[]={"_A1_String","_A2_String","_A3_String","_A4_String","_A5_String","_A6_String","_A7_String","_A8_String","_A9_String"};
    public static boolean downloading=false;
    public int tempIndex;
	public final int AirweTime=5;
	private static final String TAG="MySharedPreferences.java";
	/**
	 * Thresholds on hasSuccess that getRank compares against in ascending order.
	 */
	public static final int Rank_0=30;
	public static final int Rank_1=60;
	public static final int Rank_2=100;
	public static final int Rank_3=150;
	public static final int Rank_4=184;
	public static final int Rank_5=400;
	
	/**
	 * buySuccess matches price values 2, 4 and 6 to coin grants of 200, 500 and 900.
	 */
	public static final int NUM_2=2;
	public static final int CoinsRMB_2=200;
	public static final int CoinsRMB_4=500;
	public static final int CoinsRMB_6=900;
	public static final int NUM_4=4;
	public static final int NUM_6=6;
	public static final int Cilongyin=150;
	public static final int GiveCoins=100*5;
	public static final int ShareGameCoins=50;

	private static final int CoinsPerMovie=5;
	private boolean over=false;
	private static final int DefaultTime=1;
	
	private String PassString="";
	private String SaveString="";
	private String PassAndSaveString="";
	public boolean over_a1=false;
	private String PassString_a1="";
	private String PassAndSaveString_a1="";
	/**
	 * The _a1 total is the last bound, 10. allMovieCountNow_a1 starts from it as well.
	 */
	public int allMovieInThisVersion_a1=nums_a1[nums_a1.length-1];
	public int allMovieCountNow_a1=allMovieInThisVersion_a1;
	public int allMovieInThisVersion=nums[nums.length-1];
	/**
	 * Default total user count, scaled by the installed versionCode. It is used when no server
	 * value has been stored.
	 */
	public int allUserInThisVersion=1358164*CrazyHelper.info.versionCode;
	public int allMovieCountNow=allMovieInThisVersion;
	public boolean hasDownloadVmovier=false;
	public boolean hasFollowWeibo=false;
	public boolean hasFollowWeixin=false;
	public boolean hasGoToMarket=false;
	public boolean hasDownloadMagic=false;
	public boolean showRenren=false;
	public boolean showSaveDialog=true;
	public boolean showPassDialog=true;
	public boolean silent=false;
	public boolean hasRoar=false;
	public boolean showMoreCoin=false;
	public boolean showMagicBox=false;
	public boolean showYoumiAD=false;
	/**
	 * Default for hasSuccess and successAndPass: 0 normally, or skip (677) under test, which
	 * starts the player near the end of the main track.
	 */
	public int first=test?skip:0;
	public int first_a1=0;
	public boolean roar=false;
	private ArrayList<ArrayList<Integer>> lists;
	private ArrayList<ArrayList<Integer>> lists_a1;
	public ArrayList<Integer> passList;
	public ArrayList<Integer> saveList;
	public ArrayList<Integer> passAndSaveList;
	public int hasSuccess_a1;
	public int currentIndex_a1;
	public int successAndPass_a1;
	public ArrayList<Integer> passList_a1;
	public ArrayList<Integer> passAndSaveList_a1;
	public int hasSuccess;
	public int successAndPass;
	public int currentIndex;
	public int currentCoins;
	public int allUserCountNow;
	public int shareGameTimes;
	public long lastAlarmTime;
	private Context context;
	public SharedPreferences settings;
	public int youmiScore=0;

	
	/**
	 * Reads all persisted state into fields. Album tracks come first inside a try block, so an
	 * exception for one album prints a stack trace and stops loading the remaining albums. The
	 * main and _a1 tracks load after the catch in every case.
	 */
	public MySharedPreferences(Context context){
		
		this.context=context;
		
		// Every key in this class lives in this single preferences file, opened in private mode.
		settings=context.getSharedPreferences(Name,Context.MODE_PRIVATE);
		try{
			
			mAlbumList=InfoAlbumManager.loadAlbumList();
			// Sets the static album count, which every per-album list below is sized against by
			// position.
			mAlbumSum=mAlbumList.size();
			
			albumLists=new ArrayList<ArrayList<ArrayList<Integer>>>();
			mAlbumNums=new ArrayList<int[]>();
			albumStrs=new ArrayList<String[]>();
			albumStrstring=new ArrayList<String[]>();
			aPassString=new ArrayList<String>();
			aSaveString=new ArrayList<String>();
			aPassAndSaveString=new ArrayList<String>();
			ahasSuccess=new ArrayList<Integer>();
			asuccessAndPass=new ArrayList<Integer>();
			acurrentIndex=new ArrayList<Integer>();	
			aFirst=new ArrayList<Integer>();
			aAllMovieInThisVersion=new ArrayList<Integer>();
			aAllMovieCountNow=new ArrayList<Integer>();
			aOver=new ArrayList<Boolean>();
			atempIndex=new ArrayList<Integer>();
			aPassList=new ArrayList<ArrayList<Integer>>();
			aSaveList=new ArrayList<ArrayList<Integer>>();
			aPassAndSaveList=new ArrayList<ArrayList<Integer>>();
			
			int aNum=0;
			for(int a=0;a<mAlbumSum;a++){
				// Starting value for the album's success counters when nothing is stored.
				aFirst.add(0);
				
				String aId=mAlbumList.get(a).getaId();
				
				// Key names are the album id plus a suffix. An id "7" gives "7_A1" through "7_A9",
				// one per possible section.
				String[] temps=new String[]{aId+A_Strs[0]
						,aId+A_Strs[1]
						,aId+A_Strs[2]
						,aId+A_Strs[3]
						,aId+A_Strs[4]
						,aId+A_Strs[5]
						,aId+A_Strs[6]
						,aId+A_Strs[7]
						,aId+A_Strs[8]};
				String[] temp1=new String[]{aId+A_Strstring[0]
						,aId+A_Strstring[1]
						,aId+A_Strstring[2]
						,aId+A_Strstring[3]
						,aId+A_Strstring[4]
						,aId+A_Strstring[5]
						,aId+A_Strstring[6]
						,aId+A_Strstring[7]
						,aId+A_Strstring[8]};
				albumStrs.add(temps);
				albumStrstring.add(temp1);
				InfoAlbum infoAlbum=mAlbumList.get(a);
				int[] ints;
				// Uses the album's own section bounds when available. If getaSections throws, the
				// album becomes one section covering all of aSum; for example, "25" gives {25}.
				try{
					ints=infoAlbum.getaSections();
				}catch(Exception e){
					ints=new int[]{Integer.parseInt(infoAlbum.getaSum())};
				}
				
				mAlbumNums.add(ints);
				// The last bound of the album is its total, which later decides when aOver becomes
				// true.
				aNum=mAlbumNums.get(a)[mAlbumNums.get(a).length-1];
				aAllMovieInThisVersion.add(aNum);
				
				atempIndex.add(0);
				
				ArrayList<ArrayList<Integer>> lists=new ArrayList<ArrayList<Integer>>();
				albumLists.add(lists);
			}
			// Both names now refer to the same list object, so a change through either one is
			// visible through the other.
			aAllMovieCountNow=aAllMovieInThisVersion;
			
			
			for(int a=0;a<mAlbumSum;a++){
				
				ArrayList<Integer> list_;
				String string_;
				int listNum=mAlbumNums.get(a).length;
				
				// Each album section defaults to its full range of indexes. With bounds {12,30},
				// section 1 defaults to 12..29. A stored string replaces the default when present.
				for(int i=0;i<listNum;i++)
				{
					int start=0;
					if (i>0){
						start=mAlbumNums.get(a)[i-1];
					}
					int end=mAlbumNums.get(a)[i];
					string_=settings.getString(albumStrs.get(a)[i], Array2String(getDefaultList(start, end)));
					list_=String2Array(string_);
					// The serialized form replaces the key-derived text, so goAlbumOn and
					// albumNext can write it back unchanged.
					albumStrstring.get(a)[i]=string_;
					albumLists.get(a).add(list_);
				}
				
				String aId=mAlbumList.get(a).getaId();
				
				// An empty default yields an empty list through String2Array.
				string_=settings.getString(aPass+aId,"");
				aPassString.add(string_);
				string_=settings.getString(aSave+aId,"");
				aSaveString.add(string_);
				string_=settings.getString(aPassAndSave+aId,"");
				aPassAndSaveString.add(string_);
				
				aPassList.add(String2Array(aPassString.get(a)));
				aSaveList.add(String2Array(aSaveString.get(a)));
				aPassAndSaveList.add(String2Array(aPassAndSaveString.get(a)));
				
				int arrint;
				
				arrint=settings.getInt(aHasSuccess+aId,aFirst.get(a));
				ahasSuccess.add(arrint);
				arrint=settings.getInt(aSuccessAndPass+aId,aFirst.get(a));
				asuccessAndPass.add(arrint);
				// Without a stored index, the album starts at a random index inside its first
				// section, 0 up to but not including the first bound.
				arrint=settings.getInt(aCurrentIndex+aId,(int)(Math.random()*mAlbumNums.get(a)[0]));
				acurrentIndex.add(arrint);
				
				currentCoins=settings.getInt(CurrentCoins,test?1000:0);
				
				// An album counts as finished once its success-and-pass count has reached its
				// total.
				boolean aTemp=asuccessAndPass.get(a)>=aAllMovieInThisVersion.get(a);
				aOver.add(aTemp);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		lists=new ArrayList<ArrayList<Integer>>(); 
		int listNum=nums.length;
		ArrayList<Integer> list;
		String string;
		// Same range scheme as the albums. For i = 2 the default list is 30..183.
		for(int i=0;i<listNum;i++)
		{
			int start=0;
			if (i>0){
				start=nums[i-1];
			}
			int end=nums[i];
			string=settings.getString(Strs[i], Array2String(getDefaultList(start, end)));
			list=String2Array(string);
			// From here on, Strstring[i] holds data, not a key name; goOn persists it under
			// Strs[i].
			Strstring[i]=string;
			lists.add(list);
		}
		
		lists_a1=new ArrayList<ArrayList<Integer>>(); 
		int listNum_a1=nums_a1.length;
		ArrayList<Integer> list_a1;
		String string_a1;
		for(int i=0;i<listNum_a1;i++)
		{
			int start_a1=0;
			if (i>0){
				start_a1=nums_a1[i-1];
			}
			int end_a1=nums_a1[i];
			string_a1=settings.getString(Strs_a1[i], Array2String(getDefaultList(start_a1, end_a1)));
			list_a1=String2Array(string_a1);
			Strstring_a1[i]=string_a1;
			lists_a1.add(list_a1);
		}
		
	
		PassString=settings.getString(Pass, "");
		SaveString=settings.getString(Save, "");
		PassAndSaveString=settings.getString(PassAndSave, "");
		
		passList=String2Array(PassString);
		saveList=String2Array(SaveString);
		passAndSaveList=String2Array(PassAndSaveString);
		
		
		PassString_a1=settings.getString(Pass_A1, "");
		PassAndSaveString_a1=settings.getString(PassAndSave_A1, "");
		hasSuccess_a1=settings.getInt(HasSuccess_A1, first_a1);
		// Outside test mode, the first _a1 index is random within section 0, which has bound 1, so
		// it is always 0.
		currentIndex_a1=settings.getInt(CurrentIndex_A1, test?first_a1:(int)(Math.random()*nums_a1[0]));
		successAndPass_a1=settings.getInt(SuccessAndPass_A1, first_a1);
		passList_a1=String2Array(PassString_a1);
		passAndSaveList_a1=String2Array(PassAndSaveString_a1);
		hasSuccess=settings.getInt(HasSuccess, first);
		successAndPass=settings.getInt(SuccessAndPass, first);

		// Outside test mode, the first main index is random within section 0, which is 0..9.
		currentIndex=settings.getInt(CurrentIndex, test?first:(int)(Math.random()*nums[0]));
		// A negative stored index is replaced by a section start: 184 while section 3 (184..263)
		// still has entries, otherwise 420.
		if(currentIndex<0)
		{
			if (lists.get(3).size()>0){
				currentIndex=184;
			}else{
				currentIndex=420;
			}
			
		}
		allMovieCountNow_a1=settings.getInt(OnLineParams_AllMovieCount_a1,allMovieInThisVersion_a1);
		allMovieCountNow_a1=nums_a1[nums_a1.length-1];
		if(currentIndex_a1<0)
		{
			if (lists_a1.get(3).size()>0){
				currentIndex_a1=184;
			}else{
				currentIndex_a1=420;
			}
			
		}
		currentCoins=settings.getInt(CurrentCoins,test?1000:0);
		allMovieCountNow=settings.getInt(OnLineParams_AllMovieCount,allMovieInThisVersion);
		allMovieCountNow=nums[nums.length-1];
		allUserCountNow=settings.getInt(OnLineParams_AllUserCount,allUserInThisVersion);
		hasFollowWeibo=settings.getBoolean(FollowWeibo, false);
		hasDownloadVmovier=settings.getBoolean(DownloadVmovier, false);
		hasDownloadMagic=settings.getBoolean(DownloadMagic, false);
		hasFollowWeixin=settings.getBoolean(FollowWeiXin, false);
		hasGoToMarket=settings.getBoolean(GoToMarket, false);
		// DefaultTime is 1, so a fresh install allows exactly one share reward.
		shareGameTimes=settings.getInt(ShareGameTime, DefaultTime);
		// Stored as a string of epoch milliseconds. A missing value defaults to the current time.
		lastPlayTime=settings.getString(LastPlayTime,String.valueOf(System.currentTimeMillis()));

		silent=settings.getBoolean(Silent, false);
		showSaveDialog=settings.getBoolean(ShowSaveDialog, true);
		showPassDialog=settings.getBoolean(ShowPassDialog, true);
		showMoreCoin=settings.getBoolean(OnLineParams_ShowMoreCoin, false);
		showMagicBox=settings.getBoolean(OnLineParams_ShowMagicBox, false);
		showYoumiAD=settings.getBoolean(OnLineParams_ShowYoumiAD, false);
		
		hasRoar=settings.getBoolean(HasRoar, false);
		showRenren=settings.getBoolean(ShowRenren, false);
		
		lastAlarmTime=settings.getLong(LastAlarmTime, 0);
		youmiScore=settings.getInt(YoumiScore, 0);
		
		// The finished flags are derived from counters, not stored on their own.
		over=successAndPass>=allMovieInThisVersion;
		over_a1=successAndPass_a1>=allMovieInThisVersion_a1;
		
		// setCover stores the cover's toString form, and this rebuilds it with InfoCover's string
		// constructor. The field is null when nothing is stored.
		String jStr=settings.getString(Cover, null);
		if (jStr==null){
			cover=null;
		}else{
			cover=new InfoCover(jStr);
		}
		jStr=settings.getString(Push, null);
		if (jStr==null){
			push=null;
		}else{
			push=new InfoPush(jStr);
		}
	}
	
	/**
	 * Updates the in-memory total and persists it synchronously with commit.
	 */
	public void setAllMovie(int totalMovies){
		allMovieCountNow=totalMovies;
		settings.edit().putInt(OnLineParams_AllMovieCount, totalMovies).commit();
	}
	public void setAlbumTips(String tips){
		settings.edit().putString(OnLineParams_Album_Tips, tips).commit();
	}
	
	public void setAlbumContent(String tips){
		settings.edit().putString(OnLineParams_Album_Content, tips).commit();
	}
	/**
	 * Falls back to a string resource when no server text has been stored.
	 */
	public String getAlbumTips(Context context){
		String s= settings.getString(OnLineParams_Album_Tips,context.getString(R.string.album_a1_desc));
		return s;
	}
	/**
	 * Falls back to a fixed built-in text when no server text has been stored.
	 */
	public String getAlbumContent(Context context){
		String s= settings.getString(OnLineParams_Album_Content,"\u6211\u5728#\u7535\u5f71\u8d85\u4eba#\u73a9\u901a\u5173\u4e86#\u7535\u5f71\u5236\u670d#\u4e13\u9898\uff01@\u793a\u4f8b\u8d26\u53f7");
		return s;
	}
	
	public void setAllUser(int totalUser){
		allUserCountNow=totalUser;
		settings.edit().putInt(OnLineParams_AllUserCount, totalUser).commit();
	}
	

	
	/**
	 * Counts a solved movie, awards CoinsPerMovie (5), then lets next drop the current index and
	 * move on; goOn or next commits the new coin total.
	 */
	public void success()
	{
		hasSuccess++;
		this.currentCoins+=CoinsPerMovie;
		next(false);
	}

	/**
	 * Same as success for the _a1 track.
	 */
	public void success_a1()
	{	
		hasSuccess_a1++;
		currentCoins+=CoinsPerMovie;
		next_a1(false);
	}

	/**
	 * aId builds the storage keys and album indexes the in-memory lists, so both must refer to the
	 * same album.
	 */
	public void albumSuccess(int aId, int album)
	{
		
		int aHasSuccess=ahasSuccess.get(album);
		aHasSuccess++;
		ahasSuccess.set(album, aHasSuccess);
		
		currentCoins+=CoinsPerMovie;
		albumNext(false,aId,album);
	}
	
	/**
	 * Any price other than 2, 4 or 6 adds nothing, but the unchanged total is still committed.
	 */
	public void buySuccess(int price) {
		if(price==NUM_2){
			currentCoins+=CoinsRMB_2;
		}else if(price==NUM_4){
			currentCoins+=CoinsRMB_4;
		}else if(price==NUM_6){
			currentCoins+=CoinsRMB_6;
		}
		
		settings.edit().putInt(CurrentCoins, currentCoins).commit();
	}
	
	/**
	 * Counts a success without coins or advancing. The new count is only written by a later goOn
	 * or next.
	 */
	public void passSuccess()
	{
		hasSuccess++;
	}
	
	public void passSuccess_a1()
	{
		hasSuccess_a1++;
	}

	/**
	 * Album version of passSuccess: raises the count in memory only.
	 */
	public void passAlbumSuccess(int aId, int album)
	{
		
		int aHasSuccess=ahasSuccess.get(album);
		aHasSuccess++;
		ahasSuccess.set(album, aHasSuccess);
		
	}
	
	
	/**
	 * Chooses the next main index and commits counters, coins, every section string and the pass
	 * string in one editor. It is reached from next whenever the track is not yet finished.
	 */
	public void goOn()
	{
		currentIndex=getNextIndex();
		// Test-only jump straight to the final bound.
		if(test&&goToLast)
			currentIndex=nums[nums.length-1];
		SharedPreferences.Editor e=settings.edit();
		
		e.putInt(HasSuccess, hasSuccess);
		e.putInt(SuccessAndPass, successAndPass);
		e.putInt(CurrentIndex, currentIndex);
		e.putInt(CurrentCoins, currentCoins);
				
		for(int i=0;i<nums.length;i++)
		{
			e.putString(Strs[i], Strstring[i]);
		}
		e.putString(Pass, PassString);
		e.commit();
		// getNextIndex returns the last bound, 681, only when nothing is pending. Real indexes run
		// 0..680, so this value signals completion.
		if (currentIndex==nums[nums.length-1]){
			over=true;
		}
		println();
	}

	/**
	 * _a1 version of goOn. The completion value is allMovieInThisVersion_a1, 10.
	 */
	public void goOn_a1()
	{
		currentIndex_a1=getNextIndex_a1();
		SharedPreferences.Editor e=settings.edit();

		e.putInt(HasSuccess_A1, hasSuccess_a1);
		e.putInt(SuccessAndPass_A1, successAndPass_a1);
		e.putInt(CurrentIndex_A1, currentIndex_a1);
		e.putInt(CurrentCoins, currentCoins);
				
		for(int i=0;i<nums_a1.length;i++)
		{
			e.putString(Strs_a1[i], Strstring_a1[i]);
		}
		e.putString(Pass_A1, PassString_a1);
		e.commit();
		if (currentIndex_a1==allMovieInThisVersion_a1){
			over_a1=true;
		}
		println();
	}
	/**
	 * Album version of goOn. acurrentIndex is updated before the commit so the stored index is the
	 * new one.
	 */
	public void goAlbumOn(int aId,int album)
	{
		int atempIndex=getAlbumNextIndex(aId,album);
		acurrentIndex.set(album, atempIndex);
		
		SharedPreferences.Editor e=settings.edit();
		e.putInt(aHasSuccess+aId, ahasSuccess.get(album));
		e.putInt(aSuccessAndPass+aId, asuccessAndPass.get(album));
		e.putInt(aCurrentIndex+aId, acurrentIndex.get(album));
		    		
		e.putInt(CurrentCoins, currentCoins);
		for(int i=0;i<mAlbumNums.get(album).length;i++)
		{
			e.putString(albumStrs.get(album)[i], albumStrstring.get(album)[i]);
		}
		e.putString(aPass+aId, aPassString.get(album));
		e.commit();
		
		// Compares with intValue because the list elements are Integer objects, and == on two
		// Integers compares references rather than numbers.
		if (acurrentIndex.get(album).intValue()==aAllMovieInThisVersion.get(album).intValue()){
			aOver.set(album, true);
		}
		println();
	}
	
	
	/**
	 * True once the player holds at least CoinsPassMovie (100, or 1 under test).
	 */
	public boolean canPass()
	{
		if (currentCoins>=CoinsPassMovie)	return true;
		return false;
	}
	public boolean canWapsPass(int coins)
	{
		if (coins>=CoinsPassMovie)	return true;
		return false;
	}
	/**
	 * Skips the current movie for coins. The index is added once to both the pass list and the
	 * pass-and-save list, and each is committed immediately. next(true) then advances, and the
	 * lower coin total is committed by goOn or by next's final write.
	 */
	public boolean pass()
	{
		if (currentCoins>=CoinsPassMovie)
		{
			currentCoins-=CoinsPassMovie;
			if(!passList.contains(currentIndex))
			{
				passList.add(currentIndex);
				PassString=Array2String(passList);
				settings.edit().putString(Pass, PassString).commit();
				
				passAndSaveList.add(currentIndex);
				PassAndSaveString=Array2String(passAndSaveList);
				settings.edit().putString(PassAndSave, PassAndSaveString).commit();
			}
			next(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Album version of pass. The album's lists are updated in place inside aPassList and
	 * aPassAndSaveList, and their strings are stored under keys built from aId.
	 */
	public boolean albumPass(int aId,int album)
	{
		if (currentCoins>=CoinsPassMovie)
		{
			currentCoins-=CoinsPassMovie;
			
			if(!aPassList.get(album).contains(acurrentIndex.get(album)))
			{
				aPassList.get(album).add(acurrentIndex.get(album));
				String str=Array2String(aPassList.get(album));
				aPassString.set(album, str);
				
				settings.edit().putString(aPass+aId, aPassString.get(album)).commit();
				
				aPassAndSaveList.get(album).add(acurrentIndex.get(album));
				str=Array2String(aPassAndSaveList.get(album));
				aPassAndSaveString.set(album, str);
				settings.edit().putString(aPassAndSave+aId, aPassAndSaveString.get(album)).commit();
			}
			albumNext(true,aId,album);
			return true;
		}
		return false;
	}
	
	/**
	 * Spends from an externally held balance: instead of deducting currentCoins, it sends the cost
	 * to mHandler as arg1. The pass-list bookkeeping and the advance match pass.
	 */
	public boolean passWaps(int coins,Handler mHandler)
	{
		if (coins>=CoinsPassMovie)
		{
			Message m=new Message();
			m.arg1=CoinsPassMovie;
			mHandler.sendMessage(m);
			
			if(!passList.contains(currentIndex))
			{
				passList.add(currentIndex);
				PassString=Array2String(passList);
				settings.edit().putString(Pass, PassString).commit();
				passAndSaveList.add(currentIndex);
				PassAndSaveString=Array2String(passAndSaveList);
				settings.edit().putString(PassAndSave, PassAndSaveString).commit();
			}
			next(true);
			return true;
		}
		return false;
	}
	
	/**
	 * _a1 version of pass, using the _a1 lists and keys.
	 */
	public boolean pass_a1()
	{
		if (currentCoins>=CoinsPassMovie)
		{
			currentCoins-=CoinsPassMovie;
			
			if(!passList_a1.contains(currentIndex_a1))
			{
				passList_a1.add(currentIndex_a1);
				PassString_a1=Array2String(passList_a1);
				settings.edit().putString(Pass_A1, PassString_a1).commit();
				
				passAndSaveList_a1.add(currentIndex_a1);
				PassAndSaveString_a1=Array2String(passAndSaveList_a1);
				settings.edit().putString(PassAndSave_A1, PassAndSaveString_a1).commit();
				
			}
			next_a1(true);
			return true;
		}
		return false;
	}
	public boolean canHelp()
	{
		if (currentCoins>=CoinsPerHelp)	return true;
		return false;
	}
	
	public boolean canWapsHelp(int wapsCoins){
		if (wapsCoins>=CoinsPerHelp)	return true;
		return false;
	}
	
	/**
	 * Deducts CoinsPerHelp (50, or 1 under test) and commits at once. Returns false and changes
	 * nothing when coins are short.
	 */
	public boolean help(){
		boolean boolHelp;
		if (currentCoins>=CoinsPerHelp)
		{
			currentCoins-=CoinsPerHelp;
			settings.edit().putInt(CurrentCoins, currentCoins).commit();
			boolHelp=true;
		}else{
			boolHelp=false;
		}
		return boolHelp;
	}
	
	/**
	 * Like wapsHelp's sibling help, but it only reports the cost through mHandler as arg1;
	 * currentCoins is untouched.
	 */
	public boolean wapsHelp(int wapsCoins,Handler mHandler)
	{
		if (wapsCoins>=CoinsPerHelp)
		{
			Message m=new Message();
			m.arg1=CoinsPerHelp;
			mHandler.sendMessage(m);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * One-time reward: the flag blocks a second grant. gainCoin commits the coins before the flag
	 * is committed, in a separate write.
	 */
	public boolean followWeibo()
	{
		if (!hasFollowWeibo)
		{
			hasFollowWeibo=true;
			gainCoin(WeiboCoins);
			settings.edit().putBoolean(FollowWeibo, hasFollowWeibo).commit();
			return true;
		}
		return false;
	}

	/**
	 * Same one-time pattern as followWeibo, with WeixinCoins and its own flag.
	 */
	public boolean followWeixin() {
		if (!hasFollowWeixin){
			hasFollowWeixin=true;
			
			gainCoin(WeixinCoins);
			settings.edit().putBoolean(FollowWeiXin, hasFollowWeixin).commit();
			return true;
		}
		return false;
	}
	/**
	 * One-time grant of MarketCoins, guarded by hasGoToMarket.
	 */
	public boolean goToMarket() {
		if (!hasGoToMarket){
			hasGoToMarket=true;
			
			gainCoin(MarketCoins);
			settings.edit().putBoolean(GoToMarket, hasGoToMarket).commit();
			return true;
		}
		return false;
	}
	/**
	 * One-time grant of MagicApkCoins, guarded by hasDownloadMagic.
	 */
	public boolean downloadMagic() {
		if (!hasDownloadMagic){
			hasDownloadMagic=true;
			
			gainCoin(MagicApkCoins);
			settings.edit().putBoolean(DownloadMagic, hasDownloadMagic).commit();
			return true;
		}
		return false;
	}
	/**
	 * One-time grant of VmovieApkCoins, guarded by hasDownloadVmovier.
	 */
	public boolean downloadVmovier()
	{
		if (!hasDownloadVmovier){
			
			hasDownloadVmovier=true;
			gainCoin(VmovieApkCoins);
			settings.edit().putBoolean(DownloadVmovier, hasDownloadVmovier).commit();
			return true;
		}
		return false;
	}
	
	/**
	 * Adds coins and commits the new total right away.
	 */
	private void gainCoin(int coins)
	{
		this.currentCoins += coins;
		settings.edit().putInt(CurrentCoins, currentCoins).commit();
	}
	
	// Picks a movie from the first section that still has unplayed entries,
	// falling back to the pass list and finally to the last movie.
	private int getNextIndex()
	{
		// The loop returns from the first section that still has entries, so later sections wait
		// until earlier ones are empty. With videoRandom, a list of size 20 gives a position from
		// 0 to 19. Otherwise position 0 is used unless test adjusts it.
		int index=0;
		
		for(int i=0;i<nums.length;i++)
		{
			int mIndex=0;
			
			if(i-1>0) mIndex=nums[i-1];
			ArrayList<Integer> list=lists.get(i);
			int _size=list.size();
			if (_size<=0) continue;
			
			if(videoRandom)
			{
				index=(int)(Math.random()*_size);
			}else if(test){
				if(first>mIndex)
				{
					index=first-mIndex;
				}else{
					index=0;
				}
			}
			return list.get(index);
			
		}
		// When every section is empty, the first passed movie is offered again. Only when none
		// remain does it return the last bound, which goOn treats as completion.
		if(passList.size()>0)
		{
			index=passList.get(0);
			return index;
		}
		else
		{
			return nums[nums.length-1];
		}
	}
	/**
	 * _a1 version of getNextIndex. Its fallback is the _a1 total, 10.
	 */
	private int getNextIndex_a1()
	{
		int index=0;
		for(int i=0;i<nums_a1.length;i++)
		{
			int mIndex=0;
			
			if(i-1>0) mIndex=nums_a1[i-1];
			ArrayList<Integer> list=lists_a1.get(i);
			int _size=list.size();
			if (_size<=0) continue;
			if(videoRandom)
			{
				index=(int)(Math.random()*_size);
			}else if(test){
				if(first_a1>mIndex)
				{
					index=first-mIndex;
				}else{
					index=0;
				}
			}
			return list.get(index);
		}
		if(passList_a1.size()>0)
		{
			index=passList_a1.get(0);
			return index;
		}
		else
		{
			return allMovieInThisVersion_a1;
		}
	}
	
	/**
	 * Album version of getNextIndex, without the test branch: it picks a random position under
	 * videoRandom, otherwise the first entry. Its fallback is the album total.
	 */
	private int getAlbumNextIndex(int aId,int album)
	{
		int index=0;
		for(int i=0;i<mAlbumNums.get(album).length;i++)
		{
			int mIndex=0;
			
			if(i-1>0) mIndex=mAlbumNums.get(album)[i-1];
			ArrayList<Integer> list=albumLists.get(album).get(i);
			int _size=list.size();
			if (_size<=0) continue;
			if(videoRandom)
			{
				index=(int)(Math.random()*_size);
			}
			return list.get(index);
		}
		
		if(aPassList.get(album).size()>0)
		{
			index=aPassList.get(album).get(0);
			return index;
		}
		else
		{
			return aAllMovieInThisVersion.get(album);
		}
	}
	
	/**
	 * Counts the movie as done, whether solved or passed. On reaching the total, it clamps the
	 * count, sets over, commits everything and returns without choosing a new index.
	 */
	private void next(boolean isPass) {
		
		successAndPass++;
		if(successAndPass>=allMovieInThisVersion)
		{
			successAndPass=allMovieInThisVersion;
			over=true;
			
			SharedPreferences.Editor e=settings.edit();
			
			e.putInt(HasSuccess, hasSuccess);
			e.putInt(SuccessAndPass, successAndPass);
			e.putInt(CurrentIndex, currentIndex);
			
			e.putInt(CurrentCoins, currentCoins);
					
			for(int i=0;i<nums.length;i++)
			{
				e.putString(Strs[i], Strstring[i]);
			}
			e.putString(Pass, PassString);
			e.commit();
			return;
		}
		
		// Boxed on purpose: list.remove(Integer) removes by value, while remove(int) would remove
		// by position.
		Integer current=new Integer(currentIndex);
		boolean isOver=false;
		// Sections whose bound is not above the count are emptied, and the first section with a
		// higher bound loses the current index, after which the loop stops. When the count becomes
		// 10, section 0 (bound 10) is cleared and the index is removed from section 1 (bound 30).
		for (int i=0;i<nums.length;i++){
			ArrayList<Integer> list=lists.get(i);
			if(successAndPass<nums[i])
			{
				list.remove(current);
				isOver=true;
			}else{
				list.clear();
			}
			// Keeps the serialized copy in step with the list so the commit in goOn stores the
			// change.
			Strstring[i]=Array2String(list);
			if (isOver){
				break;
			}
		}
		
		
		if(!isOver){
			passList.remove(current);
			if (isPass){
				passList.add(current);
			}
			PassString=Array2String(passList);
		}
		goOn();
	}
	
	/**
	 * _a1 version of next, using nums_a1, lists_a1 and the _a1 keys.
	 */
	private void next_a1(boolean isPass) {
		
		successAndPass_a1++;
		if(successAndPass_a1>=allMovieInThisVersion_a1)
		{
			successAndPass_a1=allMovieInThisVersion_a1;
			over_a1=true;
			SharedPreferences.Editor e=settings.edit();
			
			e.putInt(HasSuccess_A1, hasSuccess_a1);
			e.putInt(SuccessAndPass_A1, successAndPass_a1);
			e.putInt(CurrentIndex_A1, currentIndex_a1);
			
			e.putInt(CurrentCoins, currentCoins);
					
			for(int i=0;i<nums_a1.length;i++)
			{
				e.putString(Strs_a1[i], Strstring_a1[i]);
			}
			e.putString(Pass_A1, PassString_a1);
			e.commit();
			return;
		}
		
		// Boxed so remove works by value, not by position.
		Integer current=new Integer(currentIndex_a1);
		boolean isOver=false;
		for (int i=0;i<nums_a1.length;i++){
			ArrayList<Integer> list_a1=lists_a1.get(i);
			if(successAndPass_a1<nums_a1[i])
			{
				list_a1.remove(current);
				isOver=true;
			}else{
				list_a1.clear();
			}
			Strstring_a1[i]=Array2String(list_a1);
			if (isOver){
				break;
			}
		}
		if(!isOver){
			passList_a1.remove(current);
			if (isPass){
				passList_a1.add(current);
			}
			PassString_a1=Array2String(passList_a1);
		}
		goOn_a1();
	}
	/**
	 * Album version of next. asuccessAndPass is raised through set, and the clamp and aOver follow
	 * the same rule against the album total.
	 */
	private void albumNext(boolean isPass,int aId,int album) {
		asuccessAndPass.set(album, asuccessAndPass.get(album)+1);
		if(asuccessAndPass.get(album)>=aAllMovieInThisVersion.get(album))
		{
			asuccessAndPass.set(album, aAllMovieInThisVersion.get(album));
			aOver.set(album, true);
			
			SharedPreferences.Editor e=settings.edit();
			e.putInt(aHasSuccess+aId, ahasSuccess.get(album));
			e.putInt(aSuccessAndPass+aId, asuccessAndPass.get(album));
			e.putInt(aCurrentIndex+aId, acurrentIndex.get(album));
			
    		e.putInt(CurrentCoins, currentCoins);
			for(int i=0;i<mAlbumNums.get(album).length;i++)
			{
				e.putString(albumStrs.get(album)[i], albumStrstring.get(album)[i]);
			}
			e.putString(aPass+aId, aPassString.get(album));
			e.commit();
			
			return;
		}
		
		// Boxed so remove works by value, not by position.
		Integer current=new Integer(acurrentIndex.get(album));
		boolean isOver=false;
		for (int i=0;i<mAlbumNums.get(album).length;i++){
			ArrayList<Integer> list=albumLists.get(album).get(i);
			if(asuccessAndPass.get(album)<mAlbumNums.get(album)[i])
			{
				list.remove(current);
				isOver=true;
			}else{
				list.clear();
			}
			// Keeps albumStrstring in step so goAlbumOn persists the trimmed section.
			albumStrstring.get(album)[i]=Array2String(list);
			if (isOver){
				break;
			}
		}
		
		
		if(!isOver){
			aPassList.get(album).remove(current);
			if (isPass){
				aPassList.get(album).add(current);
			}
			String str=Array2String(aPassList.get(album));
			aPassString.set(album, str);
		}
		goAlbumOn(aId,album);
	}
	
	
	/**
	 * Maps hasSuccess onto the rank strings through the Rank thresholds. For example, 45 successes
	 * falls below Rank_1 (60) and returns rank_2; 400 or more returns rank_6.
	 */
	public String getRank(){
		String rank="";
		if (hasSuccess<Rank_0){
			rank=context.getString(R.string.rank_1);
		}else if (hasSuccess<Rank_1){
			rank=context.getString(R.string.rank_2);
		}else if (hasSuccess<Rank_2){
			rank=context.getString(R.string.rank_3);
		}else if (hasSuccess<Rank_3){
			rank=context.getString(R.string.rank_4);
		}else if (hasSuccess<Rank_4){
			rank=context.getString(R.string.rank_5);
		}else if(hasSuccess<Rank_5){
			rank=context.getString(R.string.rank_5);
		}else{
			rank=context.getString(R.string.rank_6);
		}
		
		return rank;
	}
	
	// Estimated global ranking derived from progress, user count and a time-based offset.
	public int getGlobalRank()
	{
		int rank;
		// Completing every movie gives rank 1 outright.
		if (hasSuccess==allMovieInThisVersion)
		{
			rank=1;
		}
		else
		{
			// day and hour are whole days and hours since the epoch, each reduced by a fixed
			// offset. re therefore grows over time and is added to the rank.
			long time=System.currentTimeMillis();
			int day=(int) (time/1000/3600/24-15915);
			int hour=(int) (time/1000/3600-381961);
			int re=day*24+hour;
			// The cast to double avoids integer division. With hasSuccess 0, the square root is
			// sqrt(0.0001) = 0.01, giving allUserCountNow times 0.978135, plus re. As hasSuccess
			// approaches allMovieCountNow, the factor shrinks toward zero.
			rank=(int)(allUserCountNow*(0.988135-Math.sqrt((double)hasSuccess/allMovieCountNow*0.9763+0.0001)))+re;
		}
		return rank;
	}
	
	/**
	 * Joins values with commas and drops the trailing one: [3,7,12] becomes "3,7,12". An empty
	 * list gives "".
	 */
	public String Array2String(ArrayList<Integer> list){
		String re = "";
		for(Integer num : list){
			re += num + MySharedPreferences.Sign;
		}
		if (re.length() > 0)
		{
			re = re.substring(0, re.length() - 1);
		}
		return re;
	}
	/**
	 * Inverse of Array2String: "3,7,12" becomes [3,7,12], and "" becomes an empty list. Each piece
	 * goes through Integer.parseInt, so non-numeric text throws NumberFormatException. Input must
	 * be numbers separated by single commas.
	 */
	public ArrayList<Integer> String2Array(String re){
		ArrayList<Integer> list = new ArrayList<Integer>();
		while(re.length() > 0){
			String temp = null;
			int i = re.indexOf(MySharedPreferences.Sign);
			if (i > 0)
			{
				temp = re.substring(0, i);
			}
			else
			{
				temp = re;
			}
			int num = Integer.parseInt(temp);
			list.add(num);
			if (i > 0)
			{
				re = re.substring(i+1);
			}
			else
			{
				break;
			}
		}
		return list;
	}
	
	
	
	/**
	 * Returns start, start+1, up to end-1. It returns an empty list when start is not below end.
	 */
	private ArrayList<Integer> getDefaultList(int start,int end){
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i=start;i<end;i++)
		{
			list.add(i);
		}
		return list;
	}
	
	/**
	 * Applies server parameters and ignores a null object. optInt returns 0 and optString returns
	 * "" for missing keys, so absent counts and texts leave stored values alone. The three boolean
	 * flags are always written, and a missing flag becomes false.
	 */
	public void setOnlineParams(JSONObject data){
		if (data!=null){
			int allUser=data.optInt(OnLineParams_AllUserCount);
			int allMovie=data.optInt(OnLineParams_AllMovieCount);
			boolean moreCoin=data.optBoolean(OnLineParams_ShowMoreCoin);
			boolean magicBox=data.optBoolean(OnLineParams_ShowMagicBox);
			boolean youmiAD=data.optBoolean(OnLineParams_ShowYoumiAD);
			String tips=data.optString(OnLineParams_Album_Tips);
			String content=data.optString(OnLineParams_Album_Content);
			if (tips!=null&&tips.length()!=0){
				setAlbumTips(tips);
			}
			if (content!=null&&content.length()!=0){
				setAlbumContent(content);
			}
			if (allMovie!=0){
				setAllMovie(allMovie);
			}
			if (allUser!=0){
				setAllUser(allUser);
			}
			setMoreView(moreCoin);
			setMagicView(magicBox);
			setYoumiAd(youmiAD);
		}
	}
	
	private void setMoreView(boolean show){
		showMoreCoin=show;
		settings.edit().putBoolean(OnLineParams_ShowMoreCoin, show).commit();
	}
	
	private void setMagicView(boolean show){
		showMagicBox=show;
		settings.edit().putBoolean(OnLineParams_ShowMagicBox, show).commit();
	}
	
	private void setYoumiAd(boolean show){
		showYoumiAD=show;
		settings.edit().putBoolean(OnLineParams_ShowYoumiAD, show).commit();
	}

	/**
	 * Records a saved index once, committing both the save list and the pass-and-save list.
	 * Returns false when the index was already saved.
	 */
	public boolean save(int index) {
		


    	if(!saveList.contains(index)){
    		saveList.add(index);
    		SaveString=Array2String(saveList);
    		
    		settings.edit().putString(Save, SaveString).commit();
    		
    		passAndSaveList.add(index);
    		PassAndSaveString=Array2String(passAndSaveList);
    		
    		settings.edit().putString(PassAndSave, PassAndSaveString).commit();
    		
    		return true;
    	}
    	return false;
	}
	/**
	 * Keeps the caller's list object as saveList, so later changes the caller makes to it show
	 * here. The pass-and-save list is not touched.
	 */
	public void save(ArrayList<Integer> indexList) {
		this.saveList=indexList;
		SaveString=Array2String(saveList);
		
		settings.edit().putString(Save, SaveString).commit();
		
	}
	
	public boolean over(){
		return over;
	}
	public boolean over_a1(){
		return over_a1;
	}
	/**
	 * Throws if album is not a valid position in aOver.
	 */
	public boolean albumOver(int album){
		return aOver.get(album);
	}
	/**
	 * Counts solved movies only, so passed ones still leave hasNext true.
	 */
	public boolean hasNext()
	{
		return hasSuccess<allMovieInThisVersion;
	}
	
	public boolean hasNext_a1()
	{
		return hasSuccess_a1<allMovieInThisVersion_a1;
	}
	/**
	 * Solving a movie that was passed earlier: counts the success and coins without advancing, and
	 * removes the index by value from both pass lists. The coin total is not committed here.
	 */
	public void successInPass(int currentIndex)
	{
		hasSuccess++;
		currentCoins+=CoinsPerMovie;
    	Integer i=new Integer(currentIndex);
    	
    	passList.remove(i);
		PassString=Array2String(passList);
		settings.edit().putString(Pass, PassString).commit();
		
		passAndSaveList.remove(i);
		PassAndSaveString=Array2String(passAndSaveList);
		settings.edit().putString(PassAndSave, PassAndSaveString).commit();
	}
	/**
	 * _a1 version of successInPass.
	 */
	public void successInPass_a1(int currentIndex1)
	{
		hasSuccess_a1++;
		currentCoins+=CoinsPerMovie;
    	Integer index=new Integer(currentIndex1);
    	
    	passList_a1.remove(index);
		PassString_a1=Array2String(passList_a1);
		settings.edit().putString(Pass_A1, PassString_a1).commit();
		
		passAndSaveList_a1.remove(index);
		PassAndSaveString_a1=Array2String(passAndSaveList_a1);
		settings.edit().putString(PassAndSave_A1, PassAndSaveString_a1).commit();
		
	}
	public boolean fromPassList(int currentIndex) {
		return passList.contains(currentIndex);
	}
	
	/**
	 * True only if the index is in the save list; the int is boxed for the comparison.
	 */
	public boolean fromSaveList(int currentIndex){
		if (saveList.contains(currentIndex)){
			return true;
		}else{
			return false;
		}
	}
	public void setSilent(boolean silent){
		this.silent=silent;
		settings.edit().putBoolean(Silent, silent).commit();
	}
	/**
	 * Stores the cover as text for the constructor to rebuild. showRenren is only ever switched on
	 * here, never back off.
	 */
	public void setCover(InfoCover cover)
	{
		settings.edit().putString(Cover, cover.toString()).commit();
		MySharedPreferences.cover=cover;
		if (cover.renren){
			showRenren=true;
			settings.edit().putBoolean(ShowRenren, showRenren).commit();
		}
	}
	/**
	 * Stores the push as text and updates the shared static field.
	 */
	public void setPush(InfoPush push)
	{
		settings.edit().putString(Push, push.toString()).commit();
		MySharedPreferences.push=push;
	}
	public void println()
	{
		if(test){Log.e(TAG, "Shared >>>>> "+PassString);}
	}
	/**
	 * Persists the time only; the lastAlarmTime field keeps its loaded value.
	 */
	public void setLastAlarmTime(long time){
		settings.edit().putLong(LastAlarmTime, time).commit();
	}
	/**
	 * Returns true at most once over the app's life through the stored HasRoar flag, unless roar
	 * is set, which forces true without being saved. It needs more than 100 completed movies. The
	 * chance is 10 in Max, where Max = 1000 + coins × 10: 50 coins gives Max 1500, so 10/1500.
	 */
	public boolean toRoar()
	{
		if (hasRoar){
			return false;
		}
		if (roar){
			return true;
		}
		if (successAndPass>100)
		{
			int Max=1000;
			Max+=(int)(currentCoins*Max/100.0);
			int chance=(int)(Math.random()*Max);
			if (chance<10){
				settings.edit().putBoolean(HasRoar, true).commit();
				hasRoar=true;
				return true;
			}
		}
		return false;
	}
	public void followCilongyin()
	{
		gainCoin(Cilongyin);
	}
	/**
	 * One-shot: the first call returns true and stores false, so every later call, including after
	 * restarts, returns false.
	 */
	public boolean showSaveDialog()
	{
		if (showSaveDialog)
		{
			settings.edit().putBoolean(ShowSaveDialog, false).commit();
			showSaveDialog=false;
			return true;
		}
		return false;
	}
	
	/**
	 * One-shot, like showSaveDialog, with its own key.
	 */
	public boolean showFirstPassDialog() {
		if (showPassDialog)
		{
			settings.edit().putBoolean(ShowPassDialog, false).commit();
			showPassDialog=false;
			return true;
		}
		return false;
	}
	
	public boolean canShareGameGetCoins() {
		if (shareGameTimes>0){
			return true;
		}
		return false;
	}
	/**
	 * Grants ShareGameCoins on every call. The counter goes down only while positive, and
	 * canShareGameGetCoins reports whether it still is.
	 */
	public void shareGame() {
		if(shareGameTimes>0)
		{
			shareGameTimes--;
		}
		gainCoin(ShareGameCoins);
		settings.edit().putInt(ShareGameTime, shareGameTimes).commit();
	}
	public void setLastPlayTime(){
		lastPlayTime=String.valueOf(System.currentTimeMillis());
		settings.edit().putString(LastPlayTime, lastPlayTime).commit();
	}
	/**
	 * Adds the score to a stored running tally and credits coins at one coin per point;
	 * translateYoumiScoreToCoins returns the score unchanged in each branch.
	 */
	public void getCoinsFromYoumi(int score) {
		youmiScore+=score;
		settings.edit().putInt(YoumiScore, youmiScore).commit();
		
		int coins=translateYoumiScoreToCoins(score);
		currentCoins += coins;
		settings.edit().putInt(CurrentCoins, currentCoins).commit();
	}
	/**
	 * Returns the accumulated tally and resets it to zero in storage.
	 */
	public int getYoumiCoins(){
		int score=youmiScore;
		youmiScore=0;
		settings.edit().putInt(YoumiScore, youmiScore).commit();
		return score;
	}
	public int translateYoumiScoreToCoins(int score){
		int coins=score;
		if (test){
			coins=score;
		}else{
			coins=score;
		}
		
		return coins;
	}
	
	/**
	 * Removes the main track's keys, then re-reads them. Every read therefore falls back to its
	 * default: full section ranges, empty pass lists, counters equal to first, and a new random
	 * index. Coins and the Save key are not removed, so saveList reloads as before.
	 */
	public void resetData()
	{
		int i;
		passList.clear();
		SharedPreferences.Editor e=settings.edit();
		for(i=0;i<Strs.length;i++)
		{
			e.remove(Strs[i]);
		}
		e.remove(HasSuccess);
		e.remove(SuccessAndPass);
		e.remove(Pass);
		e.remove(PassAndSave);
		e.remove(CurrentIndex);
		e.remove(HasSaveHelp);
		e.remove(SaveHelp);
		e.commit();
		lists.clear();
		for(i=0;i<nums.length;i++)
		{
			int start=0;
			if (i>0){
				start=nums[i-1];
			}
			int end=nums[i];
			String str=settings.getString(Strs[i], Array2String(getDefaultList(start, end)));
			ArrayList<Integer> list=String2Array(str);
			Strstring[i]=str;
			lists.add(list);
		}
		PassString=settings.getString(Pass, "");
		SaveString=settings.getString(Save, "");
		PassAndSaveString=settings.getString(PassAndSave, "");
		passList=String2Array(PassString);
		saveList=String2Array(SaveString);
		passAndSaveList=String2Array(PassAndSaveString);
		
		hasSuccess=settings.getInt(HasSuccess, first);
		successAndPass=settings.getInt(SuccessAndPass, first);
		currentIndex=settings.getInt(CurrentIndex, test?first:(int)(Math.random()*nums[0]));
		over=successAndPass>=allMovieInThisVersion;
		
	}
	
	
	/**
	 * _a1 version of resetData, with the same remove-then-reload pattern.
	 */
	public void resetData_a1()
	{
		int i;
		passList_a1.clear();
		SharedPreferences.Editor e=settings.edit();
		for(i=0;i<Strs_a1.length;i++)
		{
			e.remove(Strs_a1[i]);
		}
		e.remove(HasSuccess_A1);
		e.remove(SuccessAndPass_A1);
		e.remove(Pass_A1);
		e.remove(PassAndSave_A1);
		e.remove(CurrentIndex_A1);
		e.remove(SaveHelp_A1);
		e.remove(HasSaveHelp_A1);
		e.commit();
		lists_a1.clear();
		for(i=0;i<nums_a1.length;i++)
		{
			int start=0;
			if (i>0){
				start=nums_a1[i-1];
			}
			int end=nums_a1[i];
			String str=settings.getString(Strs_a1[i], Array2String(getDefaultList(start, end)));
			ArrayList<Integer> list=String2Array(str);
			Strstring_a1[i]=str;
			lists_a1.add(list);
		}
		PassString_a1=settings.getString(Pass_A1, "");
		PassAndSaveString_a1=settings.getString(PassAndSave_A1, "");
		passList_a1=String2Array(PassString_a1);
		passAndSaveList_a1=String2Array(PassAndSaveString_a1);
		hasSuccess_a1=settings.getInt(HasSuccess_A1, first_a1);
		successAndPass_a1=settings.getInt(SuccessAndPass_A1, first_a1);
		currentIndex_a1=settings.getInt(CurrentIndex_A1, test?first_a1:(int)(Math.random()*nums_a1[0]));
		over_a1=successAndPass_a1>=allMovieInThisVersion_a1;
		
	}
	
	/**
	 * Album version of resetData. The album's section keys and counters fall back to defaults,
	 * while coins and the album's Save key remain.
	 */
	public void resetAlbumData(int aId,int album)
	{
		
		int i;
		aPassList.get(album).clear();
		
		SharedPreferences.Editor e=settings.edit();
		for(i=0;i<albumStrs.get(album).length;i++)
		{
			e.remove(albumStrs.get(album)[i]);
		}
		e.remove(aHasSuccess+aId);
		e.remove(aSuccessAndPass+aId);
		e.remove(aPass+aId);
		e.remove(aPassAndSave+aId);
		e.remove(aCurrentIndex+aId);
		e.remove(aHasSaveHelp+aId);
		e.remove(aSaveHelp+aId);
		e.commit();
		
		albumLists.get(album).clear();
		for(i=0;i<mAlbumNums.get(album).length;i++)
		{
			int start=0;
			if (i>0){
				start=mAlbumNums.get(album)[i-1];
			}
			int end=mAlbumNums.get(album)[i];
			String str=settings.getString(albumStrs.get(album)[i], Array2String(getDefaultList(start, end)));
			ArrayList<Integer> list=String2Array(str);
			albumStrstring.get(album)[i]=str;
			albumLists.get(album).add(list);
		}
		
		String str=settings.getString(aPass+aId, "");
		aPassString.set(album, str);
		String str_pas=settings.getString(aPassAndSave+aId, "");
		aPassAndSaveString.set(album, str_pas);
		
		aPassList.set(album, String2Array(aPassString.get(album)));
		aPassAndSaveList.set(album, String2Array(aPassAndSaveString.get(album)));
		
		int arrint;
		arrint=settings.getInt(aHasSuccess+aId, aFirst.get(album));
		ahasSuccess.set(album, arrint);
		arrint=settings.getInt(aSuccessAndPass+aId, aFirst.get(album));
		asuccessAndPass.set(album, arrint);
		arrint=settings.getInt(aCurrentIndex+aId, (int)(Math.random()*mAlbumNums.get(album)[0]));
		acurrentIndex.set(album, arrint);
		
		boolean aTemp=asuccessAndPass.get(album)>=aAllMovieInThisVersion.get(album);
		aOver.set(album, aTemp);
		
	}
	
	/**
	 * An empty list is ignored, so the previously stored help entry stays.
	 */
	public void saveHelp(ArrayList<Integer> saveHelpList) {
		if(saveHelpList.size()!=0){
			String newTemp=Array2String(saveHelpList);
			settings.edit().putString(SaveHelp, newTemp).commit();
		}
	}
	public void saveHelp_a1(ArrayList<Integer> tipString) {
		if(tipString.size()!=0){
			String newTemp=Array2String(tipString);
			settings.edit().putString(SaveHelp_A1, newTemp).commit();
		}
	}
	public void saveAlbumHelp(ArrayList<Integer> tipString,int aId) {
		if(tipString.size()!=0){
			String newTemp=Array2String(tipString);
			settings.edit().putString(aSaveHelp+aId, newTemp).commit();
		}
	}
	public void deleteHelp(){
		settings.edit().remove(SaveHelp).commit();
	}
	/**
	 * Returns null when nothing, or an empty string, is stored; otherwise it returns the parsed
	 * list.
	 */
	public ArrayList<Integer> getHelp() {
		ArrayList<Integer> list = null;
		ArrayList<Integer> tipList=new ArrayList<Integer>();
		
		String tipHelp=settings.getString(SaveHelp, null);
		
		if (tipHelp != null)
		{
			if (tipHelp.length() > 0)
			{
				tipList=String2Array(tipHelp);
				
				list = tipList;
			}
		}
		return list;
	}	
	
	public ArrayList<Integer> getHelp_a1() {
		ArrayList<Integer> list = null;
		ArrayList<Integer> tipList=new ArrayList<Integer>();
		String tipHelp=settings.getString(SaveHelp_A1, null);
		if (tipHelp != null)
		{
			if (tipHelp.length() > 0)
			{
				tipList=String2Array(tipHelp);
				list = tipList;
			}
		}
		return list;
	}	
	public ArrayList<Integer> getAlbumHelp(int aId) {
		ArrayList<Integer> list = null;
		ArrayList<Integer> tipList=new ArrayList<Integer>();
		String tipHelp=settings.getString(aSaveHelp+aId, null);
		if (tipHelp != null)
		{
			if (tipHelp.length() > 0)
			{
				tipList=String2Array(tipHelp);
				list = tipList;
			}
		}
		return list;
	}	
	/**
	 * Stored flags default to false when absent.
	 */
	public boolean getHasHelp(){
		return settings.getBoolean(HasSaveHelp, false);
	}	
	public boolean getHasHelp_a1(){
		return settings.getBoolean(HasSaveHelp_A1, false);
	}
	public boolean getAlbumHasHelp(int aId){
		return settings.getBoolean(aHasSaveHelp+aId, false);
	}
	public void setHasHelp(boolean hasHelp){
		settings.edit().putBoolean(HasSaveHelp, hasHelp).commit();
	}
	public void setHasHelp_a1(boolean hasHelp){
		settings.edit().putBoolean(HasSaveHelp_A1, hasHelp).commit();
	}
	public void setAlbumHasHelp(boolean hasHelp,int aId){
		settings.edit().putBoolean(aHasSaveHelp+aId, hasHelp).commit();
	}		
	
	/**
	 * Removes the per-album keys named from aId. The section keys built from A_Strs and the
	 * in-memory lists for that album are not touched.
	 */
	public void deleteAlbumByNum(int aId){
		SharedPreferences.Editor e=settings.edit();
		
		e.remove(AlbumExist+aId);
		e.remove(aPass+aId);
		e.remove(aHasSaveHelp+aId);
		e.remove(aSaveHelp+aId);
		e.remove(aSave+aId);
		e.remove(aPassAndSave+aId);
		e.remove(aHasSuccess+aId);
		e.remove(aSuccessAndPass+aId);
		e.remove(aCurrentIndex+aId);
		e.commit();
	}

}
