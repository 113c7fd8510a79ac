/*
 * Tests the category screen, and the ImageDownloader behind its icons, against a local server that
 * serves two blank PNGs of different widths. iconSize reads the width of the bitmap set on a view,
 * or 0 when none is set, so the width tells which URL's image landed. The first test lists the
 * bundled quiz category and opens an applet; the second checks that a slower, earlier download
 * never replaces a later one on the same view.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.ImageDownloader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
	private TestSupport.Server host;

	@Before
	public void serveIcons() throws Exception {
		TestSupport.loadBundledApp();
		host = new TestSupport.Server(8765, false);
		host.bodies.put("/icons/reading.png", png(40));
		// Widths 40 and 20 let the two icons be told apart.
		host.bodies.put("/icons/habits.png", png(20));
	}

	@After
	public void stop() {
		host.stop();
	}

	private static byte[] png(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static int iconSize(ImageView icon) {
		return icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void listsTheAppletsWithTheirServedIconsAndOpensOne() throws Exception {
		Intent intent = new Intent().putExtra("CATEGORY_TAG", "quiz");
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		assertEquals("Quizzes", activity.getTitle());
		ListView list = (ListView) activity.findViewById(R.id.main_applet_list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("Study Habits", ((TextView) list.getChildAt(1).findViewById(R.id.applet_list_item_title)).getText().toString());
		assertEquals("DNC - survey", ((TextView) list.getChildAt(1).findViewById(R.id.applet_list_item_author_type)).getText().toString());
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.applet_list_item_icon);
		// Row 1 is Study Habits, and the icon that arrives for it in the background is the 20-wide
		// one, hence the wait.
		TestSupport.waitFor(() -> iconSize(icon) == 20);

		shadowOf(list).performItemClick(0);
		Intent applet = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppletActivity.class.getName(), applet.getComponent().getClassName());
		assertEquals("reading_habits", applet.getStringExtra("APPLET_ID"));
	}

	@Test
	public void aViewShowsTheImageOfTheLastUrlAskedForIt() throws Exception {
		// Delaying the first URL makes its response arrive after the second one's.
		host.delays.put("/icons/reading.png", 500);
		ImageDownloader downloader = new ImageDownloader();
		downloader.setMode(ImageDownloader.Mode.CORRECT);
		ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
		downloader.download("http://localhost:8765/icons/reading.png", icon);
		downloader.download("http://localhost:8765/icons/habits.png", icon);
		TestSupport.waitFor(() -> iconSize(icon) == 20);
		// After the sleep the delayed 40-wide image has had time to arrive; the width must still
		// be 20, because the view now belongs to the later URL.
		Thread.sleep(800);
		TestSupport.waitFor(() -> iconSize(icon) == 20);
	}
}
