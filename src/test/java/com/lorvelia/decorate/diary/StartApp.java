/*
 * Launches the splash screen, waits out its delay and reaches the home tab. Once its list has
 * rows, it renders the whole tab window into a 480 by 800 PNG and prints each listed diary.
 */
package com.lorvelia.decorate.diary;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorvelia.decorate.diary.activity.LogoActivity;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.bean.Rizi;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;

/**
 * The start command of the README (not part of the test run): the backend replacement, then the app from
 * its launcher into the first tab; writes target/start.png and prints what the home list shows.
 */
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		LogoActivity logo = start(LogoActivity.class, null);
		// Two seconds cover the splash delay before the splash starts the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainTabActivity tabs = next(logo, MainTabActivity.class);
		ZxrzMainActivity home = tab(tabs, "home");
		ListView list = home.findViewById(R.id.rz_lv_all);
		// A count above 1 means at least one diary besides the footer.
		await("the home list", () -> list.getAdapter().getCount() > 1);
		View root = tabs.getWindow().getDecorView();
		// The window is given an exact size by hand, so it can be drawn off screen into a bitmap
		// of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png; the home list shows:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Footer items are not Rizi and are skipped.
			if (item instanceof Rizi) {
				Rizi rizi = (Rizi) item;
				System.out.println("  [" + rizi.getTypename() + "] " + rizi.getSubject() + " - " + rizi.getAuthor());
			}
		}
	}
}
