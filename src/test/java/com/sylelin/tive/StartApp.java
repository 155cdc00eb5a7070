package com.sylelin.tive;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.util.TiveUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: `mvn -B test -Dtest=StartApp` starts the manifest's LAUNCHER activity on a
 * fresh phone, prints what its screen shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class,
		ShadowRealLocalActivityManager.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		// Other tests of the same run may leave the app's static loading dialog on a window that
		// is gone; this is a new phone.
		ReflectionHelpers.setStaticField(TiveUtil.class, "sLoadingDialog", null);
		ReflectionHelpers.setStaticField(TiveUtil.class, "sLoadingContext", null);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no LAUNCHER activity in the manifest", launch);

		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// The shown tab of a tab host is an activity of its own, whose views its host does not find.
		Activity shown = activity;
		if (activity instanceof ActivityGroup) {
			shown = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		}
		// The list loads in the background (TiveTask): wait for its rows or its empty text.
		ListView list = (ListView) shown.findViewById(R.id.camera_list);
		View empty = shown.findViewById(R.id.list_empty_text);
		TestWait.until(() -> list == null || list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
		View decor = activity.getWindow().getDecorView();

		System.out.println("== " + cls.getName() + " (" + shown.getClass().getSimpleName() + ")");
		System.out.println("title: " + text(decor, R.id.navi_text_title));
		if (activity instanceof ActivityGroup) {
			System.out.println("tab: " + ((ActivityGroup) activity).getLocalActivityManager().getCurrentId());
		}
		ListAdapter adapter = (list == null) ? null : list.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			System.out.println("list: " + text(shown.getWindow().getDecorView(), R.id.list_empty_text));
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				TiveData row = (TiveData) adapter.getItem(i);
				System.out.println("row " + (i + 1) + ": " + row.get("_name") + "  (" + row.get("_info") + ")");
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target", "start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screen: " + out.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		TiveUtil.hideLoadingDialog();
	}

	private static String text(View root, int id) {
		View view = root.findViewById(id);
		return (view instanceof TextView) ? ((TextView) view).getText().toString() : "";
	}
}
