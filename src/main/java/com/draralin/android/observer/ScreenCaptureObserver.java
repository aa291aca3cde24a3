package com.draralin.android.observer;

import android.graphics.Bitmap;
import android.os.FileObserver;
import android.util.Log;

import com.zalrolix.draralin.Constants;
import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.Event;
import com.draralin.android.db.DraraLin;
import com.draralin.android.util.UserEmailFetcher;
import com.draralin.android.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches one directory and turns each newly created image in it into a note. Event paths are
 * relative to the watched directory.
 */
public class ScreenCaptureObserver extends FileObserver {

	String rootPath;
	static final String TAG = "ScreenCaptureObserver";
	static final int mask = CREATE | MOVED_FROM | MOVED_TO | DELETE | DELETE_SELF | MOVE_SELF | MODIFY;
	// A file that has not decoded after this many one-second waits is no image, or is gone.
	static final int maxDecodeTries = 10;
    
	//CREATE : create new file
	//MODIFY: file content changed
	//MOVE_SELF: Target file is about to be moved or renamed
	//DELETE_SELF: Target file is deleted
	//MOVED_FROM: a way how the file could be moved
	//MOVED_TO: a way how the file could be moved
	//DELETE: a way how the file could be deleted
	
    public ScreenCaptureObserver(String path) {
    	super(path, mask);
    	// rootPath always ends with a separator, so rootPath + name forms a full path. For
    	// example, "/x/Screenshots" plus "a.png" gives "/x/Screenshots/a.png".
    	if (!path.endsWith(File.separator)) {
    		rootPath = path + File.separator;
        }else{
        	rootPath = path;
        }
    }

    @Override
    public void onEvent(int event, String path) {
        // Cases match exact event values only. An event value carrying extra flag bits matches no
        // case.
        switch (event) {
            case FileObserver.MODIFY:
                Log.d(TAG, "MODIFY:"+rootPath+path);
                File file = new File(rootPath+path); 
                Log.d(TAG, "file length " +file.length());
                break;
            case FileObserver.CLOSE_WRITE:
            	Log.d(TAG, "CLOSE_WRITE:"+path);
                break;
            case FileObserver.CLOSE_NOWRITE:
            	Log.d(TAG, "CLOSE_NOWRITE:"+path);
                break;
            case FileObserver.CREATE:
            	Log.d(TAG, "CREATE : "+rootPath+path);
            	String filePath = rootPath + path;
            	// The same timestamp names the output file and becomes the note's time, so the two
            	// agree.
            	long time = System.currentTimeMillis();
            	File outputMediaFile = Utility.getOutputMediaFile(time);
            	// wait until the screenshot is completely written, i.e. its decoded size stops changing
            	int previousBMPSize = 0;
            	int failedDecodes = 0;
                // This loop blocks the thread that delivers events until it returns. A null decode
                // means the file is not readable yet, so it waits a second and retries, at most
                // maxDecodeTries times.
                while (true) {
                	Bitmap b = Utility.getBMPFromFile(filePath);
                	if (b == null) {
                		if (++failedDecodes > maxDecodeTries) {
                			return;
                		}
                		try {
                			Thread.sleep(1000L);
                		} catch (InterruptedException e) {
                			e.printStackTrace();
                		}
                		continue;
                	}
                	
                	// previousBMPSize starts at 0, so at least two successful decodes are needed.
                	// The image is kept once two consecutive decodes report the same byte count.
                	if (previousBMPSize == b.getByteCount()) {
                		// Grayscale is applied before the watermark, so the watermark is never
                		// converted to gray.
                		if (!Constants.isColor) {
                			b = Utility.toGrayscale(b);
                		}
                		b = Utility.addWaterMark(b);
                		File stored = Utility.saveBMPtoFile(outputMediaFile, b);
                		Log.d(TAG, "STORE at : " + stored);
                		
                		DraraLin note = new DraraLin();
                		note.setTime(time);
                		note.setDate(Utility.convertToDate(time));
                		note.setEvent(Event.USER_CAPTURE);
                		note.setOwner(UserEmailFetcher.getEmail(DraraLinApp.getContext()));
                		note.setNote(DraraLinApp.getContext().getString(R.string.untitled));
                		note.setState(Constants.NOTESTATE.ACTIVE.ordinal());
                		note.setFile(stored.getAbsolutePath());
                		// The first category is the default, so the category list must not be
                		// empty.
                		note.setCategory(CategoryFactory.getInstance().getCategoryList().get(0));
                		DraraLinApp.getDataSource().saveNote(note);
                		
                		Map<String, String> params = new HashMap<String, String>();
                		params.put("action", "add note throgh Screenshot ");
                		Utility.flurryLog("Add note through Screenshot", params);
                		MobclickAgent.onEvent(DraraLinApp.getContext(), "Add note through Screenshot");
                		// The loop exits only through the returns, so the CREATE case never falls
                		// through to DELETE.
                		return;
                	}
                	previousBMPSize = b.getByteCount();
                }
            case FileObserver.DELETE:
            	Log.d(TAG, "DELETE:"+rootPath+path);
                break;
            case FileObserver.DELETE_SELF:
            	Log.d(TAG, "DELETE_SELF:"+rootPath+path);
                break;
            case FileObserver.MOVED_FROM:
            	Log.d(TAG, "MOVED_FROM:"+rootPath+path);
                break;
            case FileObserver.MOVED_TO:
            	Log.d(TAG, "MOVED_TO:"+path);
                break;
            case FileObserver.MOVE_SELF:
            	Log.d(TAG, "MOVE_SELF:"+path);
            	break;
        }
    }
    
    public void close(){
    	super.finalize(); // finalize() cleans all registrations up.
    }
}
