/*
 * Drives the chat screen's record button with touch events and checks that holding it appends one
 * sound message to the chat. The note's local file must begin with the Speex header, and its
 * message text must be the file path joined to the seconds by "|". A press shorter than a second
 * must leave the message count unchanged.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.ChatMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

  /**
   * Builds a one-pointer event at (10, 10) with the given event time and sends it to the view. The
   * gap between the DOWN and UP times is the press length the screen sees. Recycling after
   * dispatch hands the event back to its pool.
   */
  private static void touch(View view, int action, long time) {
    MotionEvent event = MotionEvent.obtain(0, time, action, 10, 10, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void aVoiceNoteRecordedGivesItsFileAndSeconds() throws Exception {
    Device.signIn();
    IMChatActivity chat = Device.open(IMChatActivity.class, new Intent().putExtra("_ID", "9001"));
    View record = chat.findViewById(R.id.im_record_btn);
    int before = chat.adapter.getCount();

    touch(record, MotionEvent.ACTION_DOWN, 1000);
    touch(record, MotionEvent.ACTION_UP, 4500);
    assertEquals(before + 1, chat.adapter.getCount());
    ChatMessageBean note = chat.messages.get(chat.messages.size() - 1);
    assertTrue(note.isSoundType());
    File file = new File(note.getLocalPath());
    assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("Speex"));
    // The press lasted 4500 - 1000 = 3500 ms, and the note records it as 3 seconds.
    assertEquals(file.getPath() + "|3", note.message);

    // A press under a second records nothing.
    touch(record, MotionEvent.ACTION_DOWN, 5000);
    // The press lasts 5500 - 5000 = 500 ms, so the count below must still equal the first note's
    // count.
    touch(record, MotionEvent.ACTION_UP, 5500);
    assertEquals(before + 1, chat.adapter.getCount());
  }
}
