package com.dorvinia.batterydoctor;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the app's announcements through the device's TextToSpeech engine. Text asked for before
 * the engine has initialised is spoken as soon as it has.
 */
public class TTS_helper implements TextToSpeech.OnInitListener {

	/**
	 * Android's own low-battery warning level.
	 */
	static final int LOW_LEVEL = 15;

	private TextToSpeech tts;
	private boolean ready = false;
	private String pending;
	private float pendingRate = 1.0f;
	private int lastLevel = -1;

	public TTS_helper(Context context) {
		tts = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		if (ready && pending != null) {
			say(pending, pendingRate);
			pending = null;
		}
	}

	/**
	 * Speaks text; f is the speech rate, 1.0 being the normal pace.
	 */
	public void say(String text, float f) {
		if (!ready) {
			pending = text;
			pendingRate = f;
			return;
		}
		tts.setSpeechRate(f);
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
	}

	/**
	 * Called on every battery broadcast. Each announcement is spoken once per level change: low
	 * on battery at LOW_LEVEL or below when btlevel is on, full when charging reaches 100 and
	 * btfull is on.
	 */
	public void TTS_show_level(int level, boolean isCharging, String low, String full,
			boolean btlevel, boolean btfull) {
		if (level == lastLevel) {
			return;
		}
		lastLevel = level;
		if (!isCharging && level <= LOW_LEVEL && btlevel) {
			say(low, 1.0f);
		} else if (isCharging && level == 100 && btfull) {
			say(full, 1.0f);
		}
	}
}
