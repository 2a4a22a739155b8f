/*
 * Turns a landscape screen of buttons into a drum kit: eleven pads each fire a short sample
 * through one shared SoundPool, and a slide button toggles a backing clip held by an AudioClip.
 * onCreate must run first, since it wires every button to onClick and loads the samples and volume
 * that onClick reads. onClick matches the clicked view id in one if-else chain, and onDestroy
 * releases both players.
 */
package cylatec.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class kit2 extends Activity implements View.OnClickListener {
	
	AudioClip audio;
	
	SoundPool soundPool;
	  /**
	   * Each of these maps holds one entry, under SOUND_BUZZ, the sample id returned by
	   * SoundPool.load; onClick looks it up and unboxes it for play.
	   */
	  HashMap<Integer, Integer> crashMap;
	  HashMap<Integer, Integer> crash2Map;
	  HashMap<Integer, Integer> crash3Map;
	  HashMap<Integer, Integer> stickMap;
	  HashMap<Integer, Integer> clapMap;
	  HashMap<Integer, Integer> snare2Map;
	  HashMap<Integer, Integer> snare3Map;
	  HashMap<Integer, Integer> snare4Map;
	  HashMap<Integer, Integer> snareMap;
	  HashMap<Integer, Integer> tomMap;
	  HashMap<Integer, Integer> kickMap;
	  AudioManager soundManager;
	  /**
	   * Ratio of current to maximum music volume, 0.0 to 1.0, used as left and right volume for
	   * every pad hit; it is computed once in onCreate.
	   */
	  float streamVolume;
	  
	  final int SOUND_BUZZ = 1;
	  /**
	   * True while the slide button has the backing clip started; each press flips it.
	   */
	  boolean state = false;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kit2);
		
		audio=new AudioClip(this);
		audio.setSoundAndPlay(R.raw.jiazigu, null);
	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		
		Button btnSlide=(Button)findViewById(R.id.slide);
		btnSlide.setOnClickListener(this);
	
		
		Button btnCy = (Button)findViewById(R.id.cy);		
		btnCy.setOnClickListener(this);
		Button btnCy2 = (Button)findViewById(R.id.cy2);		
		btnCy2.setOnClickListener(this);
		Button btnCy3 = (Button)findViewById(R.id.cy3);		
		btnCy3.setOnClickListener(this);
		Button btnDrum = (Button)findViewById(R.id.drum);		
		btnDrum.setOnClickListener(this);
		Button btnDrum2 = (Button)findViewById(R.id.drum2);		
		btnDrum2.setOnClickListener(this);
		Button btnDrum3 = (Button)findViewById(R.id.drum3);		
		btnDrum3.setOnClickListener(this);
		Button btnDrum4 = (Button)findViewById(R.id.drum4);		
		btnDrum4.setOnClickListener(this);
		Button btnDrum9 = (Button)findViewById(R.id.drum9);		
		btnDrum9.setOnClickListener(this);
		Button btnDrum7 = (Button)findViewById(R.id.drum7);		
		btnDrum7.setOnClickListener(this);
		Button btnDrum10 = (Button)findViewById(R.id.drum10);		
		btnDrum10.setOnClickListener(this);
		Button btnDrum6 = (Button)findViewById(R.id.drum6);		
		btnDrum6.setOnClickListener(this);
		
		  /**
	     * Get the hardware volume controls to manipulate the stream volume
	     * Load sound file(s) to be played into SoundPool
	     */
		
		soundManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
	    // The cast turns the current volume into a float before dividing, so the division is done
	    // in floating point: 9 out of a maximum of 15 gives 0.6, where integer division would give
	    // 0 for anything below maximum.
	    streamVolume = (float) soundManager.getStreamVolume(AudioManager.STREAM_MUSIC)
	    		/ soundManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	    // Up to 16 streams can sound at once, so quick repeated hits overlap rather than cut each
	    // other off.
	    soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
	    crashMap = new HashMap<Integer, Integer>();
	    crash2Map = new HashMap<Integer, Integer>();
	    crash3Map = new HashMap<Integer, Integer>();
	    stickMap = new HashMap<Integer, Integer>();
	    clapMap = new HashMap<Integer, Integer>();
	    snare2Map = new HashMap<Integer, Integer>();
	    snare3Map = new HashMap<Integer, Integer>();
	    snare4Map = new HashMap<Integer, Integer>();
	    snareMap = new HashMap<Integer, Integer>();
	    tomMap = new HashMap<Integer, Integer>();
	    kickMap = new HashMap<Integer, Integer>();
	    
	    // load returns the sample id at once while decoding continues in the background; these ids
	    // are what onClick passes to play.
	    crashMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.crash, 0));
	  
	    crash2Map.put(SOUND_BUZZ, soundPool.load(this, R.raw.crash2, 0));
	    
	    crash3Map.put(SOUND_BUZZ, soundPool.load(this, R.raw.crash3, 0));
	    
	    stickMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.stick, 0));
	    
	    clapMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.clap, 0));
	    
	    snare2Map.put(SOUND_BUZZ, soundPool.load(this, R.raw.snare2, 0));
	    
	    snare3Map.put(SOUND_BUZZ, soundPool.load(this, R.raw.snare3, 0));
	    
	    snare4Map.put(SOUND_BUZZ, soundPool.load(this, R.raw.snare4, 0));
	    
	    snareMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.snare, 0));
	    
	    tomMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.tom, 0));
	    
	    kickMap.put(SOUND_BUZZ, soundPool.load(this, R.raw.kick, 0));
	}

	
	@Override
	public void onDestroy() {
		
		audio.releases();
		// Releasing the pool frees every loaded sample; both players are freed before
		// super.onDestroy.
		soundPool.release();
		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.cy){
			
		       // After the sample id come the left and right volume, priority 1, loop 0 for a
		       // single play-through, and rate 1f for normal pitch; every pad below uses the same
		       // values.
		       soundPool.play(crashMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.slide){
			// The first press starts the clip and shows slide2; the next stops it and restores
			// slide, so the background always matches state.
			if(!state){
				
				audio.play();
				
				Button btnSlide=(Button)findViewById(R.id.slide);
				btnSlide.setBackgroundResource(R.drawable.slide2);
				state=true;
			}
			else{
				
				audio.stop();
				Button btnSlide=(Button)findViewById(R.id.slide);
				btnSlide.setBackgroundResource(R.drawable.slide);
				state=false;
			}
				
		}
		
		else if(v.getId()==R.id.cy2){
		       soundPool.play(crash2Map.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.cy3){
		       soundPool.play(crash3Map.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum){
		       // Button ids and sample names do not line up. drum plays snare2, drum7 plays clap,
		       // drum10 plays stick, drum9 plays tom and drum6 plays kick. Check both lists when
		       // adding or renaming pads.
		       soundPool.play(snare2Map.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum2){
		       soundPool.play(snare3Map.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum3){
		       soundPool.play(snare4Map.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum4){
		       soundPool.play(snareMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum9){
		       soundPool.play(tomMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum7){
		       soundPool.play(clapMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum10){
		       soundPool.play(stickMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
		else if(v.getId()==R.id.drum6){
		       // A view id that matches no branch falls through, and nothing plays.
		       soundPool.play(kickMap.get(SOUND_BUZZ), streamVolume, streamVolume, 1, 0, 1f);
			}
		
	}

}
