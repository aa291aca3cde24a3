package com.draralin.android.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.flurry.android.FlurryAgent;
import com.draralin.android.db.DraraLin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Most helpers use the application context from DraraLinApp, so they only work after the
 * application has started.
 */
public class Utility {

    private static final String TAG = "Utility";
    public static long LocationInquiryTimeOut = 60 * 1000; //milliseconds
    private static final String NOTIFICATION_CHANNEL = "draralin";
    
    /**
     * This function is used to display time in relative format
     * @param timeStamp This parameter will be timestamp, measured in milliseconds
     * @return the time will be displayed in days/hours/minutes/seconds ago.
     */
    public static String formatTimestamp(long timeStamp) {
    	String time = "";
    	Context context = DraraLinApp.getContext();
    	long current = System.currentTimeMillis();
    	// A timestamp in the future gives a negative difference and falls into the seconds branch.
    	// All thresholds fit in int: 7*24*3600*1000 = 604,800,000.
    	long timeDiff = current - timeStamp;
    	if(timeDiff > 7*24*3600*1000) {
    		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
    		Date dt = new Date(timeStamp);
    		time = sdf.format(dt);
    	} else if(timeDiff > 24*3600*1000) {
    		time = String.format(context.getResources().getString(R.string.days_ago), timeDiff/(24*3600*1000));
    	} else if(timeDiff > 3600*1000) {
    		// Integer division truncates: a 90-minute difference is 5,400,000 ms, which yields 1
    		// hour.
    		time = String.format(context.getResources().getString(R.string.hours_ago), timeDiff/(3600*1000));
    	} else if (timeDiff > 60*1000) {
    		time = String.format(context.getResources().getString(R.string.minutes_ago), timeDiff/(60*1000));
    	} else {
    		time = String.format(context.getResources().getString(R.string.seconds_ago), timeDiff/1000);
    	}
    	return time;
    }
    
    /**
     * This function is used to convert timestamp to formatted date
     * @param timeStamp This parameter will be timestamp, measured in milliseconds
     * @return the time formatted as month day/year/weekday, like: October 21/2015/Wednesday
     */
    public static String convertToDate(long timeStamp) {
        Log.d(TAG, "time is " + timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d/yyyy/EEEE");
        Date dt = new Date(timeStamp);
        return sdf.format(dt);
    }

    public static String[] getDateFromTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MMMM d/EEEE");
        Date dt = new Date(timeStamp);
        String ret = sdf.format(dt);
        // This gives three parts: year, "month day" and weekday. That holds only while the
        // localized month and weekday names contain no "/".
        return ret.split("/");
    }
    
    /**
     * This function is used to send notifications
     * @param title notification title
     * @param contentText notification content
     * @param icon notification icon
     * @param intent notification Intent
     */
    public static void sendNotification(String title, String contentText, int icon, Intent intent) {
    	int requestID = 0;
    	PendingIntent contentIntent = PendingIntent.getActivity(DraraLinApp.getContext(), requestID, intent, PendingIntent.FLAG_IMMUTABLE);

    	NotificationCompat.Builder builder = new NotificationCompat.Builder(DraraLinApp.getContext(), getNotificationChannel(DraraLinApp.getContext()));
    	builder.setSmallIcon(icon);

    	Notification notification = builder.setContentIntent(contentIntent)
    			.setTicker(title)
    			.setWhen(System.currentTimeMillis())
    			.setAutoCancel(true)
    			.setContentTitle(title)
    			.setContentText(contentText)
    			.build();

    	notification.flags |= Notification.FLAG_HIGH_PRIORITY;
    	notification.icon = icon;

    	NotificationManager notificationManager = (NotificationManager) 
    	DraraLinApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    	// The id is always 1, so each new notification replaces the one still showing.
    	notificationManager.notify(1, notification);
    }

    /**
     * Creates on Android 8 and later the channel that the app's notifications are posted to, and
     * returns its id. Creating it again changes nothing.
     */
    public static String getNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return NOTIFICATION_CHANNEL;
    }

    public static void displayColumnName(Cursor c) {
        if(c != null) {
            for(int i = 0 ; i < c.getColumnCount() ; ++i) {
                Log.d(TAG, c.getColumnName(i));
            }
        }
    }

    /**
     * This function is used to store bitmap to file
     * @param outputFile output file, where the bitmap will be stored
     * @param bmp    input bitmap
     * @return output file
     */
    public static File saveBMPtoFile(File outputFile, Bitmap bmp) {
    	FileOutputStream out = null;
    	try {
    		out = new FileOutputStream(outputFile);
    		bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
    		Log.d(TAG, "file stored in " + outputFile);
    		// The file is returned whether or not the write succeeded. An exception here is only
    		// printed.
    		outputFile.setReadable(true, false);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			out.close();
    		} catch (Throwable ignore) {}
    	}
    	return outputFile;
    }
    
    /**
     * This function will convert any bmp file to gray color; and return the grayed bmp object
     * @param source source bitmap
     * @return the grayed bitmap object
     */
    public static Bitmap toGrayscale(Bitmap source) {
  	    int height = source.getHeight();

  	    // RGB_565 has no alpha channel, and the new bitmap starts black, so transparent source
  	    // pixels come out black.
  	    Bitmap copyBmp = Bitmap.createBitmap(source.getWidth(), height, Bitmap.Config.RGB_565);
  	    Canvas canvas = new Canvas(copyBmp);
  	    Paint paint = new Paint();
  	    ColorMatrix colorMatrix = new ColorMatrix();
  	    // Saturation 0 maps each pixel to its luminance, which gives the gray image.
  	    colorMatrix.setSaturation(0);
  	    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
  	    paint.setColorFilter(colorFilter);
  	    canvas.drawBitmap(source, 0, 0, paint);
  	    return copyBmp;
  	}  
    
    public static Bitmap getBMPFromFile(String fileName){
    	Bitmap btp = null;
    	try{
    		BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inJustDecodeBounds = false;
        	// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves memory for
        	// large images.
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inDither = true;
        	// decodeFile returns null when the file is missing or cannot be decoded.
        	btp = BitmapFactory.decodeFile(fileName, options);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        	
    	return btp;
    }

    /**
     * This function will return Bitmap object from the asset folder, given filename
     * @param context application context
     * @param filename source file name
     * @return the bitmap
     */
    public static Bitmap getBitmapFromAsset(Context context, String filename)
    {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(filename)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        // Null when the asset cannot be opened or decoded.
        return bitmap;
    }

    /**
     * This function is used to extract bitmap object from current drawable files
     * @param context application context
     * @param resId    resource id
     * @return the bitmap of this drawable file
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        // The resource must be a bitmap drawable; a vector or shape resource throws
        // ClassCastException here.
        BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(resId));
        return bitDw.getBitmap();
    }

    /**
     * Gets the file's sharing information.
     *
     * @param note Note containing information about this entry.
     * @return Intent to share this particular file.
     */
    public static Intent getShareIntent(Context context, DraraLin note) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, note.getDate());
        shareIntent.putExtra(Intent.EXTRA_TEXT, note.getNote());
        Uri photoUri = getFileUri(context, new File(note.getFile()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        return shareIntent;
    }

    /**
     * The content URI through which other apps reach this file. The authority must equal the one
     * declared for the FileProvider: package name plus ".provider".
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
    }

    /**
     * Gets the file's sharing information by email.
     *
     * @param note Note containing information about this entry.
     * @return Intent to share this particular file.
     */
    public static Intent getShareEmailIntent(Context context, DraraLin note) {
        // With no file attached, the user sees a toast and the caller gets null, so callers must
        // check for null before starting the intent.
        if (TextUtils.isEmpty(note.getFile())) {
            Toast.makeText(context, context.getString(R.string.nothing_to_share), Toast.LENGTH_SHORT).show();
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("plain/text");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{UserEmailFetcher.getEmail(context)});
        shareIntent.putExtra(Intent.EXTRA_TEXT, note.getNote());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, note.getDate());
        Uri photoUri = getFileUri(context, new File(note.getFile()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        return shareIntent;
    }

    /**
     * The context must be an Activity because of the cast below. Index 0 holds the height and
     * index 1 the width, in pixels.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        size[1] = dm.widthPixels;
        size[0] = dm.heightPixels;
        return size;
    }

    public static int[] getScreenMatrix(Context context) {
    	int[] size = new int[2];
        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        
        // Same order as getScreenSize: height first, then width.
        size[0] = display.getHeight();
        size[1] = display.getWidth();
        return size;
    }
    
    public static Bitmap mark(Bitmap src, String toMark, Point pos, int color, int alpha, int size, boolean underlined) {
        // The result is an opaque RGB_565 copy, and the source bitmap is left unchanged.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underlined);
        AssetManager am = DraraLinApp.getContext().getAssets();
        // The typeface is loaded from assets on every call.
        Typeface tf = Typeface.createFromAsset(am, "mayflower_antique.ttf");
        Typeface tfBold = Typeface.create(tf, Typeface.BOLD);
        paint.setTypeface(tfBold);

        // pos.y is the text baseline, so the glyphs are drawn above it.
        canvas.drawText(toMark, pos.x, pos.y, paint);

        return result;
    }
    
    /**
     * Returns true only when the whole copy finished. Any exception just gives false.
     */
    public static boolean fileCopy(File sourceFile, File destFile) {
        boolean ret = false;
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            int len;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            ret = true;
        } catch (Exception e) {
            
        }
        return ret;
    }

    public static Bitmap addWaterMark(Bitmap rawBmp) {
        try {
        	String waterMarkContent = "By " + DraraLinApp.getContext().getString(R.string.app_name);
        	// The text starts 350 px from the right edge and its baseline sits 20 px above the
        	// bottom. On a 1080x1920 bitmap that is (730, 1900).
        	rawBmp = mark(rawBmp, waterMarkContent, new Point(rawBmp.getWidth() - 350, rawBmp.getHeight() - 20), DraraLinApp.getContext().getResources().getColor(R.color.gold) , 0, 40, false);
        } catch (Exception e) {
            // If marking fails, the unmarked bitmap is returned.
            Log.e(TAG, e.getLocalizedMessage());
        }
        return rawBmp;
    }

    public static File getOutputMediaFile(long timeStamp) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Draralin");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()) {
            if (! mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                // Null means the directory could not be created, and callers must handle it.
                return null;
            }
        }
        // Create a media file name
        String timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(timeStamp));
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeFormat + ".png");
    }

    /**
     * This function will translate a float number into Currency format.
     * @param originalNumber the original number
     * @return String of the currency
     */
    public static String getCurrency(float originalNumber) {
        // Uses the currency and format of the default locale.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        return formatter.format(originalNumber);
    }

    public static String getAppVersion() {
        Context context = DraraLinApp.getContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // On lookup failure this placeholder is returned, not null.
            return "0.0.0";
        }
        return info.versionName;
    }

    // Flurry Event Log method
    public static void flurryLog(String eventName, Map<String, String> params) {
        // This changes the caller's map, so params must be non-null and mutable; an unmodifiable
        // map throws here.
        params.put("device_id", DraraLinApp.getAndroidId()); // Append Device Id param to each Flurry Event
        FlurryAgent.logEvent(eventName, params);
    }

    public static String safeGetDeviceId() {
        Context context = DraraLinApp.getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
