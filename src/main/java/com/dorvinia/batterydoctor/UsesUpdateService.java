/*
 * Runs as a background service that samples the battery into the database, re-estimates the time
 * to full or to empty every five seconds, and shows that estimate in an ongoing custom
 * notification. onCreate seeds sample rows once, then starts two Handler loops. One loop writes a
 * row per minute. The other reads all rows, averages the level change between recent samples and
 * stores the hours left in the static field tm. A battery-change receiver, registered for the
 * service's lifetime, reads tm through update_notification and passes the level to the speech
 * helper; onDestroy stops both loops and the receiver.
 */
package com.dorvinia.batterydoctor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class UsesUpdateService extends Service{
	
	/**
	 * Default shared preferences; the flags adddata, btan, btlevel, btfull and noti are read here,
	 * each defaulting to true.
	 */
	SharedPreferences sp;
	// Notification IDs constant
	static final int ID_NOTIFICATION = 0;

	// Builder interface for notification
	private NotificationCompat.Builder m_builder;
	
	/**
	 * Last text put into the notification's text view, rebuilt on every update.
	 */
	private String rimtime;

	// Connection to the database
	BDDatabaseHelper db = new BDDatabaseHelper(this);
	/**
	 * Custom notification layout, built once together with m_builder; after that only its text
	 * changes.
	 */
	RemoteViews contentView;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        // Made before the receiver is registered: the sticky battery state can arrive at once,
        // and the receiver speaks through it.
        tts_helper = new TTS_helper(this);
        
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
       
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        // Seeds eleven fixed rows on the first start only; writing the flag false with commit
        // makes later starts skip this block.
        if(sp.getBoolean("adddata", true)){
        db.createUsesRow(new Uses(" 25"," 30"));
        db.createUsesRow(new Uses(" 26"," 29"));
		db.createUsesRow(new Uses(" 26"," 29"));
		db.createUsesRow(new Uses(" 26"," 29"));
		db.createUsesRow(new Uses(" 27"," 29"));
		db.createUsesRow(new Uses(" 27"," 28"));
		db.createUsesRow(new Uses(" 27"," 28"));
		db.createUsesRow(new Uses(" 28"," 28"));
		db.createUsesRow(new Uses(" 28"," 28"));
		db.createUsesRow(new Uses(" 28"," 28"));
		db.createUsesRow(new Uses(" 29"," 27"));
		
		 SharedPreferences.Editor ed = sp.edit();
		 ed.putBoolean("adddata", false);
		 ed.commit();
        }
        handler = new Handler();
	    runnable = new Runnable() {
	         public void run() {
	        	 // Passing a null receiver returns the current sticky battery intent without
	        	 // registering anything.
	        	 Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	             int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); 
	             int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN); 
	             boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING; 
	             boolean isDischarging = status == BatteryManager.BATTERY_STATUS_DISCHARGING; 
	              if (isCharging)
	        		{
	        			// Charging rows keep the level in the first string and " 0" in the second,
	        			// discharging rows the reverse, so the estimator tells them apart by which
	        			// value is nonzero; any other status writes no row.
	        			db.createUsesRow(new Uses(" "+String.valueOf(level), " 0"));
	        		}
	        		else if (isDischarging)
	        		{
	        			db.createUsesRow(new Uses(" 0", " "+String.valueOf(level)));
	        		}
	        	 // Reschedules itself every 60 seconds, which makes each sample one minute apart.
	        	 handler.postDelayed(this, 60000);
	         }
	       };
	       
	       // The first sample is taken at once rather than after a delay.
	       runnable.run();
	       
	       handler1 = new Handler();
	       runnable1 = new Runnable() {
	            public void run() {
	            	Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); 
	                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN); 
	                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING; 
	                boolean isDischarging = status == BatteryManager.BATTERY_STATUS_DISCHARGING;
	                
	                int[] btl;
					// All rows are reread on every five-second tick; the field only holds the
					// latest result.
					list = db.getAllUses();
					
					if(!list.isEmpty()){
						List<Integer> chargelist = new ArrayList<Integer>();
						List<Integer> dischargelist = new ArrayList<Integer>();
						int ii=0,j=0,k=0;
						
						for (j = 0; j<list.size() ; j++) {
								
								// Stored values carry a leading space, so trim is needed before
								// parseInt; a zero marks the other direction and is skipped.
								if(Integer.parseInt(list.get(j).getTime().trim())!=0){
									 chargelist.add(ii,Integer.parseInt(list.get(j).getTime().trim())); 
									 ii++;}
									 if(Integer.parseInt(list.get(j).getLevel().trim())!=0){
									 dischargelist.add(k,Integer.parseInt(list.get(j).getLevel().trim()));
									 k++; }
										
							}
						
						// Take up to the 51 most recent samples, newest first
						if(isCharging){
							// With no samples in the current direction, tm is reset so the
							// notification shows the estimate text, and the next tick tries again.
							if ( chargelist.isEmpty()){ tm=0; handler1.postDelayed(this, 5000); return;}
							// Reads from the end of the list, so btl[0] is the newest sample; with
							// 70 samples, btl gets indices 69 down to 19.
							if(chargelist.size()<51){ 
								btl = new int[chargelist.size()];
							}
							else btl = new int[51];
							for(j=0;j<btl.length;j++)
							btl[j] = chargelist.get((chargelist.size()-(j+1)));
							
							}
						else{ 
							if(dischargelist.isEmpty()){ tm=0; handler1.postDelayed(this, 5000); return;}
							if(dischargelist.size()<51){ 
							btl = new int[dischargelist.size()];
							}
							else btl = new int[51];
							for(j=0;j<btl.length;j++)
							btl[j] = dischargelist.get((dischargelist.size()-(j+1)));
							
							}
						
						// One entry per neighbouring pair, so 51 samples give 50 differences.
						int diff[] = new int[btl.length-1];
						
						for(j=1;j<btl.length;j++){
							
							// Each difference is the absolute change between neighbours, but a
							// jump of more than one level counts as 1 while charging and 0
							// otherwise; for example, 43 next to 40 gives 1 when charging.
							if(btl[j]>btl[j-1]){
								
								if(btl[j]-btl[j-1]>1){
									if(isCharging) diff[j-1] = 1;
									else diff[j-1]=0;
								}
								else diff[j-1] = btl[j]-btl[j-1];
							}
							else if(btl[j-1]-btl[j]>1){
								if(isCharging) diff[j-1] = 1;
								else diff[j-1]=0;
							}
							else diff[j-1] = btl[j-1]-btl[j];
						}
						float a = 0,av;
						for(j=0;j<diff.length; j++){
							a = a + diff[j];
						}
						// av is the mean level change per one-minute sample; differences of 1, 0,
						// 1, 0 give 0.5.
						av = a/diff.length;
		      			
						// Remaining hours from the average level change per minute, adjusted by the boost
		      			if (isCharging){
		      				
		      				// With level 40 and av 0.5, 60 levels at 2 minutes each make 120
		      				// minutes, so tm is 2 hours; an av of 0 makes tm infinite, which
		      				// update_notification shows as the estimate text.
		      				tm =  (100-level)*(1/av)/60;
		      				// bst works as a percentage: bst 10 cuts a 2-hour charging estimate to
		      				// 1.8 hours, while when discharging it lengthens the estimate by the
		      				// same share.
		      				tm = tm - tm*(bst/100);
		      			}
		      			else if (isDischarging){
		      				
		      				tm =  level*(1/av)/60;
		      				tm = tm + tm*(bst/100);
		      			}
		      			else tm = 0;
                        // bst decays by 0.083 per five-second tick, about one point per minute,
                        // and is clamped at zero.
                        if (bst > 0) 
                           {bst = bst-0.083f;
		      			   if (bst < 0) {bst = 0;}
		      			   }
		                else bst = 0;
					
					// Every path reschedules the loop, so it keeps a five-second pace until
					// onDestroy removes it.
					handler1.postDelayed(this, 5000);
					} else {tm=0; handler1.postDelayed(this, 5000);}
	               
	            }
	          };
	          
	          runnable1.run();
	    	
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loops must be removed here, or they keep posting themselves after the service
        // stops.
        handler.removeCallbacks(runnable); 
        handler1.removeCallbacks(runnable1); 
        unregisterReceiver(mBatInfoReceiver);

    }

    Handler handler;
    Handler handler1;
    /**
     * Written by the estimator loop and read by update_notification; being static, tm and bst can
     * be reached from other classes without a service reference.
     */
    static float tm = 0;
    /**
     * Boost in percent; this class only lowers it.
     */
    static float bst = 0;
    List<Uses> list;
    Runnable runnable;
    Runnable runnable1;
    static TTS_helper tts_helper = null; 
    
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context ctxt, Intent intent) {
          int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
          int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
          boolean isCharging = plugged == BatteryManager.BATTERY_STATUS_CHARGING;
          // Speaks only while btan is on; btlevel and btfull are passed on with the low and full
          // message strings.
          if(sp.getBoolean("btan", true)) tts_helper.TTS_show_level(level, isCharging,
          		getResources().getString(R.string.bt_low),getResources().getString(R.string.bt_full),
          		sp.getBoolean("btlevel", true),sp.getBoolean("btfull", true));
          // update_notification is only called from here, so a new tm appears with the next
          // battery broadcast.
          update_notification(level);
          
        }  
      };
 
    void update_notification(int level) {
		 // The builder and layout are created on the first call only; later calls just set the
		 // text and icon and post or cancel.
		 if(m_builder == null) {
			 	
				
				m_builder = new NotificationCompat.Builder(this);

				// Create custom notification
				contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
				contentView.setImageViewResource(R.id.image, R.drawable.icon);
				contentView.setImageViewResource(R.id.image1, R.drawable.settings);
				contentView.setImageViewResource(R.id.image2, R.drawable.fastcharge);
			    contentView.setTextViewText(R.id.title, getString(R.string.app_name));
				
				// Set notification custom view
				m_builder.setContent(contentView);
				
				// Configure 'on click' event
				Intent open_intent = new Intent(this, MainActivity.class);
				TaskStackBuilder stack_builder = TaskStackBuilder.create(this);
				stack_builder.addParentStack(MainActivity.class);
				stack_builder.addNextIntent(open_intent);
				PendingIntent pending_intent = stack_builder.getPendingIntent(0, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Tapping the notification body opens MainActivity; the settings and fast-charge
				// icons get their own pending intents below.
				m_builder.setContentIntent(pending_intent);
				
				
				Intent open_intent1 = new Intent(this, Setting.class);
				TaskStackBuilder stack_builder1 = TaskStackBuilder.create(this);
				stack_builder1.addParentStack(MainActivity.class);
				stack_builder1.addNextIntent(open_intent1);
				PendingIntent pending_intent1 = stack_builder1.getPendingIntent(0, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.image1, pending_intent1);
				
				Intent open_intent2 = new Intent(this, FastCharging.class);
				TaskStackBuilder stack_builder2 = TaskStackBuilder.create(this);
				stack_builder2.addParentStack(MainActivity.class);
				stack_builder2.addNextIntent(open_intent2);
				PendingIntent pending_intent2 = stack_builder2.getPendingIntent(0, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.image2, pending_intent2);
			 
		 }
    	
    		// A level of 0, which is also the default when the extra is missing, leaves the
    		// notification untouched.
    		if(level!=0){
    			
    			
   if (tm>0) 
   {  
	    if (Float.isInfinite(tm))
	    rimtime = getResources().getString(R.string.timeleft)+" "+getResources().getString(R.string.est);
	    else{
	    // Splits fractional hours: tm 2.75 gives 2h 45m, with the minutes truncated rather than
	    // rounded.
	    int justHours = (int) tm;
	    int justMinutes = (int) ((tm-justHours)*60);
	    rimtime = getResources().getString(R.string.timeleft)+" "+String.valueOf(justHours)+"h "+String.valueOf(justMinutes)+"m ";
	    }
      }
 else rimtime = getResources().getString(R.string.timeleft)+" "+getResources().getString(R.string.est);
      contentView.setTextViewText(R.id.text, rimtime);
    			
    			// Small icon is picked from consecutive battery level drawables
    			m_builder.setSmallIcon(R.drawable.level_1 + level - 1).setOngoing(true);
    			NotificationManager nm = (NotificationManager)
    					getSystemService(Context.NOTIFICATION_SERVICE);
    			
    			
    			// With noti off, the notification is cancelled on each update instead of posted.
    			if(sp.getBoolean("noti", true)) {nm.notify(ID_NOTIFICATION, m_builder.build());}
    			
    			else {nm.cancel(ID_NOTIFICATION);}
    		}
    	}

	}
