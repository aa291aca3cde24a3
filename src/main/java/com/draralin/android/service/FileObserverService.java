/*
 * Foreground service that keeps one ScreenCaptureObserver watching the public Pictures/Screenshots
 * folder. onCreate promotes the service to the foreground, and each start request calls
 * regFileObserver, which creates and starts the observer only the first time. onDestroy stops the
 * observer, which is the only state these callbacks share.
 */
package com.draralin.android.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalrolix.draralin.DayListActivity;
import com.zalrolix.draralin.R;
import com.draralin.android.observer.ScreenCaptureObserver;
import com.draralin.android.util.Utility;

import java.io.File;

public class FileObserverService extends Service
{

    ScreenCaptureObserver screenCaptureObserver;
    private final static String TAG="FileObserverService";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // A foreground service has to post a notification; id 1 identifies it, and Utility
        // supplies the channel.
        Notification notification = new NotificationCompat.Builder(this, Utility.getNotificationChannel(this)).build();
        startForeground(1, notification);
        Log.i(TAG,"Service onCreate");
    }
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {   
			
		regFileObserver();
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the observer again.
		return START_STICKY;
	}
    
    private void regFileObserver(){
    	// Every start command reaches this check, which keeps a single observer; a second one on
    	// the same folder would report each event twice.
    	if (screenCaptureObserver==null) {			
			 File screenshotsDir = new File(Environment.getExternalStoragePublicDirectory(
		                Environment.DIRECTORY_PICTURES), "Screenshots");
			 String rootPath= screenshotsDir.getAbsolutePath();
			 screenCaptureObserver= new ScreenCaptureObserver(rootPath);
			 screenCaptureObserver.startWatching();
			 Log.i(TAG,"Register File Observer at " + rootPath);
		}else{
			Log.i(TAG,"File Observer already running");
		}
    }

    @Override
    public IBinder onBind(Intent intent)
    {
    	Log.i(TAG,"Service onBind");
        // Returning null makes the service start-only, so it cannot be bound.
        return null;
    }
    
    @Override
    public void onDestroy(){
    	Log.i(TAG,"UnRegitser All Observer due to service destroy");
    	if (screenCaptureObserver!=null) {
			screenCaptureObserver.stopWatching();   		
    	}
    }
    
    private void sendNotification(String content){
    	Intent intent = new Intent(getBaseContext(), DayListActivity.class);
    	Utility.sendNotification(getString(R.string.app_name), content, R.drawable.ic_launcher, intent);
    }
}
