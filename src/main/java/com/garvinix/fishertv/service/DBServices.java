/*
 * Wraps one SQLite database holding channels, their routes, favourites, the programme-address
 * version, and video downloads with their segment files. UpdatePrograme replaces the channel and
 * route tables as a whole inside a transaction, and favourite changes are mirrored into
 * Global.collectionNames. Downloads are identified by the id and type pair, which has no unique
 * constraint, and UpdateKuVideoDownload rebuilds a download's segment rows from the model each
 * time. SQLiteOpenHelper opens the database on first use, and every cursor is closed before
 * returning.
 */
package com.garvinix.fishertv.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.model.TVModel;
import com.garvinix.fishertv.model.download.YouKuVideoDownloadModel;
import com.garvinix.fishertv.model.download.YouKuVideoFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道、线路、收藏、节目链接版本和下载的数据库
 */
public class DBServices extends SQLiteOpenHelper {

	public DBServices(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number would leave the
		// existing tables as they are.
		super(context, "fishertv.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created, so schema changes here do
		// not reach existing installs.
		db.execSQL("CREATE TABLE tv (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pinyin TEXT, pinyinfirst TEXT, shengfen TEXT)");
		db.execSQL("CREATE TABLE tvsource (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, addressname TEXT, url TEXT, tv_key TEXT)");
		// name is the primary key, so each channel has at most one favourite row.
		db.execSQL("CREATE TABLE collect (name TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE addrversion (version TEXT)");
		// download has no key, so callers must check ISVideoExist before inserting to avoid
		// duplicate rows.
		db.execSQL("CREATE TABLE download (id TEXT, type INTEGER, title TEXT, totalseconds REAL, progress INTEGER)");
		db.execSQL("CREATE TABLE downloadfile (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, type INTEGER, seconds INTEGER, url TEXT, filepath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 频道名称含任一关键字(没有关键字时不限)，名称或拼音含 text，省份为 shengfen(为空时不限)
	 */
	private String TVWhere(List<String> keys, String text, String shengfen, List<String> args) {
		// The constant 1=1 lets every later condition be appended with AND in the same way.
		String where = " WHERE 1=1";
		if (keys.size() > 0) {
			String keyWhere = "";
			for (String key : keys) {
				// Keywords are joined with OR, one placeholder each, and args receives values in
				// placeholder order: keys [a, b] give (name LIKE ? OR name LIKE ?) with args %a%
				// and %b%.
				keyWhere += (keyWhere.equals("") ? "" : " OR ") + "name LIKE ?";
				args.add("%" + key + "%");
			}
			where += " AND (" + keyWhere + ")";
		}
		if (text != null && !text.equals("")) {
			where += " AND (name LIKE ? OR pinyin LIKE ? OR pinyinfirst LIKE ?)";
			// The same pattern is added three times, once for each placeholder above; args must
			// grow in the same order the placeholders appear in where.
			args.add("%" + text + "%");
			args.add("%" + text + "%");
			args.add("%" + text + "%");
		}
		if (shengfen != null && !shengfen.equals("")) {
			where += " AND shengfen = ?";
			args.add(shengfen);
		}
		return where;
	}

	/**
	 * type is not used, and no province filter is applied to the count.
	 */
	public int GetTVNamesCount(int type, List<String> keys, String text) {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT COUNT(*) FROM tv" + TVWhere(keys, text, null, args);
		Cursor cursor = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
		// COUNT(*) returns exactly one row even when nothing matches, so the first row always
		// exists and holds 0 in that case.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public List<String> GetTVNames(int type, List<String> keys, String text, String shengfen) {
		List<String> args = new ArrayList<String>();
		// Ordering by _id returns channels in the order they were inserted by the last
		// UpdatePrograme.
		String sql = "SELECT name FROM tv" + TVWhere(keys, text, shengfen, args) + " ORDER BY _id";
		return GetNames(sql, args.toArray(new String[0]));
	}

	private List<String> GetNames(String sql, String[] args) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		// Reads column 0 of each row; a null args array binds no parameters.
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/**
	 * 频道的线路，按节目表中的顺序
	 */
	public List<TVAdressModel> GetTVSources(int type, String name) {
		List<TVAdressModel> sources = new ArrayList<TVAdressModel>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT addressname, url, tv_key FROM tvsource WHERE name = ? ORDER BY _id", new String[] { name });
		while (cursor.moveToNext()) {
			TVAdressModel model = new TVAdressModel();
			model.addressname = cursor.getString(0);
			model.url = cursor.getString(1);
			model.tv_key = cursor.getString(2);
			sources.add(model);
		}
		cursor.close();
		return sources;
	}

	/**
	 * 用新的节目表替换原有的频道和线路
	 */
	public boolean UpdatePrograme(List<TVModel> tvModels) {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes and inserts share one transaction, so an exception thrown inside leaves the old
		// channels and routes in place and the method returns false.
		db.beginTransaction();
		try {
			db.delete("tv", null, null);
			db.delete("tvsource", null, null);
			for (TVModel tvModel : tvModels) {
				ContentValues values = new ContentValues();
				values.put("name", tvModel.name);
				values.put("pinyin", tvModel.pinyin);
				values.put("pinyinfirst", tvModel.pinyinFirst);
				values.put("shengfen", tvModel.Shengfen);
				db.insert("tv", null, values);
				for (TVAdressModel address : tvModel.addressList) {
					ContentValues sourceValues = new ContentValues();
					sourceValues.put("name", tvModel.name);
					sourceValues.put("addressname", address.addressname);
					sourceValues.put("url", address.url);
					// Each route row stores its channel's tv_key, so every route of one channel
					// carries the same key.
					sourceValues.put("tv_key", tvModel.tv_key);
					db.insert("tvsource", null, sourceValues);
				}
			}
			// This only marks success; endTransaction in finally commits, and it runs even after
			// return true.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public String GetTVAddrVersion() {
		List<String> versions = GetNames("SELECT version FROM addrversion", null);
		// Returns empty text when no version has been stored yet.
		return versions.size() == 0 ? "" : versions.get(0);
	}

	public void ChangeTVAddrVersion(String version) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps at most one version row, so GetTVAddrVersion reads the latest
		// value.
		db.delete("addrversion", null, null);
		ContentValues values = new ContentValues();
		values.put("version", version);
		db.insert("addrversion", null, values);
	}

	public List<String> GetCollectTVNames() {
		return GetNames("SELECT name FROM collect", null);
	}

	public List<String> GetCollectTVNames(String text) {
		String like = "%" + text + "%";
		// LEFT JOIN keeps favourites whose channel is no longer in tv; their pinyin columns are
		// null, so they match only by name. DISTINCT drops repeats when tv holds the same name
		// more than once.
		return GetNames("SELECT DISTINCT c.name FROM collect c LEFT JOIN tv t ON t.name = c.name"
				+ " WHERE c.name LIKE ? OR t.pinyin LIKE ? OR t.pinyinfirst LIKE ?", new String[] { like, like, like });
	}

	/**
	 * 收藏和取消收藏时同步 Global.collectionNames
	 */
	public void AddCollectTV(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// CONFLICT_IGNORE makes re-adding an existing favourite a no-op, and the contains check
		// keeps the in-memory list free of duplicates as well.
		getWritableDatabase().insertWithOnConflict("collect", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (!Global.collectionNames.contains(name)) {
			Global.collectionNames.add(name);
		}
	}

	public void DeleteCollectTV(String name) {
		getWritableDatabase().delete("collect", "name = ?", new String[] { name });
		// remove drops the first matching name; a name that is not in the list is ignored.
		Global.collectionNames.remove(name);
	}

	public boolean IsTVExistCollect(String name) {
		return GetNames("SELECT name FROM collect WHERE name = ?", new String[] { name }).size() > 0;
	}

	public boolean ISVideoExist(String id, int type) {
		// True when at least one download row has this id and type.
		return GetKuVideoDownloadList(id, type).size() > 0;
	}

	/**
	 * 所有下载
	 */
	public List<YouKuVideoDownloadModel> GetKuVideoDownloadList() {
		return GetKuVideoDownloadList("SELECT id, type, title, totalseconds, progress FROM download", null);
	}

	public List<YouKuVideoDownloadModel> GetKuVideoDownloadList(String id, int type) {
		return GetKuVideoDownloadList("SELECT id, type, title, totalseconds, progress FROM download"
				+ " WHERE id = ? AND type = ?", new String[] { id, String.valueOf(type) });
	}

	private List<YouKuVideoDownloadModel> GetKuVideoDownloadList(String sql, String[] args) {
		List<YouKuVideoDownloadModel> list = new ArrayList<YouKuVideoDownloadModel>();
		// The same handle also runs the per-row segment query, giving a second cursor that is open
		// while the outer cursor is still being read.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			YouKuVideoDownloadModel model = new YouKuVideoDownloadModel();
			model.id = cursor.getString(0);
			model.type = cursor.getInt(1);
			model.title = cursor.getString(2);
			model.totalseconds = cursor.getDouble(3);
			model.progress = cursor.getInt(4);
			Cursor fileCursor = db.rawQuery("SELECT seconds, url, filepath FROM downloadfile WHERE id = ? AND type = ? ORDER BY _id",
					new String[] { model.id, String.valueOf(model.type) });
			while (fileCursor.moveToNext()) {
				YouKuVideoFileModel file = new YouKuVideoFileModel();
				file.seconds = fileCursor.getInt(0);
				file.url = fileCursor.getString(1);
				file.filePath = fileCursor.getString(2);
				model.videoFileList.add(file);
			}
			fileCursor.close();
			list.add(model);
		}
		cursor.close();
		return list;
	}

	public void AddKuVideoDownload(YouKuVideoDownloadModel model) {
		ContentValues values = new ContentValues();
		values.put("id", model.id);
		values.put("type", model.type);
		values.put("title", model.title);
		values.put("totalseconds", model.totalseconds);
		values.put("progress", model.progress);
		// Only the download row is written; UpdateKuVideoDownload adds segment rows later.
		getWritableDatabase().insert("download", null, values);
	}

	/**
	 * 保存下载的进度、总时长和分段文件
	 */
	public void UpdateKuVideoDownload(YouKuVideoDownloadModel model) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = new String[] { model.id, String.valueOf(model.type) };
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("totalseconds", model.totalseconds);
			values.put("progress", model.progress);
			// Updates every row matching id and type, leaving the title unchanged.
			db.update("download", values, "id = ? AND type = ?", args);
			// Segment rows are deleted and rewritten from videoFileList, so afterwards the table
			// matches the model exactly; a model with three files leaves three rows.
			db.delete("downloadfile", "id = ? AND type = ?", args);
			for (YouKuVideoFileModel file : model.videoFileList) {
				ContentValues fileValues = new ContentValues();
				fileValues.put("id", model.id);
				fileValues.put("type", model.type);
				fileValues.put("seconds", file.seconds);
				fileValues.put("url", file.url);
				fileValues.put("filepath", file.filePath);
				db.insert("downloadfile", null, fileValues);
			}
			db.setTransactionSuccessful();
		} finally {
			// There is no catch, so an exception rolls everything back and reaches the caller,
			// unlike UpdatePrograme, which returns false.
			db.endTransaction();
		}
	}
}
