/*
 * Asks the network and GPS providers for location updates for a limited time, then stops
 * listening. onCreate records which providers are enabled, creates one listener per enabled
 * provider and schedules a TimeOut task. onStartCommand registers those listeners, reads the
 * battery level and checks the cached fixes. The enabled flags guard every use of a listener,
 * because the listener for a disabled provider stays null.
 */
package com.draralin.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.draralin.android.util.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class GetLocationService extends Service {
	private static final String TAG = "GetLocationService";
	private LocationManager mLocationManager = null;
	/**
	 * A zero interval and a zero distance ask for updates as often as the provider can deliver
	 * them.
	 */
	private static final int LocationInterval = 0;
	private static final float LocationDistance =0f;
	private String messageID="";
	/**
	 * A fraction from 0 to 1, set in onStartCommand; it stays 0 when the battery extras are
	 * missing.
	 */
	private double batteryLevel=0;
	private boolean isGPSEnabled = false;
	private boolean isNetworkEnabled = false;
	private Timer timeOut;
	
	private LocationListener locationListenerNetwork;
	private LocationListener locationListenerGps;
	
	private class LocationListener implements 
	android.location.LocationListener {
		
	    Location mLastLocation;

	    public LocationListener(String provider) {
	        mLastLocation = new Location(provider);
	    }

	    @Override
	    public void onLocationChanged(Location location) {
	        // The cancel below stops the single shared TimeOut, so after the first fix from either
	        // provider, the other provider's listener is removed only by its own fix or by
	        // onDestroy.
	        mLastLocation.set(location);
	        
	        //CANCEL the TIMEOUT TIMER
	        timeOut.cancel();
	        
	        // Each listener unregisters only its own provider, so that provider stops reporting
	        // after its first fix.
	        if (mLastLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
	        	Log.d(TAG, "NETWORK_PROVIDER - Location");
	        	mLocationManager.removeUpdates(locationListenerNetwork);
			}
			
	        if (mLastLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
	        	Log.d(TAG, "GPS_PROVIDER - Location");
	        	mLocationManager.removeUpdates(locationListenerGps);
			}
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    }

	    @Override
	    public void onProviderEnabled(String provider) {
	    }

	    @Override
	    public void onProviderDisabled(String provider) {
	    }
	} 
	
	@Override
    public void onCreate()
    {
        super.onCreate();
        initializeLocationManager();
        
        if (mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
        {
        	Log.d(TAG,"LocationManager.NETWORK_PROVIDER");
        	isNetworkEnabled = true;
        }
        
        if (mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
        {
        	Log.d(TAG,"LocationManager.GPS_PROVIDER");
        	isGPSEnabled = true;
        }
        
        if (isNetworkEnabled) {
			locationListenerNetwork = new LocationListener(LocationManager.NETWORK_PROVIDER);
		}
        
        if (isGPSEnabled) {
			locationListenerGps = new LocationListener(LocationManager.GPS_PROVIDER);
		}
        
        // The timeout starts counting here in onCreate, not when onStartCommand requests the
        // updates.
        timeOut= new Timer(); 
		timeOut.schedule(new TimeOut(), Utility.LocationInquiryTimeOut);   
		 
    }
	
	@Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        
	        if (isNetworkEnabled) {
	        	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
						LocationInterval, LocationDistance, locationListenerNetwork);
			}
	        
	        if (isGPSEnabled) {
	        	mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
						LocationInterval, LocationDistance, locationListenerGps);
			}
			
			// Passing a null receiver registers nothing and only returns the sticky
			// battery-changed intent.
			Intent batteryStatus = this.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Example: a level of 45 on a scale of 100 gives 0.45, while the -1 defaults fail this
			// check and leave the previous value.
			if (level>=0 && scale>0) {
				batteryLevel = (double)level/(double)scale;
			}
			
			getLastKnownLocation();
			return super.onStartCommand(intent, flags, startId);
	    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		timeOut.cancel();
		if (mLocationManager != null) {
	    	if (isNetworkEnabled) {
	    		mLocationManager.removeUpdates(locationListenerNetwork);
			}
	    	if (isGPSEnabled) {
				mLocationManager.removeUpdates(locationListenerGps);
			}
		}
	}
	
	private void initializeLocationManager() {
    	if (mLocationManager == null) {
    		mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    	}        
    }
	
	class TimeOut extends TimerTask{

		@Override
		public void run() {
			// Runs on the Timer's own thread once Utility.LocationInquiryTimeOut milliseconds have
			// passed, and removes both enabled listeners even if one already removed itself.
			if (isNetworkEnabled) {
        		mLocationManager.removeUpdates(locationListenerNetwork);
			}
        	if (isGPSEnabled) {
        		mLocationManager.removeUpdates(locationListenerGps);
			}
		}
		
	}

	@Override
	public IBinder onBind(Intent arg0) {
	        return null;
	}
	
	private void getLastKnownLocation() {
		  // The network's cached fix is preferred, and GPS is queried only when the network has
		  // none; either result is only logged.
		  Location lastNetworkLocation= mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		  if (lastNetworkLocation!=null) {
			  Log.d(TAG, "GetLastKnownLocation....NETWORK_PROVIDER");
		} else {
			Location lastGPSLocation= mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastGPSLocation!=null) {
				Log.d(TAG, "GetLastKnownLocation....GPS_PROVIDER");
			}
		}
	}
}
