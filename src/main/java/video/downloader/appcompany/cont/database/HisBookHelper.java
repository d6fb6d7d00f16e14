/*
 * Keeps browsing history and bookmarks in one SQLite table whose rows hold a title, a URL and a
 * 0/1 bookmark flag. The primary key is (URL, flag), so one URL can be stored once as history and
 * once as a bookmark. One shared helper comes from getInstance, and every read and write opens the
 * database through it. The two list methods filter by the flag and build URLItems from the first
 * two columns, while insert looks for an existing (URL, flag) row and returns -1 instead of adding
 * a duplicate. A schema upgrade drops the table, so all stored rows are lost.
 */
package video.downloader.appcompany.cont.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import video.downloader.appcompany.moder.URLItem;

/*
 * Directly use SQLite in this project.
 */
public class HisBookHelper 
	extends SQLiteOpenHelper
{
	//database name
	private static final String DATABASE_NAME = "HisBook.db";
	//database version
	private static final int SCHEMA_VERSION = 1;
	//tabel name
	private static final String TABLE_NAME = "tbl_hisbook";
	//colum name
	private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";
    /**
     * Built on the first getInstance call; later calls ignore their context argument and return
     * this same helper.
     */
    private static HisBookHelper instance = null;

    private HisBookHelper(Context context) 
    {
		// The null factory means the default cursor factory is used.
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}
    
    // Pattern to follow: We don't want the database constructed more than once. 
    public static synchronized HisBookHelper getInstance(Context context) 
    {
        if (instance == null) {
            instance = new HisBookHelper(context);
        }
        return instance;
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) 
    {
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
		+ TITLE + " TEXT, " 
		+ URL + " TEXT NOT NULL, "
		+ BOOKMARK + " INTEGER NOT NULL, "
		+"PRIMARY KEY ("+URL+", "+BOOKMARK+")"
		+");");
	}

    //get a list of Bookmark
	public ArrayList<URLItem> getBookmarks()
	{
		String sql = "SELECT * FROM "+ TABLE_NAME + " WHERE " + BOOKMARK+"=1";
		final Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		final ArrayList<URLItem> list = new ArrayList<URLItem>();
		
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
		{
			// Index 0 is title and 1 is url because SELECT * follows the CREATE TABLE column
			// order; reordering those columns would swap the two fields.
			list.add(new URLItem(cursor.getString(0), cursor.getString(1),1));
		}
		cursor.close();
    	
		return list;
	}
	//get a list of History
	public ArrayList<URLItem> getHistory()
	{
		String sql = "SELECT * FROM "+ TABLE_NAME + " WHERE " + BOOKMARK+"=0";
		final Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		final ArrayList<URLItem> list = new ArrayList<URLItem>();
		
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
		{
			list.add(new URLItem(cursor.getString(0), cursor.getString(1),0));
		}
		cursor.close();
		return list;
	}
	
	//insert URLItem to database
	public long insert(URLItem bookItem)
    {
    	String sql = "SELECT * "+ " FROM " + HisBookHelper.TABLE_NAME + " WHERE " 
    		+ HisBookHelper.URL + "=? and " + HisBookHelper.BOOKMARK + "=?";
    	String[] args;
    	if(bookItem.isBookmark())
    		args = new String[]{String.valueOf(bookItem.getUrl()), "1"};
    	else
    		args = new String[]{String.valueOf(bookItem.getUrl()), "0"};
    	
    	// A count above zero means the (URL, flag) pair already exists, and inserting it again
    	// would break the primary key.
    	Cursor c = getReadableDatabase().rawQuery(sql, args);
    	final int count = c.getCount();
    	c.close();
    	
    	//check if url exists
        if (count  > 0)
        	return -1;
    	
        SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(TITLE, bookItem.getTitle());
		cv.put(URL, bookItem.getUrl());
		if(bookItem.isBookmark())
			cv.put(BOOKMARK, 1);
		else
			cv.put(BOOKMARK, 0);

        // Returns the new row ID, or -1 on failure, so -1 from this method covers both a duplicate
        // and a failed insert.
        return db.insert(TABLE_NAME, null, cv);
    }
	
	// delete the given book URL
    public boolean delete(URLItem book) 
    {
    	// Matches URL and kind, so a bookmark of the same URL stays when its history row goes, and
    	// the reverse.
    	final int result = getWritableDatabase().delete(TABLE_NAME, URL + "=? and " + BOOKMARK + "=?",
    			new String[]{book.getUrl(), book.isBookmark() ? "1" : "0"});	
        // The WHERE clause covers the whole primary key, so at most one row can match and this is
        // true when it was removed.
        return result > 0;
    }
    
    //delete all history
    public int deleteAllHistory()
    {
    	// Returns the number of history rows removed; rows with flag 1 are not matched.
    	return getWritableDatabase().delete(TABLE_NAME, BOOKMARK + "=?", new String[]{"0"});
    }
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
		
	}
}
