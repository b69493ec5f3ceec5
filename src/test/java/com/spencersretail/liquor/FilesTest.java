package com.spencersretail.liquor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class FilesTest extends AppTestBase {

	private String answer(Callback callback, PluginResult.Status status) throws Exception {
		PluginResult result = callback.next();
		assertEquals(result.getMessage(), status.ordinal(), result.getStatus());
		return result.getStrMessage();
	}

	private String ok(String action, Object... args) throws Exception {
		return answer(exec("FilePlugin", action, args), PluginResult.Status.OK);
	}

	private String error(String action, Object... args) throws Exception {
		return answer(exec("FilePlugin", action, args), PluginResult.Status.ERROR);
	}

	private String table(String action, Object... args) throws Exception {
		return exec("FileForTablePlugin", action, args).next().getStrMessage();
	}

	@Test
	public void tablesAreWrittenReadAndDeletedInTheFilesDirectory() throws Exception {
		table("write", "orders", "[{\"id\":1}]");
		assertTrue(new File(main.getFilesDir(), "orders.tabledata").isFile());
		assertEquals("[{\"id\":1}]", table("read", "orders"));
		table("delete", "orders");
		assertEquals("[]", table("read", "orders"));

		assertEquals(PluginResult.Status.ERROR.ordinal(), exec("FileForTablePlugin", "write", "../outside", "x").next().getStatus());
		assertFalse(new File(main.getFilesDir().getParentFile(), "outside.tabledata").exists());
	}

	@Test
	public void withoutSdCardFilesLiveInTheFilesDirectory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File dir = main.getFilesDir();
		assertEquals(dir + "/note.txt", ok("save_local", "fieldapp", "note.txt", "hello"));
		assertEquals("hello", ok("read_text", "fieldapp", "note.txt"));
		assertEquals("aGVsbG8=\n", ok("read_base64", "fieldapp", "note.txt"));
		assertTrue(exec("FilePlugin", "list_files", "fieldapp").next().getMessage().contains("\"note.txt\""));

		ShadowStatFs.registerStats(dir, 100, 20, 10);
		JSONObject info = new JSONObject(exec("FilePlugin", "info", "fieldapp").next().getMessage());
		assertFalse(info.getBoolean("sdcard"));
		assertEquals("" + 10L * 4096, info.getString("free"));

		ok("delete", "fieldapp", "note.txt");
		assertFalse(new File(dir, "note.txt").exists());
		error("read_text", "fieldapp", "note.txt");
		error("save_local", "fieldapp", "../escape.txt", "x");
		assertFalse(new File(dir.getParentFile(), "escape.txt").exists());

		Callback first = exec("FilePlugin", "save_local", "fieldapp", "a.txt", "A");
		Callback second = exec("FilePlugin", "save_local", "fieldapp", "b.txt", "B");
		assertEquals(dir + "/a.txt", first.next().getStrMessage());
		assertEquals(dir + "/b.txt", second.next().getStrMessage());
		assertEquals("A", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
	}

	@Test
	public void withSdCardFilesLiveInTheProjectFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File expected = new File(Environment.getExternalStorageDirectory(), "shop/files/a.txt");
		assertEquals(expected.getPath(), ok("save_local", "shop", "a.txt", "sd"));
		assertEquals("sd", new String(Files.readAllBytes(expected.toPath())));
		error("save_local", "..", "a.txt", "x");
		assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "files/a.txt").exists());
	}

	@Test
	public void saveHttpDownloadsOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File served = Files.createTempDirectory("served").toFile();
		Files.write(new File(served, "price.csv").toPath(), "a,1".getBytes());
		String url = startServer(served) + "/price.csv";
		File saved = new File(main.getFilesDir(), "price.csv");
		error("save_http", "fieldapp", "price.csv", url + ".missing");
		assertFalse(saved.exists());

		assertEquals(saved.getPath(), ok("save_http", "fieldapp", "price.csv", url));
		assertEquals("a,1", new String(Files.readAllBytes(saved.toPath())));
		Files.write(new File(served, "price.csv").toPath(), "b,2".getBytes());
		ok("save_http", "fieldapp", "price.csv", url);
		assertEquals("a,1", new String(Files.readAllBytes(saved.toPath())));
	}
}
