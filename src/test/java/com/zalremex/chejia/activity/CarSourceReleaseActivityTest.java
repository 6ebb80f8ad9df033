/*
 * Tests the car-source posting screen: adding a picture through the gallery flow, opening and
 * deleting it, and the checks made before a post is sent. addPicture taps the last child of an
 * AddPictureLayout and picks the first source in the dialog. It then answers the
 * ACTION_GET_CONTENT request with a real PNG and waits until a child is added and an image id
 * exists. openPost opens the screen with a post type, and dialogText reads the message of the
 * latest dialog.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.AddPictureLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CarSourceReleaseActivityTest {

  /** Adds a picture from the gallery to the layout, as a user picks one, and waits for its upload. */
  public static AddPictureLayout addPicture(Activity host, int layoutId) throws Exception {
    AddPictureLayout pictures = (AddPictureLayout) host.findViewById(layoutId);
    int before = pictures.getChildCount();
    // The last child acts as the add tile. The count is taken first so the wait below can spot
    // exactly one new child.
    pictures.getChildAt(before - 1).performClick();
    AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
    // Item 0 of the source dialog must be the gallery, since the intent it starts is expected to
    // be ACTION_GET_CONTENT.
    shadowOf(sources).clickOnItem(0);
    Intent pick = Device.nextStarted();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    // nanoTime in the file name keeps files from separate calls distinct, so a second picture
    // doesn't overwrite the first.
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
    // ImageIO writes a real 64x48 PNG, so the app has actual bytes to decode and upload.
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
    shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    // The child appears when the picture is picked. The image ids stay empty until the upload
    // gives the picture an id, so both conditions are awaited.
    Device.until(() -> pictures.getChildCount() == before + 1 && !pictures.joinImageIds(",").isEmpty());
    return pictures;
  }

  static String dialogText() {
    // Reads the text view of the latest dialog by its id; this throws NullPointerException if no
    // dialog has been shown.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toolkit_dialog_text)).getText().toString();
  }

  static CarSourceReleaseActivity openPost(int type) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSourceReleaseActivity.class);
    // _TYPE picks the kind of post; these tests use 1 for the picture flow and 0 for the refusals.
    return Device.open(CarSourceReleaseActivity.class, intent.putExtra("_TYPE", type));
  }

  @Test
  public void aPictureOpensInTheGalleryAndIsDeletedFromThePost() throws Exception {
    Device.signIn();
    CarSourceReleaseActivity post = openPost(1);
    AddPictureLayout pictures = addPicture(post, R.id.car_release_grid);
    String url = pictures.getFirstImg();

    // Child 0 is now the picture, with the add tile after it.
    pictures.getChildAt(0).performClick();
    Intent open = Device.nextStarted();
    TouchGalleryActivity gallery = Device.open(TouchGalleryActivity.class, open);
    assertEquals(url, open.getStringExtra("URL"));
    assertEquals(1, ((com.zalremex.chejia.view.GalleryViewPager) gallery.findViewById(R.id.gallery_viewer)).getAdapter().getCount());
    gallery.findViewById(R.id.delete).performClick();
    assertTrue(gallery.isFinishing());
    // Hands the gallery's result back to the post, as the system would after the gallery finishes.
    shadowOf(post).receiveResult(open, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

    // Only the add tile is left, and the shared image ids are empty.
    assertEquals(1, pictures.getChildCount());
    assertEquals("", pictures.getShareImgIds());
  }

  @Test
  public void aPostIsRefusedWithoutDescriptionOrWithAShortPhone() throws Exception {
    // Signed out, the post still runs its field checks and shows them in a dialog.
    UserSession.clearUser();
    CarSourceReleaseActivity post = openPost(0);
    post.findViewById(R.id.commit).performClick();
    assertEquals("请填写您要发布的信息", dialogText());

    ((EditText) post.findViewById(R.id.car_release_des)).setText("want a car");
    ((EditText) post.findViewById(R.id.car_release_phone_text)).setText("1390000");
    post.findViewById(R.id.commit).performClick();
    assertEquals("请填写11位的手机号码", dialogText());
    // Neither refusal starts an activity or closes the screen.
    assertNull(Device.nextStarted());
    assertFalse(post.isFinishing());
  }
}
