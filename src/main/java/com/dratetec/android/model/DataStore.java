/*
 * Stores bulletin ids with read flags, remembered login accounts and two tables of image paths in
 * one local SQLite database. Most methods are synchronized on the instance, and each query method
 * opens the cached connection, runs its statement or query and closes the connection in finally,
 * so no connection stays open between calls. Failures are printed and swallowed, and the caller
 * gets false, null, zero, an empty list or nothing at all. syncBulletins builds on the others: it
 * reads the stored flags, marks known bulletins, deletes stored ones the server no longer sends
 * and inserts new ones.
 */
package com.dratetec.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratetec.android.model2.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Application local data store
 *
 */
public class DataStore extends BaseDao {
	
	public DataStore(Context context,String databaseName){
		super(new StoreOpenHelper(context,databaseName));
	}
	
	@Override
	public SQLiteDatabase getDatabase(){
		return openDatabase();
	}
	
	public void closeConnection(){
		closeDatabase();
	}
	
	/**
	 * Synchronize bulletin information
	 * @param bulletins
	 * @return
	 */
	public synchronized boolean syncBulletins(List<RecordInfo> bulletins){
		// Bulletins whose URL is not yet stored; they are inserted last with the schema's default
		// readflag 0.
		List<RecordInfo> insertedBulletins=new LinkedList<RecordInfo>();
		// Map of stored id to readflag; entries matched by the loop below are removed, so what
		// remains is stored but no longer sent.
		Map<String, Integer> bulletinReadFlags=getBulletinReadFlags();
		
		// Example: stored A with flag 1 and B with flag 0, incoming A and C. A is marked hidden, B
		// is deleted below, and C is inserted.
		for(RecordInfo bulletin:bulletins){
			if(bulletinReadFlags.containsKey(bulletin.getUrl())){
				int readFlag=bulletinReadFlags.get(bulletin.getUrl()).intValue();
				bulletin.setHidden(readFlag==1);
				
				// 移除服务器已经存在的
				bulletinReadFlags.remove(bulletin.getUrl());
			}
			else{
				insertedBulletins.add(bulletin);
			}
		}
		
		// 移除既在数据库中存在，但服务器已经已经删除的
		for(Map.Entry<String, Integer> entry:bulletinReadFlags.entrySet()){
			// Each call opens and closes the connection on its own and swallows failures, so a
			// failed delete neither stops the sync nor changes its result.
			deleteBulletin(entry.getKey());
		}
		
		// The result reflects only the insert; the instance lock is reentrant, so calling the
		// synchronized insert while holding it does not block.
		return insertBulletins(insertedBulletins);
	}
	
	/**
	 * Remove bulletin information
	 * @param id
	 */
	private void deleteBulletin(String id){
		// Not synchronized itself; in this class it is called only from syncBulletins, which
		// already holds the lock.
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			sql.append("delete from tbl_bulletin where id=?");
			db.execSQL(sql.toString(), new Object[]{id});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
	}
	
	/**
	 * Insert bulletin into database
	 * @param bulletins
	 * @return
	 */
	public synchronized boolean insertBulletins(List<RecordInfo> bulletins){
		SQLiteDatabase db=getDatabase();
		try{
			// All inserts share one transaction, so any failure, such as a URL already stored as a
			// primary key, rolls back every row and returns false.
			db.beginTransaction();
			
			StringBuffer sql=new StringBuffer(200);
			for(RecordInfo bulletin:bulletins){
				sql.append("insert into tbl_bulletin(id) values(?)");
				db.execSQL(sql.toString(), new Object[]{bulletin.getUrl()});
				// Clears the buffer so the next row does not append a second statement.
				sql.setLength(0);
			}
			
			// An empty list still commits and returns true.
			db.setTransactionSuccessful();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// endTransaction runs before the connection is closed; it commits only if
			// setTransactionSuccessful was reached.
			db.endTransaction();
			closeConnection();
		}
		return false;
	}
	
	/**
	 * Update bulletin read flag
	 * @param id - Bulletin ID
	 * @param readFlag - 1 read, 0 unread
	 * @return
	 */
	public synchronized boolean updateBulletinReadFlag(String id,int readFlag){
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			// The flag goes into the SQL text as a number while the id is bound; true means the
			// statement ran, even if no row matched.
			sql.append("update tbl_bulletin set readflag=").append(readFlag).append(" where id=?");
			db.execSQL(sql.toString(), new Object[]{id});
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return false;
	}
	
	/**
	 * Retrieve current stored bulletins read flags.
	 * @return
	 */
	public synchronized Map<String,Integer> getBulletinReadFlags(){
		// After a failure the map may be partial or empty.
		Map<String,Integer> readFlags=new HashMap<String, Integer>();
		SQLiteDatabase db=getDatabase();
		try{
			Cursor cursor=db.rawQuery("select id,readflag from tbl_bulletin", null);
			while(cursor.moveToNext()){
				// Keys are the stored ids, which syncBulletins compares with bulletin URLs.
				readFlags.put(cursor.getString(0), cursor.getInt(1));
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return readFlags;
	}
	
	/**
	 * Count unread bulletins
	 * @return
	 */
	public synchronized int countUnreadBulletins(){
		int count=0;
		SQLiteDatabase db=getDatabase();
		try{
			// Counts rows still at the default flag 0; any other value counts as read here.
			Cursor cursor=db.rawQuery("select count(1) from tbl_bulletin where readflag==0", null);
			if(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return count;
	}
	
	public synchronized LoginUser findLoginUser(String account){
		LoginUser loginUser=null;
		SQLiteDatabase db=getDatabase();
		try{
			// mobile is the primary key, so at most one row matches.
			Cursor cursor=db.rawQuery("select mobile,pwd,last_login_time,is_save_pwd from tbl_loginuser where mobile=?", new String[]{account});
			if(cursor.moveToNext()){
				loginUser=new LoginUser();
				loginUser.mobile=cursor.getString(0);
				loginUser.pwd=cursor.getString(1);
				loginUser.lastLoginTime=cursor.getString(2);
				// Only a stored 1 means the password was saved.
				loginUser.savePwd=1==cursor.getInt(3);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// Null is returned both when no row matches and when the query fails.
			return null;
		}
		finally{
			closeConnection();
		}
		return loginUser;
	}
	
	public synchronized List<LoginUser> listLoginUsers(){
		List<LoginUser> loginUsers=new LinkedList<LoginUser>();
		SQLiteDatabase db=getDatabase();
		try{
			// last_login_time is stored as yyyy-MM-dd HH:mm:ss text, so text order is time order
			// and the newest login comes first.
			Cursor cursor=db.rawQuery("select mobile,pwd,last_login_time,is_save_pwd from tbl_loginuser order by last_login_time desc", null);
			while(cursor.moveToNext()){
				LoginUser loginUser=new LoginUser();
				loginUser.mobile=cursor.getString(0);
				loginUser.pwd=cursor.getString(1);
				loginUser.lastLoginTime=cursor.getString(2);
				loginUser.savePwd=1==cursor.getInt(3);
				loginUsers.add(loginUser);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return loginUsers;
	}
	
	public synchronized int countLoginUsers(){
		int count=0;
		SQLiteDatabase db=getDatabase();
		try{
			Cursor cursor=db.rawQuery("select count(1) from tbl_loginuser", null);
			if(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return count;
	}
	
	/**
	 * @param mobile
	 * @param pwd - an empty password means the password is not saved
	 * @return
	 */
	public synchronized boolean insertLoginUser(String mobile,String pwd){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		int savePwd=0;
		// null and "" are stored the same way, as an empty pwd with is_save_pwd 0; any other
		// password sets it to 1.
		if(null==pwd||0==pwd.length()){
			pwd="";
		}
		else{
			savePwd=1;
		}
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the device's default time zone; the format keeps the column sortable for
		// listLoginUsers.
		String lastLoginTime=dateFormat.format(new Date());
		try{
			StringBuffer sql=new StringBuffer(200);
			sql.append("insert into tbl_loginuser(mobile,pwd,last_login_time,is_save_pwd) values(?,?,?,")
				.append(savePwd).append(")");
			// A second insert for the same mobile breaks the primary key, so execSQL throws and
			// the method returns false; updateLoginUser handles known accounts.
			db.execSQL(sql.toString(), new Object[]{mobile, pwd, lastLoginTime});
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	/**
	 * @param mobile
	 * @param pwd - an empty password means the password is not saved
	 * @return
	 */
	public synchronized boolean updateLoginUser(String mobile,String pwd){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		int savePwd=0;
		// Same password rule as insertLoginUser, so updating with an empty password clears a saved
		// one.
		if(null==pwd||0==pwd.length()){
			pwd="";
		}
		else{
			savePwd=1;
		}
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastLoginTime=dateFormat.format(new Date());
		try{
			StringBuffer sql=new StringBuffer(200);
			sql.append("update tbl_loginuser set pwd=?,last_login_time=?,is_save_pwd=").append(savePwd).append(" where mobile=?");
			db.execSQL(sql.toString(), new Object[]{pwd, lastLoginTime, mobile});
			// execSQL reports no row count, so an unknown mobile still returns true.
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	public synchronized void deleteLoginUser(String mobile){
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			sql.append("delete from tbl_loginuser where mobile=?");
			db.execSQL(sql.toString(), new Object[]{mobile});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
	}
	
	public synchronized ImagePath findImagePath(String path){
		ImagePath imagePath=null;
		SQLiteDatabase db=getDatabase();
		try{
			// imagep is the primary key, so at most one row matches; null means either no match or
			// a failed query.
			Cursor cursor=db.rawQuery("select imagep,intentp,is_show_img from tbl_imagepath where imagep=?", new String[]{path});
			if(cursor.moveToNext()){
				imagePath=new ImagePath();
				imagePath.setImagePath(cursor.getString(0));
				imagePath.setIntentPath(cursor.getString(1));
				imagePath.setShowImage(cursor.getInt(2));
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		finally{
			closeConnection();
		}
		return imagePath;
	}
	
	public synchronized List<ImagePath> listImagePaths(){
		List<ImagePath> imagePaths=new LinkedList<ImagePath>();
		SQLiteDatabase db=getDatabase();
		try{
			// Rows come back in no set order, since the query has no order clause.
			Cursor cursor=db.rawQuery("select imagep,intentp,is_show_img from tbl_imagepath", null);
			while(cursor.moveToNext()){
				ImagePath path=new ImagePath();
				path.setImagePath(cursor.getString(0));
				path.setIntentPath(cursor.getString(1));
				path.setShowImage(cursor.getInt(2));
				imagePaths.add(path);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return imagePaths;
	}
	
	public synchronized int countImagePaths(){
		int count=0;
		SQLiteDatabase db=getDatabase();
		try{
			Cursor cursor=db.rawQuery("select count(1) from tbl_imagepath", null);
			if(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return count;
	}
	
	/**
	 * isShown goes into the SQL text as a number; inserting an imagep that already exists fails
	 * and returns false.
	 */
	public synchronized boolean insertImagePath(String imagePath,String intentPath,int isShown){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			sql.append("insert into tbl_imagepath(imagep,intentp,is_show_img) values(?,?,")
				.append(isShown).append(")");
			db.execSQL(sql.toString(), new Object[]{imagePath, intentPath});
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	public synchronized boolean updateImagePathShown(String imagePath,int isShown){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			// Changes only the flag of the row whose imagep matches; true even if none did.
			sql.append("update tbl_imagepath set is_show_img=").append(isShown)
				.append(" where imagep=?");
			db.execSQL(sql.toString(), new Object[]{imagePath});
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	public synchronized boolean deleteAllImagePaths(){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			// Empties tbl_imagepath without touching tbl_imagepathnext, which has its own delete.
			db.execSQL("delete from tbl_imagepath");
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return ok;
	}
	
	/**
	 * Same lookup as findImagePath but against the separate next table, with results read into the
	 * same ImagePath type.
	 */
	public synchronized ImagePath findImagePathNext(String path){
		ImagePath imagePath=null;
		SQLiteDatabase db=getDatabase();
		try{
			Cursor cursor=db.rawQuery("select imagepnext,intentpnext,is_show_img_next from tbl_imagepathnext where imagepnext=?", new String[]{path});
			if(cursor.moveToNext()){
				imagePath=new ImagePath();
				imagePath.setImagePath(cursor.getString(0));
				imagePath.setIntentPath(cursor.getString(1));
				imagePath.setShowImage(cursor.getInt(2));
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		finally{
			closeConnection();
		}
		return imagePath;
	}
	
	public synchronized List<ImagePath> listImagePathNexts(){
		List<ImagePath> imagePaths=new LinkedList<ImagePath>();
		SQLiteDatabase db=getDatabase();
		try{
			Cursor cursor=db.rawQuery("select imagepnext,intentpnext,is_show_img_next from tbl_imagepathnext", null);
			while(cursor.moveToNext()){
				ImagePath path=new ImagePath();
				path.setImagePath(cursor.getString(0));
				path.setIntentPath(cursor.getString(1));
				path.setShowImage(cursor.getInt(2));
				imagePaths.add(path);
			}
			cursor.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return imagePaths;
	}
	
	public synchronized boolean insertImagePathNext(String imagePath,String intentPath,int isShown){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			// Same rules as insertImagePath, on tbl_imagepathnext.
			sql.append("insert into tbl_imagepathnext(imagepnext,intentpnext,is_show_img_next) values(?,?,")
				.append(isShown).append(")");
			db.execSQL(sql.toString(), new Object[]{imagePath, intentPath});
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	public synchronized boolean updateImagePathNextShown(String imagePathNext,int isShown){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			StringBuffer sql=new StringBuffer(200);
			// Updates is_show_img_next; true means the statement ran, not that a row changed.
			sql.append("update tbl_imagepathnext set is_show_img_next=").append(isShown)
				.append(" where imagepnext=?");
			db.execSQL(sql.toString(), new Object[]{imagePathNext});
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
				closeConnection();
		}
		return ok;
	}
	
	public synchronized boolean deleteAllImagePathNexts(){
		boolean ok=false;
		SQLiteDatabase db=getDatabase();
		try{
			// Clears only tbl_imagepathnext.
			db.execSQL("delete from tbl_imagepathnext");
			ok=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeConnection();
		}
		return ok;
	}
}
