/*
 * Exercises avatar upload on the profile detail screen through both pop-up choices, camera and
 * album, by faking what the other app would have handed back. picture writes a real 64x48 JPEG,
 * and takePhoto places it at the camera intent's EXTRA_OUTPUT path. pick and album instead
 * register a one-row media-store cursor for a content URI, so the screen reads a file path from
 * its DATA column. showsUpload recognizes the uploaded picture by its 4:3 shape. The tests follow
 * the upload through the toast, the avatar on the tab and on the reopened detail, the stored url
 * and the served content type, or count upload posts to show that rejected items send nothing.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zalridor.zalridor.HttpClientRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(HttpClientRunner.class)
public class MeDetailActivityTest {

	/** Writes a picture where the camera or album would have put it. */
	static File picture(File file) throws Exception {
		// Creates the parent directory first, since writing into a directory that does not exist
		// fails.
		file.getParentFile().mkdirs();
		// An all-black RGB image 64 pixels wide and 48 high; its 4:3 ratio is what showsUpload
		// looks for.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Opens the photo pop-up from the view and taps its item. */
	static Intent popup(Activity screen, int opener, int item) {
		Ui.tap(screen, opener);
		// The pop-up is found as the application's latest popup window, so the opener tap must
		// have shown it just before.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(item).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the
		// activity this item started.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Hands the camera's picture back to the screen. */
	static void takePhoto(Activity screen, int opener) throws Exception {
		Intent camera = popup(screen, opener, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen chooses where the camera writes, and the picture is placed at exactly that
		// path before the result is delivered.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		// RESULT_OK with no data intent, as a camera returns when EXTRA_OUTPUT was supplied.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The media store's row of a picture in the album. */
	static BaseCursor album(File file) throws Exception {
		return row(picture(file).getPath());
	}

	/** A picked item's row whose file path is the given one (none for a document provider's). */
	static BaseCursor row(String path) {
		return new BaseCursor() {
			// Whether the single row has already been visited.
			boolean read;

			@Override
			public boolean moveToNext() {
				// True on the first call only. When read is false it becomes true and the
				// expression yields true, and every later call yields false, so the cursor has
				// exactly one row.
				return !read && (read = true);
			}

			@Override
			public int getColumnIndex(String column) {
				// Only the DATA column exists, at index 0; any other column reports -1, meaning
				// missing.
				return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				// Every column reads as the given path, which may be null to imitate an item with
				// no file path.
				return path;
			}
		};
	}

	/** Picks from the album an item whose row has the given file path. */
	static void pick(Activity screen, int opener, String path) {
		Intent album = popup(screen, opener, R.id.btn_pick_photo);
		// The URI is arbitrary; the screen only needs the resolver to answer it with the fake row.
		Uri picked = Uri.parse("content://album/9");
		shadowOf(screen.getContentResolver()).setCursor(picked, row(path));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** A file that is no picture; from now on such a file decodes to no bitmap, as on Android. */
	static String notAPicture(File file) throws Exception {
		// From this point on, Robolectric stops decoding invalid data, so a file that is not an
		// image yields a null bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(file.toPath(), "no picture".getBytes());
		return file.getPath();
	}

	/** The picture written by {@link #picture} (64x48), as served back, not the seeded 160x100 avatar. */
	static boolean showsUpload(ImageView view) {
		// Checks width*3 == height*4. For the uploaded 64x48 picture, 192 equals 192; for the
		// seeded 160x100 avatar, 480 is not 400, so it fails.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() * 3 == ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() * 4;
	}

	@Test
	public void aCameraPhotoIsUploadedAsTheAvatarAndLogoutEndsTheSession() throws Exception {
		String phone = Ui.newAgent();
		Ui.login(phone, Ui.AGENT_PWD);
		ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = MeFragmentTest.meTab(tab);
		Ui.tap(main, R.id.me_detail);
		MeDetailActivity detail = Ui.follow(main, MeDetailActivity.class);
		// A new agent's displayed name is its phone number until it is renamed.
		assertEquals(phone, Ui.text(detail, R.id.medetail_name));

		takePhoto(detail, R.id.medetail_photo);
		Ui.waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Closing the detail screen and resuming the tab makes the tab load the avatar again.
		detail.finish();
		tab.pause().resume();
		Ui.waitFor(() -> showsUpload(main.findViewById(R.id.me_avatar)));
		Ui.tap(main, R.id.me_detail);
		detail = Ui.follow(main, MeDetailActivity.class);
		ImageView reopened = detail.findViewById(R.id.medetail_riv);
		// The reopened detail screen must also show the uploaded picture.
		Ui.waitFor(() -> showsUpload(reopened));
		Ui.tap(detail, R.id.login_out);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(detail::isFinishing);
		assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
		// After logout the login flag is false and the token is an empty string. The null default
		// would show a missing key, so "" means the key was cleared explicitly.
		assertFalse(Ui.prefs().getBoolean("is_login", true));
		assertEquals("", Ui.prefs().getString("token", null));
		tab.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_nologin_ll).getVisibility());
		Ui.login(phone, Ui.AGENT_PWD);
		// Logging back in stores the avatar url under /upload/; fetching domain plus url over HTTP
		// must return a JPEG.
		assertTrue(Ui.prefs().getString("url", "").startsWith("/upload/"));
		HttpURLConnection served = (HttpURLConnection) new URL(Ui.prefs().getString("domain", "")
				+ Ui.prefs().getString("url", "")).openConnection();
		assertEquals("image/jpeg", served.getContentType());
	}

	@Test
	public void anAlbumPhotoIsUploadedToo() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		MeDetailActivity detail = Ui.start(MeDetailActivity.class);
		Intent album = popup(detail, R.id.medetail_photo, R.id.btn_pick_photo);
		// The album choice asks for content with ACTION_GET_CONTENT, unlike the camera's capture
		// action.
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The URI is arbitrary; what matters is that the resolver answers it with a row pointing
		// at a real picture in the cache directory.
		Uri picked = Uri.parse("content://album/7");
		shadowOf(detail.getContentResolver()).setCursor(picked, album(new File(detail.getCacheDir(), "a.jpg")));
		shadowOf(detail.getContentResolver()).setCursor(picked, album(new File(detail.getCacheDir(), "a.jpg")));
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Ui.waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAlbumItemWithNoPathOrNoPictureIsNotUploaded() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		MeDetailActivity detail = Ui.start(MeDetailActivity.class);
		// Counts the upload POSTs seen so far, so the test can show that neither pick adds one.
		long uploads = BindingTest.posts("/user/upload");
		// A null path imitates an item with no DATA file path, such as one from a document
		// provider.
		pick(detail, R.id.medetail_photo, null);
		// A path to a file whose bytes are no image, so it decodes to no bitmap.
		pick(detail, R.id.medetail_photo, notAPicture(new File(detail.getCacheDir(), "b.jpg")));
		assertEquals(uploads, BindingTest.posts("/user/upload"));
	}
}
