/*
 * Gives access to a prebuilt SQLite file shipped in the app's assets. CopyDataBaseFromAsset copies
 * the file into the databases folder once, and the query methods then read a table and return its
 * rows as a JSON array string. getData and getFav decrypt columns 1 to 3 of each row with an AES
 * key passed in Base64; getAllValueRecipe returns values as stored and adds a running "no"
 * counter. The copy must happen before any read, because onCreate creates no tables, and the rno
 * counter and cipher fields are instance state shared across calls.
 */
package com.dorlevex.config;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class SqlLiteDbHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "pizzaburger.sqlite";
	public String encstr;
	public String decstr;
	public byte[] encrypted;
	public byte[] decrypted;
	public Cipher cipher;
	public Context context;
	public int rno = 1;
	/**
	 * Static; each constructor call sets it to the parent folder of the database path plus a
	 * trailing slash, and every file method builds its paths from it.
	 */
	public static String DB_PATH = "";


	@SuppressLint("SdCardPath")
	public SqlLiteDbHelper(Context context) {
		// Version 1, with empty onCreate and onUpgrade, so the helper never builds or migrates a
		// schema itself.
		super(context, DB_NAME, null, 1);
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies the bundled database from the assets into the databases folder
	 * if it is not there yet.
	 * */
	public void CopyDataBaseFromAsset() throws IOException {

		// An existing file is never overwritten, so a newer asset only reaches devices that don't
		// have the file yet.
		if (databaseExists()) {

		} else {

			InputStream myInput = context.getAssets().open(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			File f = new File(DB_PATH);

			if (!f.exists()) {
				// mkdir creates only the last folder level.
				f.mkdir();
			}

			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;

			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public final boolean databaseExists() {
		File dbFile = new File(DB_PATH + DB_NAME);

		return dbFile.exists();
	}

	public void openDataBase() {
		String outFileName = DB_PATH + DB_NAME;
		// Opens the file and closes it at once, which only creates it if it is absent; no handle
		// is kept.
		SQLiteDatabase.openDatabase(outFileName, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY).close();

	}

	public String getData(String key, String table) {
		try {
			// The key arrives Base64-encoded. Its decoded length sets the AES key size, 16, 24 or
			// 32 bytes, and any other length makes init throw.
			byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
	
			SecretKeySpec secret = new SecretKeySpec(keyBytes, 0, keyBytes.length,
					"AES");
	
			cipher = Cipher.getInstance("AES");
	
			// One cipher instance decrypts every cell of the query, so each cell must be a
			// complete ciphertext that doFinal can finish on its own.
			cipher.init(Cipher.DECRYPT_MODE, secret, cipher.getParameters());
	
			SQLiteDatabase db = null;
	
			JSONArray storedArray = new JSONArray();
			try {
				db = getReadableDatabase();
				// The table name is placed into the SQL text as given, so it must be a plain table
				// name.
				String query = "select * from " + table;
	
				Cursor cursor = db.rawQuery(query, null);
	
				if (cursor == null)
					return null;
	
				// With no rows the loop is skipped and "[]" is returned.
				if (cursor.moveToFirst()) do {
					
					JSONObject obj = new JSONObject();
	
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						try {
							// Only columns 1, 2 and 3 are Base64-decoded and decrypted; column 0
							// and columns 4 onward are copied as stored text.
							if(i>0 && i<=3){
								
								encstr = cursor.getString(i);
								encrypted = Base64.decode(encstr, Base64.DEFAULT);
								 
					                decrypted = cipher.doFinal(encrypted);
					            // The decrypted bytes are decoded with the platform default
					            // charset, which is UTF-8 on Android.
					            decstr = new String(decrypted); 
	
								obj.put(cursor.getColumnName(i),
										decstr);
							}else{
								obj.put(cursor.getColumnName(i),
										cursor.getString(i));
							}
						} catch (JSONException json) {
							json.printStackTrace();
						}
					}
					storedArray.put(obj);
					// rno is never reset, so it keeps counting across calls: it holds one plus the
					// total rows read by this helper instance.
					rno++;

				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				db = null;

			} catch (SQLException mSQLException) {
				throw mSQLException;
			}
			
			
			return storedArray.toString();
		} catch (Throwable thrown) {
			// sneakyThrow lets checked exceptions, such as a bad key or a padding error, escape a
			// method that declares none.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Returns all rows ordered by name. order follows "order by name" as given, for example "asc"
	 * or "desc". Each object also gets a "no" field taken from rno.
	 */
	public String getAllValueRecipe(String table,String order) {
		SQLiteDatabase db =this.getReadableDatabase();

		// order is appended after "order by name", so "asc", "desc" or an empty string keep the
		// SQL valid.
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " order by name " +order, null);
		JSONArray storedArray = new JSONArray();

		if (cursor.moveToFirst()) {
			do {

				JSONObject obj = new JSONObject();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					try {
						// Written once per column with the same value, so each object carries the
						// rno value for its row: 1, 2, 3 on a fresh helper.
						obj.put("no", rno);

						obj.put(cursor.getColumnName(i), cursor.getString(i));
					} catch (JSONException json) {
						json.printStackTrace();
					}
				}
				storedArray.put(obj);

				rno++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return storedArray.toString();

	}

	public String getFav(String key, String table) {
		try {
			byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
	
			SecretKeySpec secret = new SecretKeySpec(keyBytes, 0, keyBytes.length,
					"AES");
	
			cipher = Cipher.getInstance("AES");
	
			cipher.init(Cipher.DECRYPT_MODE, secret, cipher.getParameters());
	
			SQLiteDatabase db = null;
	
			JSONArray storedArray = new JSONArray();
			try {
				db = getReadableDatabase();
				// Same decryption as getData, limited to rows whose isfav column equals 1.
				String query = "select * from " + table + " where isfav = 1";
	
				Cursor cursor = db.rawQuery(query, null);
	
				if (cursor == null)
					return null;
	
				if (cursor.moveToFirst()) do {
					
					JSONObject obj = new JSONObject();
	
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						try {
							if(i>0 && i<=3){
								
								encstr = cursor.getString(i);
								encrypted = Base64.decode(encstr, Base64.DEFAULT);
								 
					                decrypted = cipher.doFinal(encrypted);
					            decstr = new String(decrypted); 
	
								obj.put(cursor.getColumnName(i),
										decstr);
							}else{
								obj.put(cursor.getColumnName(i),
										cursor.getString(i));
							}
						} catch (JSONException json) {
							json.printStackTrace();
						}
					}
					storedArray.put(obj);
					rno++;

				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				db = null;

			} catch (SQLException mSQLException) {
				throw mSQLException;
			}
			
			
			return storedArray.toString();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Applies contentValues to rows where field equals where. For example, field "id" and where
	 * "5" bind "5" to "id =? ". A null where becomes the text "null" through String.valueOf.
	 */
	public void update(ContentValues contentValues,String TableName,String field,String where) {

		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			db.update(TableName, contentValues, field + " =? ",
					new String[] { String.valueOf(where) });

			db.close();
			db = null;

		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}

	// Rethrows checked cipher exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
