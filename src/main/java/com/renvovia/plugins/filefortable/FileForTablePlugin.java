package com.renvovia.plugins.filefortable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class FileForTablePlugin extends CordovaPlugin {

	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_READ = "read";
	public static final String ACTION_WRITE = "write";

	private String pakage_name;
	public CallbackContext callbackContext;

	/**
	 * Maps a table name to "<name>.tabledata" in the app's files directory. Names whose canonical
	 * path leaves that directory, such as "../x", are rejected.
	 */
	private File tableFile(String file_name) throws IOException {
		File base = cordova.getActivity().getFilesDir();
		File file = new File(base, file_name + ".tabledata");
		// The trailing separator keeps a sibling directory like "files2" from passing the prefix
		// test.
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + file_name);
		}
		return file;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		pakage_name = cordova.getActivity().getApplicationContext().getPackageName();
		System.out.println("pakage_name : "+pakage_name);
		if (ACTION_READ.equalsIgnoreCase(action)) {
			try {
				String file_name = args.getString(0);
				File file = tableFile(file_name);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int readNum = fis.read(buf);
					while (readNum > 0) {
						bos.write(buf, 0, readNum);
						readNum = fis.read(buf);
					}
					bos.flush();fis.close();
					callbackContext.success(new String(bos.toByteArray()));
				} else {
					// A missing file, like any read error, yields "[]", so read always answers
					// with that string on failure.
					callbackContext.success("[]");
				}
			} catch (Exception e) {	e.printStackTrace();callbackContext.success("[]");}
			return true;
		} else if (ACTION_DELETE.equalsIgnoreCase(action)) {
			try {
				String file_name = args.getString(0);
				File file = tableFile(file_name);
				if (file.exists()) file.delete();
				callbackContext.success();
			} catch (Exception e) {	e.printStackTrace();callbackContext.success();}
			return true;
		} else if (ACTION_WRITE.equalsIgnoreCase(action)) {
			try {
				String file_name = args.getString(0);
				String datas = args.getString(1);
				File file = tableFile(file_name);
				if (file.exists()) file.delete();
				// Creates the file empty with MODE_PRIVATE before the stream below writes the
				// contents.
				cordova.getActivity().openFileOutput(file_name + ".tabledata", Activity.MODE_PRIVATE).close();
				OutputStream os = new FileOutputStream(file);
				try {
					os.write(datas.getBytes());
					os.flush();
				} finally {os.close();}
				callbackContext.success();
			} catch (Exception e) {	e.printStackTrace();callbackContext.error(e.getMessage());}
			return true;
		}
		return false;
	}

}
