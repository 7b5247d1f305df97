/*
 * Bridges a Unity game to Android: Unity calls the static upper-case methods, which build native
 * views and intents on the UI thread and report back through sendMsgToUnity. The constructor
 * completes the store and share links with packageID, and onCreate prepares layout rules, reads an
 * email-shaped account name and starts a two-second timer that builds a hidden +1 and share strip.
 * Game lists arrive as JSON through SENDPHPDATA or SENDPHPDATAEXIT and must be stored before
 * SHOWMOREGAMES can show them in a panel, and isMoreGamesShowing makes that call toggle the panel.
 * Share, rating and exit choices open chooser, store or dialog screens and return results to Unity
 * as type__message strings.
 */
package com.example.passmsg;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.prime31.UnityPlayerProxyActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MainActivity extends UnityPlayerProxyActivity  {
	/**
	 * Store page link for the +1 button; the constructor appends packageID to it.
	 */
	public String URL = "https://market.android.com/details?id=";
	public static Activity activity;
	public static RelativeLayout layout;
	PlusClient mPlusClient;
    /**
     * These share strings are static prefixes that the constructor's first run extends in place
     * with packageID or gameTitle.
     */
    private static String shareSubject = "I am playing ";
    private static String shareText = "Download now https://play.google.com/store/apps/details?id=";
    static String ratingLink = "market://details?id=";
    private static String GPlusshareText = "https://play.google.com/store/apps/details?id=";
    public static final int PLUS_ONE_REQUEST_CODE = 0;
	static Context context;
	/**
	 * Last account name on the device that matches the email pattern; it stays null if none match.
	 */
	private static String possibleEmail;
	public static PlusOneButton plusOneButton;
	RelativeLayout.LayoutParams plusButtonParams,googleShareParams;
	/**
	 * Static because the static panel builders reuse these rules; onCreate fills them, so they are
	 * null before the first onCreate.
	 */
	static RelativeLayout.LayoutParams gameAdParams,closeBtnParams;
	ArrayList<String> sscreenArrayList;
	
    public static final String TAG_ICON = "gimage";
    public static final String TAG_ICON_PATH = "gimage_path";
    public static final String TAG_NAME = "gamename";
    public static final String TAG_LINKTO_ID="gplayid";
    public static final String TAG_APPDESC="gdesc";

   
    public static RelativeLayout gameadlayout;

    /**
     * Game lists parsed from Unity's JSON; each map holds the five TAG_ keys, and a null list
     * makes SHOWMOREGAMES skip or exit.
     */
    static ArrayList<HashMap<String, String>> appList,exitApplist;
    /**
     * True while a more-games or exit panel is meant to be on screen, so the next SHOWMOREGAMES
     * call hides it instead of building another.
     */
    static Boolean isMoreGamesShowing=false;
    Intent intent;
    public static String pubID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    static ProgressDialog pDialog;
    static String packageID="com.example.stuntman3d";
    static String gameTitle="Stunt Man 3D";
    static int oriantationID=2;// number of grid columns on the exit page
    static LinearLayout buttonLayout;
    static ListView ls2;
    static GridView gridview;
    static  LinearLayout PanelV,PanelV1;
    /**
     * The bare market prefix is 20 characters, so a length under 23 means packageID has not been
     * appended yet; with the 22-character packageID the link becomes 42 characters and later
     * instances skip the block.
     */
    public MainActivity()
    
    {
    	
        // the static links are completed only once, on the first instance
        if(ratingLink.length()<23)
        {
        	System.out.println("devlog unityy MainActivity constructor..");
        	ratingLink+=packageID;
        	shareText+=packageID;
        	GPlusshareText+=packageID;
        	shareSubject+=gameTitle;
        }
        // URL is an instance field, so each new instance starts from the bare prefix and gets
        // packageID appended once.
        URL+=packageID;
        System.out.println("devlog ratingLink="+ratingLink);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);   
        
        // Kept statically so the static SHAREALL can reach the package manager.
        context=getApplicationContext();
        // Holds this activity only until the timer's onFinish replaces it with Unity's current
        // activity.
        activity=this;

        // The four layout rule sets are built once here and reused: two for the +1 strip, two for
        // the panels' close button and game area.
        plusButtonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plusButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        plusButtonParams.leftMargin=10;
        
        googleShareParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        googleShareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        googleShareParams.rightMargin=10;
        
        
        gameAdParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gameAdParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        closeBtnParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);       
        closeBtnParams.topMargin=20;
                      
    	Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        	Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        	// The loop does not stop on a match, so with several matching accounts the last one in
        	// the array wins.
        	for (Account account : accounts) {
                 if (emailPattern.matcher(account.name).matches()) {
                     possibleEmail = account.name;
                 }
        	}
        	// Assigned before viewAdding so the timer's initialize call receives a non-null
        	// listener.
        	listener = new PlusOneButton.OnPlusOneClickListener() {
            @Override
            public void onPlusOneClick(Intent intent) {  
                // The +1 button was clicked. Launch the intent that 
                // was provided by the button. This intent will
                // prompt the user to +1 the item.
                    activity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
            }
        };
        
        viewAdding();
	}
	/**
	 * Starts a 2000 ms countdown with 1000 ms ticks; the ticks only log, and onFinish builds the
	 * +1 and SHARE strip about two seconds after onCreate.
	 */
	private void viewAdding()
	{   new CountDownTimer(2000, 1000) {

	     public void onTick(long millisUntilFinished)
	     {
	         System.out.println("unityy counting.." + millisUntilFinished / 1000);
	     }

	     public void onFinish()
	     {
	  			System.out.println("unityy Done..");
	  			// From here on every static method posts to and builds views on Unity's current
	  			// activity instead of this instance.
	  			activity=UnityPlayer.currentActivity;
	  	        
	  			plusOneButton = new PlusOneButton(activity);			
	  	        plusOneButton.setAnnotation(PlusOneButton.ANNOTATION_INLINE);
	  	        
	  	        plusOneButton.setSize(2);
	  	        // This form routes clicks through listener, which starts the +1 intent with
	  	        // PLUS_ONE_REQUEST_CODE.
	  	        plusOneButton.initialize(URL, listener);
	  	        
	  	        layout=new RelativeLayout(activity);
	  			 
	  			 System.out.println("unityy found activity "+activity); 
	  			layout.setBackgroundColor(Color.parseColor("#ffffff"));
	  				 		      
	  			        
	  			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	  			        ViewGroup.LayoutParams.WRAP_CONTENT);
	  	        // Laid over the existing content at full width and only as tall as its children.
	  	        activity.addContentView(layout, params);
	  			
	  	        layout.addView(plusOneButton, plusButtonParams);
	  	        
	  	        
	  	        TextView googleShare = new TextView(activity);
		        googleShare.setText("SHARE");
		        googleShare.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		        googleShare.setTextColor(Color.RED);
		        
	  			layout.addView(googleShare,googleShareParams);
	  			// The strip stays hidden until Unity calls GPLUS with "true".
	  			layout.setVisibility(View.GONE);
	  			 // The whole strip and the SHARE label launch the same Google+ share intent, built
	  			 // from shareText and the GPlusshareText link.
	  			 layout.setOnClickListener(new View.OnClickListener() {

	  	                @Override
		                public void onClick(View v) {
		                	 System.out.println("devlog onClick 1_ White Strip");
		                        // Launch the Google+ share dialog with attribution
		                        // to your app.
		                        Intent shareIntent = new PlusShare.Builder(activity)
		                                .setType("text/plain")
		                                .setText(shareText)
		                                .setContentUrl(Uri.parse(GPlusshareText))
		                                .getIntent();

		                        activity.startActivity(shareIntent);
		                        System.out.println("devlog onClicked 2_ White Strip");
		                }
		            });
	  			 googleShare.setOnClickListener(new View.OnClickListener() {

		  	                @Override
			                public void onClick(View v) {
			                	 System.out.println("devlog onClick 1_ White Strip");
			                        // Launch the Google+ share dialog with attribution
			                        // to your app.
			                        Intent shareIntent = new PlusShare.Builder(activity)
			                                .setType("text/plain")
			                                .setText(shareText)
			                                .setContentUrl(Uri.parse(GPlusshareText))
			                                .getIntent();

			                        activity.startActivity(shareIntent);
			                        System.out.println("devlog onClicked 2_ White Strip");
			                }
			            });
	  			 
				System.out.println("unityy viewAdding 2");
	     }
	  }.start();
	}

	
	/**
	 * Builds a full-screen panel with a green title bar, a close button, and a grid above a list,
	 * and marks the panel as showing from the UI thread.
	 */
	private static void moreGamesViewSetUp()
	{
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	isMoreGamesShowing = true;
		    	PanelV = new LinearLayout(activity);
		    	PanelV.setOrientation(LinearLayout.VERTICAL);
		    	PanelV.setBackgroundColor(Color.parseColor("#dedede"));
		    	RelativeLayout titleBar = new RelativeLayout(activity);
		    	titleBar.setBackgroundColor(Color.parseColor("#96aa39"));
		    	TextView titleTextView = new TextView(activity);
		    	titleTextView.setText("Top Free Games");
		    	titleTextView.setTextColor(Color.WHITE);
		    	titleTextView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
		    	titleTextView.setTextSize(18);
		    	titleTextView.setPadding(35, 20, 20, 20);
		    	titleBar.addView(titleTextView);
		    	Button closeBtn = new Button(activity);
		    	closeBtn.setText("X");
		    	closeBtn.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			hideallmoregames();
		    		}
		    	});
		    	titleBar.addView(closeBtn, closeBtnParams);
		    	gridview = new GridView(activity);
		    	gridview.setNumColumns(oriantationID);
		    	gridview.setHorizontalSpacing(10);
		    	gridview.setVerticalSpacing(10);
		    	ls2 = new ListView(activity);
		    	PanelV.addView(titleBar);
		    	// A height of 0 with weight 1 on both the grid and the list splits the space under
		    	// the title bar equally between them.
		    	PanelV.addView(gridview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		    	PanelV.addView(ls2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		    	// Each call adds a new panel; earlier panels are only hidden by hideallmoregames
		    	// and stay in the view tree.
		    	activity.addContentView(PanelV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    }
		});
	}

	
     
	/**
	 * Only the exact string "true" shows the strip and any other value hides it; a null argument
	 * throws at equals and the catch only logs it.
	 */
	public static void GPLUS(String showGplusBoolean)
	{
		System.out.println("showGplusBoolean="+showGplusBoolean);
		try 
	     {    	  
	  	     if(showGplusBoolean.equals("true"))//showing layout for preferabl text
	  	     {
	  	    	// Views may only be changed on the UI thread, so visibility changes are posted
	  	    	// through runOnUiThread. Before the 2-second timer has made the strip, they do nothing.
	  	    	activity.runOnUiThread(new Runnable() {
	  				public void run() {
	  					if(layout!=null)
	  					layout.setVisibility(RelativeLayout.VISIBLE);
	  				}
	  			});  
	  		} 
	  	     else 
	  	     {
	     		
	  	    	activity.runOnUiThread(new Runnable() {
	  				public void run() {
	  					if(layout!=null)
	  					layout.setVisibility(RelativeLayout.GONE);
	  				}
	  			});
	  		}

	     } 
	     catch (Exception e) 
	     {
	    	 
	    	 System.out.println("devlog .gplus error..");
	     }
		
	}
    /**
     * Sends the stored address as "email__" plus the address, or "email__null" when no account
     * matched.
     */
    public static void GETMAILID()
    {
    	sendMsgToUnity(possibleEmail,"email");
    
    }
    /**
     * +1 click handler, set in onCreate and used by the timer's initialize call.
     */
    PlusOneButton.OnPlusOneClickListener listener;
	
   @Override
    protected void onResume() {
        super.onResume();
              
        // plusOneButton is made by the 2-second timer, after the first onResume.
        if(plusOneButton!=null)
        plusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
       System.out.println("onResume unityy activity started..final onResume2");
    }
	      		           
	/**
	 * Shows whatever Admob has prepared; nothing here checks whether an interstitial is loaded.
	 */
	public static void SHOWADMOB()
	{
		Admob.displayInterstitial();
	}

	public static void LOADADMOB()
	{
		// A new Admob is created only while IsInterstitialLoaded is false, so calls after loading
		// just log.
		if(!Admob.IsInterstitialLoaded)
		new Admob(activity);
		else
		{System.out.println("devlog LOADADMOB already loaded..Its Ready..");}
	}
	/**
	 * Builds a chooser whose main target is an image share of a file under external storage, adds
	 * labelled Facebook and messaging targets, and picks the request code from the apps found.
	 */
	public static void SHAREALL(String UnityimagePath){

		 // Stays 0 unless a Gmail or Facebook package is found; onActivityResult reports success
		 // only for a code above 0.
		 int REQUEST_CODE=0;
	        PackageManager pm = context.getPackageManager();
	        Intent share = new Intent(Intent.ACTION_SEND);
	        // This image intent is what the chooser lists by default; sendIntent with any type is
	        // used only to discover installed share targets.
	        share.setType("image/*");
	        Intent openInChooser = Intent.createChooser(share, "Share Game");
	         
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        sendIntent.setType("*/*");

	        // The path Unity passes is relative to external storage, so "shot.png" becomes the
	        // storage root followed by "/shot.png".
	        String imagePath = Environment.getExternalStorageDirectory()+"/"+UnityimagePath;
	        Uri uri = Uri.fromFile(new File(imagePath));
	        share.putExtra(Intent.EXTRA_STREAM, uri);
	         
	        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
	        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        
	        for (int i = 0; i < resInfo.size(); i++) {
	            // Extract the label, append it, and repackage it in a LabeledIntent
	            ResolveInfo ri = resInfo.get(i);
	            String packageName = ri.activityInfo.packageName;
	             
	            // A Gmail match pins the main share intent to that package and adds subject and
	            // text, so the chooser offers that app through it; the code becomes 1.
	            if(packageName.contains("android.gm")) {
	            	REQUEST_CODE=1;
	                share.setPackage(packageName);
	                share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
	                share.putExtra(Intent.EXTRA_TEXT, shareText);
	            }
	            else if(packageName.contains("facebook")|| packageName.contains("mms") || packageName.contains("android.gm"))
	            {
	               
	                Intent intent2 = new Intent();
	                intent2.setComponent(new ComponentName(packageName, ri.activityInfo.name));
	                intent2.setAction(Intent.ACTION_SEND);
	                intent2.setType("image/*");
	                
	                	// Facebook gets a plain text share with the link and code 3, while
	                	// messaging apps get the image stream.
	                	if (packageName.contains("facebook")) {
	                		REQUEST_CODE=3;
                            intent2.setType("text/plain");
                            intent2.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            intent2.putExtra(Intent.EXTRA_TEXT, shareText);
                        }                 
	                	else intent2.putExtra(Intent.EXTRA_STREAM, uri);
	                 
	                intentList.add(new LabeledIntent(intent2, packageName, ri.loadLabel(pm), ri.icon));
	            }
	        }
	 
	        // The labelled intents appear in the chooser next to the apps resolved for the image
	        // intent.
	        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
	         
	        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

	       
	        // REQUEST_CODE is the value from the last matching package in resolve order, so Gmail
	        // listed after Facebook leaves 1, not 3.
	        MainActivity.activity.startActivityForResult(openInChooser,  REQUEST_CODE);
	    }

	 /**
	  * resultCode is ignored: any result with code 1 or 3 sends "share__clicked", and code 0 sends
	  * "share__notsure..", which includes +1 results since PLUS_ONE_REQUEST_CODE is 0.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     if(requestCode>0)
	     {
	         System.out.println("Clicked");
	         sendMsgToUnity("clicked","share");
	     }
	     else
	     {       sendMsgToUnity("notsure..","share");
	                  System.out.println("Not shared");
	     }

	    }
	 
				
		/**
		 * Replaces appList with the games parsed from Unity's JSON; the list is recreated before
		 * parsing, so a null or unparsable string leaves it empty rather than null.
		 */
		public static void SENDPHPDATA(String jsonFromUnity) 
		{
			System.out.println("devlog sendPhpData");
			
			appList = new ArrayList<HashMap<String, String>>();

			
			Log.d("devlog Response: ", "> " + jsonFromUnity);

			if (jsonFromUnity != null) 
			{
				try 
				{
					// Takes the text from the first "[" through the last "]", so wrapping such as
					// {"games":[...]} is ignored; without a "[" indexOf gives -1, substring throws
					// and the catch prints the trace.
					JSONArray jsonArray = new JSONArray(jsonFromUnity.substring(jsonFromUnity.indexOf("["),jsonFromUnity.lastIndexOf("]")+1));

					// looping through all games
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject c = jsonArray.getJSONObject(i);

						// getString throws when any of the five keys is missing, which ends
						// parsing; games added before that entry stay in the list.
						String icon = c.getString(TAG_ICON);
						String icon_path = c.getString(TAG_ICON_PATH);
						String name = c.getString(TAG_NAME);
						String linkto = c.getString(TAG_LINKTO_ID);
						String appDescp = c.getString(TAG_APPDESC);

						// tmp hash map for a single game
						HashMap<String, String> game = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						game.put(TAG_ICON, icon);
						game.put(TAG_ICON_PATH, icon_path);
						game.put(TAG_NAME, name);
						game.put(TAG_LINKTO_ID, linkto);
						game.put(TAG_APPDESC, appDescp);

						// adding the game to the list
						appList.add(game);
					}
					System.out.println("devlog php data processed properly..");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.e("devlog ServiceHandler", "Couldn't get any PHP data from Unity");

			}
		}
		
		
		/**
		 * Same parsing as SENDPHPDATA, but fills exitApplist, which the exit page shows.
		 */
		public static void SENDPHPDATAEXIT(String jsonFromUnity) 
		{
			System.out.println("devlog sendPhpDataExit");
			
			exitApplist = new ArrayList<HashMap<String, String>>();

			
			Log.d("devlog Response: ", "> " + jsonFromUnity);

			if (jsonFromUnity != null) 
			{
				try 
				{
					// Same bracket cut as the normal list; an input without a "[" leaves
					// exitApplist empty.
					JSONArray jsonArray = new JSONArray(jsonFromUnity.substring(jsonFromUnity.indexOf("["),jsonFromUnity.lastIndexOf("]")+1));

					// looping through all games
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject c = jsonArray.getJSONObject(i);

						String icon = c.getString(TAG_ICON);
						String icon_path = c.getString(TAG_ICON_PATH);
						String name = c.getString(TAG_NAME);
						String linkto = c.getString(TAG_LINKTO_ID);
						String appDescp = c.getString(TAG_APPDESC);

						// tmp hash map for a single game
						HashMap<String, String> game = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						game.put(TAG_ICON, icon);
						game.put(TAG_ICON_PATH, icon_path);
						game.put(TAG_NAME, name);
						game.put(TAG_LINKTO_ID, linkto);
						game.put(TAG_APPDESC, appDescp);

						// adding the game to the list
						exitApplist.add(game);
					}
					System.out.println("devlog php data processed properly..");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.e("devlog ServiceHandler", "Couldn't get any PHP data from Unity");

			}
		}
		
		/**
		 * "normal" toggles the more-games panel when appList exists; any other value toggles the
		 * exit page, or finishes the activity at once when no exit list has been received.
		 */
		public static void SHOWMOREGAMES(String moregamesType)
		{
			System.out.println("devlog SHOWMOREGAMES");
	
			// With "normal" and a null appList nothing happens at all.
			if(moregamesType.equals("normal")&&appList!=null)
			{
				if(!isMoreGamesShowing)
				{
					// Both calls post to the UI thread in order, so the panel's new grid view exists
					// before fillGridViewMoreAppsData sets its adapter.
					moreGamesViewSetUp();
					fillGridViewMoreAppsData();
					System.out.println("devlog showing normal 3..");
				}
				else
				{
					hideallmoregames();
				}
				
			}
			// Independent of the first if, so only values other than "normal" reach the exit
			// branch.
			if(!moregamesType.equals("normal"))//for exit screen..
			{	System.out.println("devlog for exit page..");
				if(exitApplist!=null)
				{
					if(!isMoreGamesShowing)
					{
						exitOutPutPage();//for exit page set up
						fillGridViewExitAppsData();
						System.out.println("devlog showing exit 3..");
					}
					else
					{
						hideallmoregames();
					}
				}
				else
				{
					
					// Without exit data the app closes directly, with no confirmation page.
					activity.finish();
					
				}
			}
			
		}
		
	/**
	 * Clears the showing flag at once on the caller's thread, while the hide itself runs later on
	 * the UI thread.
	 */
	public static void hideallmoregames()
	{
		isMoreGamesShowing=false;
		System.out.println("Devlog hideallmoregames");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try
				{
					// PanelV is null until a panel has been shown, and the catch absorbs that
					// case.
					PanelV.setVisibility(LinearLayout.GONE);
				}
				catch(Exception ee)
				{
					System.out.println("Devlog failed hide"+ee.getMessage());
				}
				
			}
			
		});
		
	}
	
	private static void fillGridViewMoreAppsData()
	{System.out.println("devlog fillGridViewMoreAppsData");
	activity.runOnUiThread(new Runnable() {

		@Override
		public void run() {

			try
			{
				CustomAdapter lvAdapter = new CustomAdapter(activity, appList);

	            gridview.setAdapter(lvAdapter);				 
				 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					        @Override
					        public void onItemClick(AdapterView<?> parent, final View view,
					                int position, long id) {
					        	Intent playStoreintent = new Intent(Intent.ACTION_VIEW);
					        	// The tapped position indexes appList directly, which matches as
					        	// long as the adapter shows appList in order.
					        	playStoreintent.setData(Uri.parse("market://details?id="+appList.get(position).get(TAG_LINKTO_ID)));
								activity.startActivity(playStoreintent);
					             }
					    });				 
			}
					
	     
			catch(Exception e)
			{
				System.out.println("devlog error:"+e);
			}
				

			}
					
	    });
	}
	/**
	 * Same as the normal grid fill but over exitApplist, and any exception is not caught here.
	 */
	private static void fillGridViewExitAppsData()
	{System.out.println("devlog fillGridViewMoreAppsData");
	activity.runOnUiThread(new Runnable() {

		@Override
		public void run() {

				CustomAdapter lvAdapter = new CustomAdapter(activity, exitApplist);

	            gridview.setAdapter(lvAdapter);				 
				 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					        @Override
					        public void onItemClick(AdapterView<?> parent, final View view,
					                int position, long id) {
					        	Intent playStoreintent = new Intent(Intent.ACTION_VIEW);
					        	playStoreintent.setData(Uri.parse("market://details?id="+exitApplist.get(position).get(TAG_LINKTO_ID)));
								activity.startActivity(playStoreintent);
					             }
					    });				 

			}
					
	    });
	}
	/**
	 * Fills ls2, the list shown under the grid in the normal panel, with appList; ls2 must already
	 * exist from a panel build.
	 */
	public static void fillListViewMoreAppsData()
	{
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			
				CustomAdapter lvAdapter = new CustomAdapter(activity, appList);
				 ls2.setAdapter(lvAdapter);				 
				 ls2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					        @Override
					        public void onItemClick(AdapterView<?> parent, final View view,
					                int position, long id) {
					        	Intent playStoreintent = new Intent(Intent.ACTION_VIEW);
					        	playStoreintent.setData(Uri.parse("market://details?id="+appList.get(position).get(TAG_LINKTO_ID)));
								activity.startActivity(playStoreintent);
					             }
					    });				 
					
			}
		});
	}


	/**
	 * Builds the exit page on the UI thread: a quit question, a row of YES, No and rate buttons,
	 * then the exit games grid, and marks it as showing.
	 */
	private static void exitOutPutPage()
	{
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			
				isMoreGamesShowing = true;
				 PanelV =new LinearLayout(activity);
				  PanelV.setOrientation(LinearLayout.VERTICAL);
				  // The grid gets gray as its own background, while the later green PanelV color
				  // is the one that shows around the panel's children.
				  PanelV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				  
				  
				  PanelV.setBackgroundColor(Color.parseColor("#dedede"));//needed for margins
				  TextView titleTextView = new TextView(activity);
				  titleTextView.setText("Top Free Games");
				  titleTextView.setTextColor(Color.WHITE);
				  titleTextView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
				  titleTextView.setBackgroundColor(Color.parseColor("#96aa39"));//for text green color
				  titleTextView.setTextSize(18);
				  titleTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				  titleTextView.setPadding(35, 20, 20, 20);

				  ls2 = new ListView(activity);
					 	      
				  // New views replace the statics, so fillGridViewExitAppsData, posted after this
				  // runnable, sets its adapter on this grid.
				  gridview=new GridView(activity);
				  ls2.setAdapter(null);
				  gridview.setAdapter(null);
				    gridview.setNumColumns(oriantationID);
				    gridview.setCacheColorHint(0);
				    gridview.setDrawingCacheEnabled(false);
				    gridview.setHorizontalSpacing(10);
				    gridview.setVerticalSpacing(10);
				    gridview.setBackgroundColor(Color.parseColor("#dedede"));//needed for margins
						
					    PanelV.setBackgroundColor(Color.parseColor("#96aa39"));
						TextView titleTextViewExit = new TextView(activity);
						titleTextViewExit.setText("Are You Sure You Want To Quit?");
						titleTextViewExit.setTextColor(Color.WHITE);
						titleTextViewExit.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
						titleTextViewExit.setGravity(Gravity.CENTER);
						titleTextViewExit.setTextSize(18);
						titleTextViewExit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						titleTextViewExit.setPadding(35, 20, 20, 20);
						System.out.println("devlog showing exit 33..");
						
						buttonLayout = new LinearLayout(activity);
						buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
						// Weight 1 on each of the three buttons shares the row's width equally
						// among them.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
					             
					    Button btnyes= new Button(activity);
						btnyes.setText("YES");
						btnyes.setPadding(10, 10, 10, 10);
						System.out.println("devlog showing exit 44..");
						btnyes.setOnClickListener(new View.OnClickListener() {							
							public void onClick(View v) {
								  // YES closes the activity right away.
								  activity.finish();
							    }
						});
						buttonLayout.addView(btnyes, params);
								
						Button btnno=new Button(activity);
						btnno.setText("No");
						btnno.setPadding(10, 10, 10, 10);
						System.out.println("devlog showing exit 55..");
						btnno.setOnClickListener(new View.OnClickListener() {							
							public void onClick(View v) {
								// No hides the page and clears the showing flag so the next exit
								// call shows it again.
								hideallmoregames();
							}
						});
						buttonLayout.addView(btnno, params);
								
						Button btnrateit=new Button(activity);
						btnrateit.setText("Yes, Rate it!");
						System.out.println("devlog showing exit 66..");
						btnrateit.setOnClickListener(new View.OnClickListener() {							
							public void onClick(View v) {
								
								Intent playStoreintent = new Intent(Intent.ACTION_VIEW);
					        	// ratingLink already carries packageID from the first constructor
					        	// run.
					        	playStoreintent.setData(Uri.parse(ratingLink));
								activity.startActivity(playStoreintent);
							}
						});
						btnrateit.setPadding(10, 10, 10, 10);
						System.out.println("devlog showing exit 77..");
						buttonLayout.addView(btnrateit, params);
						System.out.println("devlog showing exit 99..");
				
				// Unlike the more-games panel, this one is only as tall as its content.
				activity.addContentView(PanelV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
				PanelV.addView(titleTextViewExit);
				  PanelV.addView(buttonLayout);
				PanelV.addView(gridview);
			}
		});
		System.out.println("devlog showing exit 1010..");
	}
    
    /**
     * Joins type and message with a double underscore and sends it to the "fromJavaCall" method of
     * Unity's "JavaMsg" object; for example ("clicked","share") sends "share__clicked", and a
     * failure is only logged.
     */
    public static void sendMsgToUnity(String message,String typee)
    {// data are sent like typee__message, divided with double underscore

    	 try {
    		 UnityPlayer.UnitySendMessage("JavaMsg", "fromJavaCall", typee+"__"+message);
    	 }
    	 catch(Exception e){System.out.println("Devlog UnitySendMessage failed"+e.getMessage());}
    	 }

	    /**
	     * Shows a cancelable rating dialog on Unity's current activity; Rate notifies the
	     * RateMeListener object and opens the store, Cancel notifies it and dismisses, and a back
	     * press closes the dialog without any message.
	     */
	    public static void SHOWRATING(){
	    	Log.d("iopixel-rateme-unity", "rateMyApplication");

	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() {
	    		AlertDialog.Builder builder;

	    		builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

	    		builder.setCancelable(true);

	    		builder.setTitle(gameTitle);
	    		builder.setMessage("Love " +gameTitle + " ? Please Rate it Five star to support free updates.");

	    		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
	    		// go to the market 

	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// Built from packageID directly, so it does not depend on ratingLink being
	    				// completed.
	    				String url = "market://details?id=" + packageID;
	    		//  send the intent  
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    				UnityPlayer.UnitySendMessage("RateMeListener", "OnRateClicked", "Rate");
	    				UnityPlayer.currentActivity.startActivity(intent);
	    			}
	    		});

	    		// dismiss the dialog 
	    		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				UnityPlayer.UnitySendMessage("RateMeListener", "OnCancelClicked", "Cancel");
	    				dialog.dismiss();
	    			}
	    		});

	    		final AlertDialog alert = builder.create();

	    		alert.show();
	    	}
	    	});
	    }
	    /**
	     * Recursively sets the enabled state of every descendant, but leaves the state of the
	     * group passed in unchanged.
	     */
	    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
	        int childCount = viewGroup.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            View view = viewGroup.getChildAt(i);
	            view.setEnabled(enabled);
	            if (view instanceof ViewGroup) {
	                enableDisableViewGroup((ViewGroup) view, enabled);
	            }
	        }
	    }

	    /**
	     * Sets each subgroup's children before the subgroup itself, and unlike
	     * enableDisableViewGroup also sets the group passed in.
	     */
	    public static void setViewGroupEnebled(ViewGroup view, boolean enabled) {
	        int childern = view.getChildCount();
	        for (int i = 0; i < childern; i++) {
	            View child = view.getChildAt(i);
	            if (child instanceof ViewGroup) {
	            	setViewGroupEnebled((ViewGroup) child, enabled);
	            }
	            child.setEnabled(enabled);
	        }
	        view.setEnabled(enabled);
	    }

}
