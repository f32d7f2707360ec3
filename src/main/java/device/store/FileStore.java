/*
 * Stores small strings as AES-encrypted files in a directory on external storage, with a JSON
 * key/value layer on top. readFile and writeFile encrypt and decrypt whole files. putJsonValue
 * reads, changes and rewrites the entire file, and getJsonValue reads one key. Read failures and
 * files larger than 100 KB return an empty string and delete the file, so the next write starts
 * from an empty store.
 */
package device.store;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class FileStore {
	//Cached storage directory path
	public static String storageDir;

	//Returns the storage directory, creating it if it does not exist
	public static String getStorageDir() {
		if (storageDir == null) {
			String mBaseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "" + QHDevice.getDataBasePath() + "";
			mBaseDir = mBaseDir.replace("", "");
			storageDir = mBaseDir;
		}

		// Checked on every call, so a directory deleted after caching is created again.
		File file = new File(storageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return storageDir;
	}

	//Reads and decrypts a file from the storage directory
	public static String readFile(String filename) {
		String storageDir = getStorageDir();
		if (TextUtils.isEmpty(storageDir)) {
			return "";
		}

		File file = new File(storageDir, filename);
		if(!file.exists()){
			return "";
		}

		long fileSize = file.length();//Get File Size
		// The limit is 102,400 bytes. Larger files are deleted rather than read.
		if(fileSize > 100 * 1024){
			Log.w("FileUtils", "\u8d85\u51fa\u5927\u5c0f\u9650\u5236:"+100 * 1024);
			file.delete();
			return "";
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			int len;
			byte[] buffer = new byte[1024];
			while((len = fis.read(buffer)) > 0){
				bos.write(buffer, 0, len);
			}

			byte[] data = bos.toByteArray();
			String key = "";
			String result = AesCrypto.decrypt(key, data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// A file that fails to decrypt or read is deleted, so it is not retried on every read.
			file.delete();
		} finally{
			closeQuietly(fis);
			closeQuietly(bos);
		}
		return "";
	}

	//Closes the stream, ignoring errors
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	//Encrypts and writes data to a file in the storage directory
	public static boolean writeFile(String filename, String data) {
		String dir = getStorageDir();
		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		if (TextUtils.isEmpty(filename)){
			return false;
		}

		File file = new File(dir, filename);
		// Creates missing parents so that opening the output stream below can succeed.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fos = null;
		try {
			String key = "";
			// A null value is stored as an encrypted empty string.
			if (data == null) {
				data = "";
			}
			byte[] result = AesCrypto.encrypt(key, data);

			// false truncates the file, so the new ciphertext replaces the old content entirely.
			fos = new FileOutputStream(file, false);
			fos.write(result);
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeQuietly(fos);
		}
		return false;
	}

	/**
	 * Synchronized on the class so two put calls cannot interleave their read-modify-write and
	 * lose a key.
	 */
	public static synchronized boolean putJsonValue(String fileName, String key, String value) {
		try {
			String result = readFile(fileName);

			JSONObject jsonObject;
			// A missing or unreadable file starts a new object. Otherwise the existing keys are
			// kept and only this key changes.
			if (TextUtils.isEmpty(result)) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(result);
			}
			jsonObject.put(key, value);
			return writeFile(fileName, jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getJsonValue(String fileName, String key) {
		try {
			String result = readFile(fileName);
			if (TextUtils.isEmpty(result)) {
				return "";
			}

			JSONObject jsonObject = new JSONObject(result);

			String value = "";
			// A missing key, like an empty or corrupt file, yields "".
			if(jsonObject.has(key)){
				value = jsonObject.getString(key);
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
