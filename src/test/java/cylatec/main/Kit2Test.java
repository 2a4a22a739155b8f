/*
 * Robolectric tests for the kit2 drum screen. Each test starts from an activity that start() has
 * already driven through create, start and resume. The tests read the activity's soundPool and
 * audio.player fields directly, so those fields must stay visible to the package and be filled in
 * by the time setup() returns. They cover orientation and layout, one sample per pad, the slide
 * clip toggle with its background image, and the release of both audio objects when the activity
 * is destroyed.
 */
package cylatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Kit2Test {
	private ActivityController<kit2> controller;
	private kit2 activity;

	@Before
	public void start() {
		// The host's media backend knows the clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The media info provider must be registered before building the activity, because
		// ShadowMediaPlayer rejects a data source it has no info for; the provider gives every
		// clip 2000 ms of length and no preparation delay.
		controller = Robolectric.buildActivity(kit2.class).setup();
		activity = controller.get();
	}

	@Test
	public void opensInLandscapeWithTwelveButtons() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		int[] ids = { R.id.slide, R.id.cy, R.id.cy2, R.id.cy3, R.id.drum, R.id.drum2, R.id.drum3, R.id.drum4,
				R.id.drum9, R.id.drum7, R.id.drum10, R.id.drum6 };
		for (int id : ids) {
			assertTrue(activity.findViewById(id) instanceof Button);
		}
	}

	@Test
	public void eachPadPlaysItsOwnSample() {
		int[][] pads = { { R.id.cy, R.raw.crash }, { R.id.cy2, R.raw.crash2 }, { R.id.cy3, R.raw.crash3 },
				{ R.id.drum, R.raw.snare2 }, { R.id.drum2, R.raw.snare3 }, { R.id.drum3, R.raw.snare4 },
				{ R.id.drum4, R.raw.snare }, { R.id.drum9, R.raw.tom }, { R.id.drum7, R.raw.clap },
				{ R.id.drum10, R.raw.stick }, { R.id.drum6, R.raw.kick } };
		ShadowSoundPool pool = shadowOf(activity.soundPool);
		for (int[] pad : pads) {
			// Checking that the sample has not played before the click shows that this pad's sound
			// comes from this click, and not from setup or an earlier pad; for example, clicking
			// cy must be what plays crash.
			assertFalse(pool.wasResourcePlayed(pad[1]));
			activity.findViewById(pad[0]).performClick();
			assertTrue(pool.wasResourcePlayed(pad[1]));
		}
	}

	@Test
	public void slideStartsStopsAndRestartsTheClip() {
		Button slide = activity.findViewById(R.id.slide);
		MediaPlayer player = activity.audio.player;
		assertFalse(player.isPlaying());
		slide.performClick();
		assertTrue(player.isPlaying());
		// The shadow drawable records which resource built the background, so slide2 shows the
		// playing state and slide the stopped one.
		assertEquals(R.drawable.slide2, shadowOf(slide.getBackground()).getCreatedFromResId());
		slide.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.slide, shadowOf(slide.getBackground()).getCreatedFromResId());
		// The same player object must start again after a stop, so the third click checks
		// restarting and not only the first start.
		slide.performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void leavingTheScreenReleasesTheClipAndTheSamples() {
		ShadowMediaPlayer player = shadowOf(activity.audio.player);
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// Reads the pool's internal state by reflection, because SoundPool has no public call that
		// reports whether it was released.
		assertEquals(0, (int) ReflectionHelpers.getField(activity.soundPool, "mState")); // released
	}
}
