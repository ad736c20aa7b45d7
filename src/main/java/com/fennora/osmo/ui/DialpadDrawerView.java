/*
 * A sliding-drawer dialpad shown during a call, which sends DTMF digits over SIP and echoes them
 * in a scrolling text field. The constructor inflates the layout, and onFinishInflate then looks
 * up the keys, wires them to onClick and registers the drawer's open and close callbacks. Those
 * callbacks lock the drawer and show it, or unlock it and hide it. A local ToneGenerator exists
 * only while the system "tone when dialing" setting is on. It is released when the view is
 * detached from the window and recreated when the view is attached again. Each key press appends
 * the digit, sends it to the SIP service, and plays its tone on a background task.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.fennora.osmo.R;

public class DialpadDrawerView extends FrameLayout implements View.OnClickListener,
        SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {
	private SlidingDrawer drawer;
	private FrameLayout drawerTab;

	/**
	 * Null when the dialing-tone setting is off or after detach; onClick checks it before playing
	 * a tone.
	 */
	private ToneGenerator toneGenerator;

	private ImageButton oneButton;
    private ImageButton twoButton;
    private ImageButton threeButton;
    private ImageButton fourButton;
    private ImageButton fiveButton;
    private ImageButton sixButton;
    private ImageButton sevenButton;
    private ImageButton eightButton;
    private ImageButton nineButton;
    private ImageButton zeroButton;
    private ImageButton starButton;
    private ImageButton poundButton;
    private TextView digitsView;

	public DialpadDrawerView(Context context, AttributeSet anAttrSet) {
		super(context, anAttrSet);

		LayoutInflater.from(context).inflate(R.layout.dialpad_drawer_layout, this, true);
		
		if (!isInEditMode()) {
			toneGenerator = null;
			// A missing setting reads as 1, so tones are on by default.
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// In the layout editor the views exist but no listeners are attached and the digits field
		// is not set up.
		if (!isInEditMode()) {
			drawer = (SlidingDrawer) findViewById(R.id.dialpad_drawer);
			drawer.setOnDrawerCloseListener(this);
			drawer.setOnDrawerOpenListener(this);
			
	        oneButton = (ImageButton) findViewById(R.id.one);
	        twoButton = (ImageButton) findViewById(R.id.two);
	        threeButton = (ImageButton) findViewById(R.id.three);
	        fourButton = (ImageButton) findViewById(R.id.four);
	        fiveButton = (ImageButton) findViewById(R.id.five);
	        sixButton = (ImageButton) findViewById(R.id.six);
	        sevenButton = (ImageButton) findViewById(R.id.seven);
	        eightButton = (ImageButton) findViewById(R.id.eight);
	        nineButton = (ImageButton) findViewById(R.id.nine);
	        zeroButton = (ImageButton) findViewById(R.id.zero);
	        starButton = (ImageButton) findViewById(R.id.star);
	        poundButton = (ImageButton) findViewById(R.id.pound);
	        digitsView = (TextView) findViewById(R.id.digits);
	        
	        digitsView.setText("");
	        digitsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	        digitsView.setClickable(false);
			digitsView.setLongClickable(false);
			// getTextSize is in pixels; dividing by density and passing the result to setTextSize,
			// which takes scaled units, shrinks the size by 2 units. For example, 48 px at density
			// 2 becomes 24, and 22 is set.
			digitsView.setTextSize((digitsView.getTextSize() / getContext().getResources().getDisplayMetrics().density) - 2);
	        
	        drawerTab = (FrameLayout) findViewById(R.id.drawer_tab);
	        
			setButtonListeners();
		}
	}
	
	private void setButtonListeners() {
		oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        poundButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		String digit = null;
		// -1 marks a view that is not a dialpad key; a key gets its digit's tone below
		int DTMF = 24;

		switch(viewId ) {
		case R.id.one:
			digit = "1";
			break;
		case R.id.two:
			digit = "2";
			break;
		case R.id.three:
			digit = "3";
			break;
		case R.id.four:
			digit = "4";
			break;
		case R.id.five:
			digit = "5";
			break;
		case R.id.six:
			digit = "6";
			break;
		case R.id.seven:
			digit = "7";
			break;
		case R.id.eight:
			digit = "8";
			break;
		case R.id.nine:
			digit = "9";
			break;
		case R.id.zero:
			digit = "0";
			break;
		case R.id.pound:
			digit = "#";
			break;
		case R.id.star:
			digit = "*";
			break;
		default:
			DTMF = -1;
			break;
		}
		// ToneGenerator's tones TONE_DTMF_0 to TONE_DTMF_9, TONE_DTMF_S and TONE_DTMF_P are 0 to 11
		// in this order.
		if (DTMF != -1) {
			// Maps the digit to its tone index, for example "5" to 5, "*" to 10 and "#" to 11.
			DTMF = "0123456789*#".indexOf(digit);
		}

		if (DTMF != -1) {
			digitsView.append(digit);
			// While the field is not yet scrolled horizontally, this asks it to scroll so that
			// offset 1 is in view after the new digit.
			if (digitsView.getScrollX() == 0) {
				digitsView.bringPointIntoView(1);
        	}
        	
			// The digit is sent over SIP whether or not a local tone will play.
			OsmoService.sip.senddtmf(digit);

			if (toneGenerator != null) {
				playDtmfTone(DTMF);
			}
		}
	}

	public boolean isOpened() {
		return this.drawer.isOpened();
	}

	public void close() {
		this.drawer.close();
	}

	public void animateOpen() {
		this.drawer.animateOpen();
	}

	public void animateClose() {
		this.drawer.animateClose();
	}

	/**
	 * The drawer is locked while open so it cannot be dragged; hideDialpad unlocks it again.
	 */
	private void showDialpad() {
		drawer.setVisibility(View.VISIBLE);
		drawerTab.setVisibility(View.VISIBLE);
		drawer.lock();
	}

	private void hideDialpad() {
		drawer.setVisibility(View.GONE);
		drawerTab.setVisibility(View.GONE);
		drawer.unlock();
	}

	private void playDtmfTone(int tone) {
		// Captures the current generator so the background task keeps using it even after
		// onDetachedFromWindow clears the field.
		final ToneGenerator generator = toneGenerator;
		if (tone >= 0) {
			new AsyncTask<Integer, Integer, Void>() {
				@Override
				protected Void doInBackground(Integer... params) {
					int toneType = params[0];
					try {
						// Each tone plays for 500 ms; the call runs off the UI thread inside the
						// AsyncTask.
						generator.startTone(toneType, 500);
					} catch (RuntimeException e) {
						// The generator was released when the view was detached.
					}

					return null;
				}
			}.execute(tone);
		}
	}

	@Override
	public void onDrawerClosed() {
		hideDialpad();
	}

	/**
	 * Only clickability changes, so the keys keep their enabled appearance while they ignore taps.
	 */
	public void setButtonsEnabled(boolean isEnabled) {
	    this.oneButton.setClickable(isEnabled);
	    this.twoButton.setClickable(isEnabled);
	    this.threeButton.setClickable(isEnabled);
	    this.fourButton.setClickable(isEnabled);
	    this.fiveButton.setClickable(isEnabled);
	    this.sixButton.setClickable(isEnabled);
	    this.sevenButton.setClickable(isEnabled);
	    this.eightButton.setClickable(isEnabled);
	    this.nineButton.setClickable(isEnabled);
	    this.zeroButton.setClickable(isEnabled);
	    this.starButton.setClickable(isEnabled);
	    this.poundButton.setClickable(isEnabled);
	}

	@Override
	public void onDrawerOpened() {
		showDialpad();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the generator that onDetachedFromWindow released, as long as the dialing-tone
		// setting is still on.
		if (!isInEditMode() && toneGenerator == null
				&& Settings.System.getInt(getContext().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the audio resources; a tone task still running then hits the RuntimeException
		// that it catches.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		super.onDetachedFromWindow();
	}
}
