/*
 * Checks the picture picker and the upload the posting screens rely on. A camera photo makes the
 * picker finish with result code 100, and that result, handed to the new-topic screen, fills its
 * grid. A gallery pick is read from a content uri: a cancelled or unreadable pick keeps the picker
 * open, a readable one comes back decoded under SELECT_IMAGE. The upload test fetches the returned
 * url and decodes it to compare sizes, then shows an unknown uid gets null.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.app.linhaiproject.Entity.UpLoadPicEntity;
import com.app.linhaiproject.util.UploadPicUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 9: picking a picture, and the upload the posting screens rest on. */
public class SelectPicTest extends AppTestCase {

	@Test
	public void photoTakenComesBackToTheNewTopic() {
		loginAs("poster");
		// Built directly with fid 2, so the picker intent comes from tapping cell 0 of the empty
		// grid.
		LHFatieActivity fatie = Robolectric.buildActivity(LHFatieActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LHFatieActivity.class).putExtra("fid", "2")).setup().get();
		Intent asked = PostTopicTest.tapCell(fatie, 0);
		// Built from the exact intent the grid started, so its result can be returned to that
		// request.
		SelectPicActivity pick = Robolectric.buildActivity(SelectPicActivity.class, asked).setup().get();
		click(pick, R.id.takePicBtn);
		Intent camera = shadowOf(pick).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera bitmap arrives in the data extra; the picker must finish with code 100, not
		// RESULT_OK.
		shadowOf(pick).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertTrue(pick.isFinishing());
		assertEquals(100, shadowOf(pick).getResultCode());

		// The two activities are built separately, so the picker's code and intent are handed to
		// the new-topic screen here.
		shadowOf(fatie).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Bitmap shown = (Bitmap) ((GridView) fatie.findViewById(R.id.gridView)).getAdapter().getItem(0);
		// Width 64 is the camera bitmap's, and cells becomes 2: the picture plus the add cell.
		assertEquals(64, shown.getWidth());
		assertEquals(2, PostTopicTest.cells(fatie));
	}

	@Test
	public void localPickUnreadableAndCancel() throws Exception {
		SelectPicActivity pick = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		click(pick, R.id.selectlocalPicBtn);
		Intent gallery = shadowOf(pick).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// the user backs out of the gallery, then picks something that cannot be read: the picker stays
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		assertFalse(pick.isFinishing());
		click(pick, R.id.selectlocalPicBtn);
		// No stream is registered for this uri with the shadow resolver, so it cannot be read; the
		// failure toast must show and the picker must stay open.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/404")));
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		click(pick, R.id.cancleBtn);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());

		// a readable picture comes back decoded
		SelectPicActivity again = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		Uri png = Uri.parse("content://media/external/images/media/7");
		// Registering the png asset under this uri makes the next gallery result readable.
		shadowOf(again.getContentResolver()).registerInputStream(png, getClass().getResourceAsStream("/assets/banner_zw.png"));
		click(again, R.id.selectlocalPicBtn);
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png));
		// A readable pick ends with code 100 and the decoded bitmap under SELECT_IMAGE, the same
		// contract the posting grids consume.
		assertEquals(100, shadowOf(again).getResultCode());
		assertEquals(96, ((Bitmap) shadowOf(again).getResultIntent().getParcelableExtra("SELECT_IMAGE")).getWidth());
	}

	@Test
	public void uploadedPictureIsServedBack() throws Exception {
		// The upload sends this logged-in user's uid; an unknown uid is refused below.
		String uid = loginAs("poster").getUid();
		Bitmap photo = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
		UpLoadPicEntity up = new UploadPicUtil("uid", uid, "fid", "2").uploadPic(photo, "postimage");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads the uploaded image back from the url in the returned entity.
		try (InputStream in = new URL(up.getUrl()).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
		}
		// Decoding the downloaded bytes and getting 80x50 again shows the image comes back at the
		// size it was sent.
		Bitmap back = android.graphics.BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		assertEquals(80, back.getWidth());
		assertEquals(50, back.getHeight());
		// the server refuses an unknown user: no picture to add
		assertEquals(null, new UploadPicUtil("uid", "999", "fid", "2").uploadPic(photo, "postimage"));
	}
}
