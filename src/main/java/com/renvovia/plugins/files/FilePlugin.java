/*
 * Gives the web layer file access inside one folder per project. Each call to execute first
 * chooses the base path: "<external root>/<project>/files" when external storage is mounted,
 * otherwise the app's private files directory. It then either answers "info" at once or starts a
 * thread running one of the Runnables on a copy made by forTask. Tasks that take a file name pass
 * it through resolveInPath, which rejects names that leave the base path. All replies go through
 * the callback context as success or error. Fields such as fileName and dataToSave must be set
 * before forTask copies them.
 */
package com.renvovia.plugins.files;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jalvarex.util.HTTPUtil;

public class FilePlugin extends CordovaPlugin {
	
	private static final String ACTION_INFO = "info";
	private static final String ACTION_LIST_FILES = "list_files";
	private static final String ACTION_SAVE_HTTP = "save_http";
	private static final String ACTION_READ_BASE64 = "read_base64";
	private static final String ACTION_READ_TEXT = "read_text";
	private static final String ACTION_SAVE_LOCAL = "save_local";
	private static final String ACTION_DELETE = "delete";
	
	/**
	 * Selects the reply format in readTask: Base64 when true, raw file text when false. Each read
	 * action sets it before the copy is made.
	 */
	private boolean retrive_base64 = true;
	
	public static final int REQUEST_CODE = 195543262;
	
	public String callback;
	public CallbackContext callbackContext;
	
	private String fileURL;
	private String fileName;
	private String path;
	private String pakage_name;
	private String dataToSave;
	private Boolean isSDPresent;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		// The default project name is the last package segment, for example "com.example.app"
		// gives "app". With no dot, lastIndexOf returns -1 and the whole name is kept.
		pakage_name = cordova.getActivity().getApplicationContext().getPackageName();
		int i = pakage_name.lastIndexOf(".");
		String PROJECT_NAME = pakage_name.substring(i + 1, pakage_name.length());
		
		// A first argument, when present, replaces the default. A missing or non-string argument
		// leaves the default in place.
		try {
			PROJECT_NAME = args.getString(0);
		} catch (Exception e) {}
		
		isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		
		if(isSDPresent){
			path = Environment.getExternalStorageDirectory()+"/"+PROJECT_NAME+"/files";
			File file = new File(path);
			try {
				// The canonical path must lie strictly under the external root. For example, the
				// project "../../data" resolves outside it and is refused. The trailing separator
				// stops a sibling such as "/sdcard2" from matching "/sdcard". On refusal,
				// returning true marks the call as handled without running any action.
				if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid project name: " + PROJECT_NAME);
				}
			} catch (IOException e) {
				callbackContext.error(e.getMessage());
				return true;
			}
			boolean exists = file.exists();
			if(!exists){
				// mkdirs also creates the project folder above "files".
				file.mkdirs();
			}
		}else{
			path = cordova.getActivity().getFilesDir().getPath();
			try {
				// Touch a file so the app's private files directory exists
				Context context = cordova.getActivity();
				FileOutputStream outputStream = context.openFileOutput("temp", Context.MODE_PRIVATE);
				outputStream.close();
			} catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
		}
		
		if(action.equals(ACTION_INFO)) {
			getInfo();
		} else if(action.equals(ACTION_LIST_FILES)) {
			// Work runs on a new thread so file and network I/O stay off the calling thread. Each
			// task gets its own copy.
			new Thread(forTask().listTask).start();
		} else if(action.equals(ACTION_SAVE_HTTP)) {
			try {
				fileName = args.getString(1);
				fileURL = args.getString(2);
				new Thread(forTask().saveRemoteTask).start();
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
		} else if(action.equals(ACTION_READ_BASE64)) {
			try {
				fileName = args.getString(1);
				retrive_base64 = true;
				new Thread(forTask().readTask).start();
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
		}else if(action.equals(ACTION_READ_TEXT)){
			try {
				fileName = args.getString(1);
				retrive_base64 = false;
				new Thread(forTask().readTask).start();
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
		}else if(action.equals(ACTION_SAVE_LOCAL)){
			try {
				fileName = args.getString(1);
				dataToSave = args.getString(2);
				new Thread(forTask().saveLocalTask).start();
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
		}else if(action.equals(ACTION_DELETE)){
			try {
				fileName = args.getString(1);
				new Thread(forTask().deleteTask).start();
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
		}else {
			// Returning false tells Cordova the action is unknown.
			return false;
		}
		return true;
	}
	
	private void getInfo() {
		try {
			StatFs fs = new StatFs(path);
	        // The cast to long comes before the multiply. Otherwise, for example, 2,000,000 blocks
	        // of 4096 bytes (about 8.2e9) would overflow int.
	        long freeSpace = ((long)fs.getAvailableBlocks() * fs.getBlockSize());
	        JSONObject res = new JSONObject();
			res.put("sdcard", isSDPresent);
			// Free space is sent as a string, not a JSON number.
			res.put("free",""+freeSpace);
			callbackContext.success(res);
		} catch (Exception e) {
			callbackContext.error(e.getMessage());
		}
    }
	
	/** A copy with this call's values, so that the next call does not change them under its task. */
	private FilePlugin forTask() {
		// Tasks read only the fields copied here, so any field a task starts to use must be copied
		// too.
		FilePlugin task = new FilePlugin();
		task.callbackContext = callbackContext;
		task.path = path;
		task.fileName = fileName;
		task.fileURL = fileURL;
		task.dataToSave = dataToSave;
		task.retrive_base64 = retrive_base64;
		return task;
	}
	
	/**
	 * Both paths are canonicalized so that ".." and links are resolved before the prefix test.
	 * With base "/d/files", the name "../a" becomes "/d/a" and is refused. The names "" or "."
	 * equal the base itself and are also refused, because the trailing separator is required.
	 */
	private File resolveInPath(String name) throws IOException {
		File base = new File(path).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	private Runnable listTask = new Runnable() {
		public void run() {
			try {
				JSONArray files = new JSONArray();
				File file = new File(path);
				// Only entry names are returned, not full paths. If the path is not a readable
				// directory, the null from listFiles raises an exception that goes to error.
				File[] list = file.listFiles();
				for (int z=0; z<list.length; z++) {
					files.put(list[z].getName());
				}
				callbackContext.success(files);
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
	    }
	};
	
	private Runnable saveRemoteTask = new Runnable() {
		public void run() {
			try {
				// The relative name is resolved first. Only afterwards is fileName replaced by the
				// full path that the reply carries.
				File file = resolveInPath(fileName);
				fileName = path+"/"+fileName;
				// An existing file is not downloaded again, and its path is still reported as a
				// success.
				if(!file.exists()){
					OutputStream output = new FileOutputStream(file);
					InputStream input = null;
					boolean saved = false;
					try {
						HTTPUtil httpUtil = new HTTPUtil();
						input = httpUtil.openHttpConnection(fileURL, null);
						byte data[] = new byte[1024];
						// Copies in 1 KB chunks until read returns zero or less.
						int count = input.read(data);
						while (count > 0) {
							output.write(data, 0, count);
							count = input.read(data);
						}
						output.flush();
						saved = true;
					} finally {
						if (input != null) input.close();
						output.close();
						// a partial file would be taken for a whole one by the next call
						if (!saved) file.delete();
					}
				}
				callbackContext.success(fileName);
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
	    }
	};
	
	private Runnable readTask = new Runnable() {
		public void run() {
			try {
				File file = resolveInPath(fileName);
				fileName = path+"/"+fileName;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				FileInputStream fin = new FileInputStream(file);
				byte data[] = new byte[1024];
				int count = fin.read(data);
				while (count > 0) {
					output.write(data, 0, count);
					count = fin.read(data);
				}
				output.flush();
				fin.close();
				byte readBytes[] = output.toByteArray();
				if (retrive_base64) {
					// Base64.DEFAULT breaks the output into lines of 76 characters.
					readBytes = Base64.encode(readBytes, Base64.DEFAULT);
				}
				// Bytes become a String in the platform default charset, so non-text files are
				// only readable through the Base64 action.
				String readString = new String(readBytes);
				callbackContext.success(readString);
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
	    }
	};
	
	private Runnable saveLocalTask = new Runnable() {
		public void run() {
			try {
				File file = resolveInPath(fileName);
				fileName = path+"/"+fileName;
				if (file.exists()){
					// Any existing file is replaced by the new content.
					file.delete();
				}
				OutputStream output = new FileOutputStream(file);
				// dataToSave is written in the platform default charset.
				output.write(dataToSave.getBytes());
				output.flush();
				output.close();
				callbackContext.success(fileName);
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
	    }
	};
	
	private Runnable deleteTask = new Runnable() {
		public void run() {
			try {
				File file = resolveInPath(fileName);
				fileName = path+"/"+fileName;
				// A file that is already absent still counts as success and returns its path.
				if(file.exists()){
					file.delete();
				}
				callbackContext.success(fileName);
			} catch(Exception e) {
				callbackContext.error(e.getMessage());
			}
	    }
	};
	
}
