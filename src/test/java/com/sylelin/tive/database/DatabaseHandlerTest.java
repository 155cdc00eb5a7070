/*
 * Checks DatabaseHandler against the application's SQLite database. It covers inserting cameras
 * and recorders, the object list that indexes both, updates, reordering and deletion. It also
 * covers refusing a duplicate recorder name and upgrading a version 3 file. camera and recorder
 * build complete TiveData rows with fixed values, and the activity tests reuse recorder to save a
 * 4-channel recorder. Each object list row links a _type (1 for a camera and 3 for a recorder
 * here) to _type_index, the row's key in its own table, which the select calls take.
 */
package com.sylelin.tive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mHandler = DatabaseHandler.getInstance();

	/**
	 * The port is a String and comes back unchanged from selectDeviceInfo. Each column the version
	 * 3 device table below marks NOT NULL is set.
	 */
	public static TiveData camera(String name, String url, String port) {
		TiveData data = new TiveData();
		data.set("_brand", 1);
		data.set("_model_type", 0);
		data.set("_model", 0);
		data.set("_media", 0);
		data.set("_name", name);
		data.set("_url", url);
		data.set("_port", port);
		data.set("_userid", "admin");
		data.set("_userpw", "secret");
		data.set("_fps", 15);
		data.set("_channel", 0);
		data.set("_video_path", "");
		data.set("_image_path", "");
		data.set("_extra_text", "");
		return data;
	}

	/**
	 * MAXCHANNEL 4 gives the four channels the activity tests rely on. TYPE 0 is overridden by
	 * recorderIntent, and EXTRA_TEXT "80" comes back as the same String.
	 */
	public static TiveData recorder(String name, String url) {
		TiveData data = new TiveData();
		data.set(RecorderData.BRAND, 1);
		data.set(RecorderData.TYPE, 0);
		data.set(RecorderData.MODEL, 0);
		data.set(RecorderData.MEDIA, 0);
		data.set(RecorderData.ADDRESSTYPE, 0);
		data.set(RecorderData.MAXCHANNEL, 4);
		data.set(RecorderData.STREAM, 0);
		data.set(RecorderData.NAME, name);
		data.set(RecorderData.URL, url);
		data.set(RecorderData.PORT, "9000");
		data.set(RecorderData.USERID, "admin");
		data.set(RecorderData.USERPW, "1234");
		data.set(RecorderData.FPS, 30);
		data.set(RecorderData.EXTRA_TEXT, "80");
		data.set(RecorderData.DVRNS_ID, "");
		data.set(RecorderData.PUSH_FCM_TOKEN, "");
		data.set(RecorderData.PUSH_ON, 0);
		data.set(RecorderData.PUSH_MAC, "");
		return data;
	}

	private TiveData row(TiveDataSet list, int i) {
		return list.getData(i);
	}

	@Test
	public void keepsCameraAndRecorder() {
		assertTrue(mHandler.insertDeviceInfo(mContext, camera("Door", "127.0.0.1", "554")));
		assertTrue(mHandler.insertDVRInfo(mContext, recorder("Shop", "127.0.0.1")));

		// Type 0 lists every object; the camera comes first here because it was inserted first.
		TiveDataSet list = mHandler.selectObjectList(mContext, 0);
		assertEquals(2, list.getDataCount());
		TiveData cam = row(list, 0);
		TiveData rec = row(list, 1);
		assertEquals("Door", cam.get("_name"));
		assertEquals(1, cam.getInt("_type"));
		// A camera's _info is its url and port joined by a colon.
		assertEquals("127.0.0.1:554", cam.get("_info"));
		assertEquals(3, rec.getInt("_type"));
		// Type 3 lists only recorders: one row here.
		assertEquals(1, mHandler.selectObjectList(mContext, 3).getDataCount());

		TiveData device = mHandler.selectDeviceInfo(mContext, cam.get("_type_index"));
		assertEquals("Door", device.get("_name"));
		assertEquals("554", device.get("_port"));
		assertEquals(15, device.getInt("_fps"));
		assertEquals("secret", device.get("_userpw"));

		TiveData dvr = mHandler.selectDVRInfo(mContext, rec.get("_type_index"));
		assertEquals("Shop", dvr.get(RecorderData.NAME));
		assertEquals(4, dvr.getInt(RecorderData.MAXCHANNEL));
		assertEquals("80", dvr.get(RecorderData.EXTRA_TEXT));

		// update
		device.set("_name", "Gate");
		device.set("_port", "8554");
		assertTrue(mHandler.updateDeviceInfo(mContext, device));
		// Selecting by the device row's own _index finds the new port, because that key equals the
		// object row's _type_index used above.
		assertEquals("8554", mHandler.selectDeviceInfo(mContext, device.get("_index")).get("_port"));
		// The object list shows the new name too, so updateDeviceInfo also changes the object row.
		assertEquals("Gate", row(mHandler.selectObjectList(mContext, 1), 0).get("_name"));

		// order: recorder first
		TiveDataSet reordered = new TiveDataSet();
		reordered.addData(rec);
		reordered.addData(cam);
		// updateOrder takes the rows in their new order. A type 0 list afterwards starts with the
		// recorder (_type 3).
		assertTrue(mHandler.updateOrder(mContext, reordered));
		assertEquals(3, row(mHandler.selectObjectList(mContext, 0), 0).getInt("_type"));

		// delete
		assertTrue(mHandler.deleteObject(mContext, 1, cam.get("_index"), cam.get("_type_index")));
		assertNull(mHandler.selectDeviceInfo(mContext, cam.get("_type_index")));
		assertEquals(1, mHandler.selectObjectList(mContext, 0).getDataCount());
	}

	@Test
	public void refusesDuplicateRecorderName() {
		assertTrue(mHandler.insertDVRInfo(mContext, recorder("Shop", "127.0.0.1")));
		// A second recorder with the same name is refused and adds no row.
		assertFalse(mHandler.insertDVRInfo(mContext, recorder("Shop", "127.0.0.1")));
		assertNotNull(mHandler.selectDVRList(mContext));
		assertEquals(1, mHandler.selectDVRList(mContext).getDataCount());
	}

	@Test
	public void upgradeFromVersion3KeepsCamerasAndTakesRecorders() {
		// A version 3 file is built by hand under tive.db, with the four tables below and no
		// recorder table. The handler's next call on it must upgrade it while keeping the camera
		// rows.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath("tive.db"), null);
		old.execSQL("CREATE TABLE tbl_object_list (_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, _type INTEGER NOT NULL, _type_index INTEGER NOT NULL, _name TEXT NOT NULL, _info TEXT NOT NULL, _order INTEGER NOT NULL)");
		old.execSQL("CREATE TABLE tbl_layout_list (_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, _name TEXT NOT NULL, _type INTEGER NOT NULL, _channels INTEGER NOT NULL)");
		old.execSQL("CREATE TABLE tbl_device_list (_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, _brand INTEGER NOT NULL, _model_type INTEGER NOT NULL, _model INTEGER NOT NULL, _media INTEGER NOT NULL, _name TEXT NOT NULL, _url TEXT NOT NULL, _port TEXT NOT NULL, _userid TEXT NOT NULL, _userpw TEXT NOT NULL, _fps INTEGER NOT NULL DEFAULT 1, _channel INTEGER NOT NULL DEFAULT 0, _video_path TEXT NULL DEFAULT '', _image_path TEXT NULL DEFAULT '', _extra_text TEXT NULL DEFAULT '', _extra_int INTEGER NULL DEFAULT 0)");
		old.execSQL("CREATE TABLE tbl_group_list (_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, _layout_index INTEGER NOT NULL, _device_index INTEGER NOT NULL, _position INTEGER NOT NULL)");
		old.execSQL("INSERT INTO tbl_device_list (_brand, _model_type, _model, _media, _name, _url, _port, _userid, _userpw) VALUES (1, 0, 0, 0, 'Door', '127.0.0.1', '554', 'admin', 'secret')");
		old.execSQL("INSERT INTO tbl_object_list (_type, _type_index, _name, _info, _order) VALUES (1, 1, 'Door', '127.0.0.1:554', 1)");
		// The database's user version 3 is what the handler's open compares against its own
		// version.
		old.setVersion(3);
		old.close();

		TiveDataSet list = mHandler.selectObjectList(mContext, 0);
		assertNotNull(list);
		assertEquals("Door", row(list, 0).get("_name"));
		// A recorder can be saved after the upgrade, and the list then holds the kept camera and
		// the new recorder.
		assertTrue(mHandler.insertDVRInfo(mContext, recorder("Shop", "127.0.0.1")));
		assertEquals(2, mHandler.selectObjectList(mContext, 0).getDataCount());
	}
}
