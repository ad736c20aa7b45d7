package com.fennora.osmo.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.ProximitySensor;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.user.Device;

import java.util.Locale;

public abstract class DeviceSwitchBaseView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, ViewSwitcher.ViewFactory {

	public enum Position {
		UNKNOWN,
		MOBILE,
		CELL,
		DESKPHONE,
		RECENT;
		
		@Override
		public String toString() {
			String str = super.toString();
			// The first letter is kept and the rest lowercased with Locale.US, so the text does
			// not depend on the device locale. Example: DESKPHONE becomes "Deskphone". This string
			// is passed as an intent extra.
			return str.substring(0, 1) + str.substring(1).toLowerCase(Locale.US);
		}
	}

	private enum SlideSide {
		NONE,
		LEFT,
		RIGHT
	}

	/**
	 * LayoutParams that handle the slider's horizontal offset. This is the
	 * current position
	 */
	private final RelativeLayout.LayoutParams sliderParams;
	/** The slider (drag and drop) button */
	private final View slider;
	/** The container holding the icon strip. */
	private final ViewGroup sliderContainer;
	/** TextView displaying the selection text */
	final TextView displayText;

	/** the icons */
	private final ImageView wifiIcon, cellIcon, deskIcon, recentIcon; 
	/** container for the "more ..." icon */
	private RelativeLayout moreContainer;
	
	/** icon inset (gap from left), only set when the desk icon is hidden */
	private int iconInset;

	/** position constants */
	private int recentMargin, deskMargin, cellMargin, mobileMargin, slideMargin;

	/**
	 * constants used to calculate the position where we have to change the
	 * dragging from one position to another.
	 */
	private int wifiMidpoint, cellMidpoint, deskMidpoint, moreTopY, moreBottomY, startMargin, touchStartX, slotWidth, originMargin;
	/** slider direction */
	private SlideSide slideSide;

	private boolean sliding = false, layoutReady = false;
	/** current position */
	private static Position position = Position.MOBILE;
	/** the position selected by the current slide */
	private static Position pendingPosition;
	private final int[] screenLocation = new int[2];
	
	// Member to hold reference to activity
	private DeviceSwitchActivity parentActivity;
	
	// Member to hold active call ID
	private String callId;
	
	// Member to hold reference to TelephonyManager to request Cell status later on
	private TelephonyManager telephonyManager;
	
	private IDeviceSwitchCallback callback = null;
	
	public boolean seamlessHandoverInProgress = false;
	
	public DeviceSwitchBaseView(Context context, AttributeSet attrs, int viewResource) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(viewResource, this, true);
		slider = findViewById(R.id.slidingButton);
		sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
		sliderContainer = (ViewGroup) findViewById(R.id.imageContainerView);
		displayText = (TextView) findViewById(R.id.textSwitcher);
		wifiIcon = (ImageView) findViewById(R.id.wifiView);
		cellIcon = (ImageView) findViewById(R.id.cellView);
		deskIcon = (ImageView) findViewById(R.id.openstageView);
		recentIcon = (ImageView) findViewById(R.id.recentDeviceView);
		
		if (!isInEditMode()) {
			// retrieve necessary dimens
			try {
				if (CstaAgent.noDeskPhone && !CstaAgent.deskRegistered) {
					deskIcon.setVisibility(View.GONE);
					findViewById(R.id.midPoint3).setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wifiIcon
						.getLayoutParams();
					// Shift equal to half the wifi icon's slot width. Example: width 80 with 10 px
					// margins on each side gives (80 + 10 + 10) / 2 = 50. This centres three icons
					// in a strip laid out for four.
					iconInset = (params.width
							+ params.leftMargin + params.rightMargin) / 2;
					params
						.setMargins(params.leftMargin + iconInset, 0,
							params.rightMargin, 0);
					wifiIcon.setLayoutParams(params);
				}
				else {
					setDeskRegistrationStatus(CstaAgent.deskRegistered);
				}
	
				if (OsmoService.isOsmoMode() || !OsmoService.isUCMode()) {
					wifiIcon.setEnabled(true);
					Log.d("[DeviceSwitchBaseView]",
						"wifi enabled: true");
				}
				else {
					wifiIcon.setEnabled(false);
					Log.d("[DeviceSwitchBaseView]",
						"wifi enabled: false");
				}

				updateCellIcon(DeviceHandler.isCellDeviceOrNumberAvailable(context));
				moreContainer = (RelativeLayout) findViewById(R.id.moreContainerView);
				
				// set default position to unknown until
				// the layout is completed
				position = Position.UNKNOWN;
			}
			catch (Exception e) {
				Log.e("[DeviceSwitchBaseView]",
					e.getClass().getSimpleName(), e);
			}
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	public void setDeviceSwitchCallback(IDeviceSwitchCallback callback) {
		this.callback = callback;
	}

	private void updateCellIcon(boolean enable) {
		Log.d("[DeviceSwitchBaseView]", "enableCellIcon: " + enable);
		
		Intent callAvailable = OsmoService.csta.getCallAvailableIntent();
		
		if (enable && callAvailable != null) {
			// Retrieve hunt value from CallAvailable Intent
			boolean hunt = callAvailable.getBooleanExtra("com.fennora.osmo.extra.HUNTEDCALL", false);
			String callState = callAvailable.getStringExtra("com.fennora.osmo.extra.LOCALSTATE");
			String callMedia = callAvailable.getStringExtra("com.fennora.osmo.extra.TYPE");

			Log.d("[DeviceSwitchBaseView]", "enableCellIcon: ENABLE=true Call on " + callMedia + " found with hunt=" + hunt + " in state " + callState);
	
			// A hunted call that is alerting on the desk phone leaves the cell icon disabled.
			if (callState.equalsIgnoreCase("Alerting") && callMedia.equalsIgnoreCase("Deskphone")) {
				// Hunted alerting calls on the desk phone cannot be moved to Cell
				enable = (!hunt);
			}
		}
		cellIcon.setEnabled(enable);
	}

	public void setParent(DeviceSwitchActivity parent) {
		this.parentActivity = parent;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			Log.d("[DeviceSwitchBaseView]", "onFinishInflate()");
		}
		// Each icon is moved to the end of its parent's child order, so it draws above the
		// siblings added before it.
		wifiIcon.bringToFront();
	    cellIcon.bringToFront();
	    deskIcon.bringToFront();
	    recentIcon.bringToFront();
	    getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// if the proximity sensor detects "near", then do not even
		// dispatch touch events to descendants
		if (ProximitySensor.isNear()) {
			return false;
		}
		else {
			return handleTouchEvent(ev);
		}
	}

	public void setDisplayText(String text) {
		displayText.setText(text);
	}
	
	/**
	 * Gets the position computed from the current position of the slider.
	 * @return selected Position
	 */
	public static Position getPosition() {
		return position;
	}

	public void setPosition(final Position target) {
		// make sure UI Controls (wifiMidpoint, ...) are ready
		// in the onGlobalLayout event
		if (layoutReady) {
			if (target == Position.MOBILE) {
				Log.d("[DeviceSwitchBaseView]", "setPosition() - MOBILE");
				slideMargin = mobileMargin;
			} else if (target == Position.CELL) {
				Log.d("[DeviceSwitchBaseView]", "setPosition() - CELL");
				slideMargin = cellMargin;
			} else if (target == Position.DESKPHONE && CstaAgent.deskRegistered) {
				Log.d("[DeviceSwitchBaseView]", "setPosition() - DESK");
				slideMargin = deskMargin;
			} else if (target == Position.RECENT) {
				Log.d("[DeviceSwitchBaseView]", "setPosition() - RECENT");
				// If double register and desk unregistered, place it on desk
				// (which actually is the recent btn)
				if (CstaAgent.noDeskPhone && !CstaAgent.deskRegistered) {
					slideMargin = deskMargin;
				} else {
					slideMargin = recentMargin;
				}
			}
			// If no branch matched (UNKNOWN, or DESKPHONE while the desk is unregistered),
			// slideMargin keeps whatever value it held last.
			sliderParams.setMargins(slideMargin, 0, 0, 0);
			slider.setLayoutParams(sliderParams);
			// After layout, position is only replaced while it is still UNKNOWN. pendingPosition
			// always takes the target, so a slide leaves position unchanged for
			// finishSuccessfulSlide to compare against.
			if (position == Position.UNKNOWN) position = target;
			pendingPosition = target;
		} else {
			// save last position to only apply it when layout
			// is ready
			position = target;
		}
	}

	private Position computePosition() {
		// RECENT is the fallback. When there is no desk phone and the desk is unregistered, the
		// desk cases leave it unchanged, so the slot where the recent icon is drawn still yields
		// RECENT.
		Position currentPosition = Position.RECENT;
		if (sliderParams.leftMargin < wifiMidpoint) {
			currentPosition = Position.MOBILE;
		} else if (sliderParams.leftMargin == wifiMidpoint) {
			// A margin exactly on a midpoint is ambiguous. The last drag direction decides, so a
			// slider pushed left onto the boundary keeps the left-hand position.
			currentPosition = slideSide == SlideSide.LEFT ? Position.MOBILE
					: Position.CELL;
		} else if (sliderParams.leftMargin < cellMidpoint) {
			currentPosition = Position.CELL;
		} else if (sliderParams.leftMargin == cellMidpoint) {
			if (slideSide == SlideSide.LEFT) {
				currentPosition = Position.CELL;
			}
			else {
				if (!CstaAgent.noDeskPhone || CstaAgent.deskRegistered) {
					currentPosition = Position.DESKPHONE;
				}
			}
		} else if (sliderParams.leftMargin < deskMidpoint) {
			if (!CstaAgent.noDeskPhone || CstaAgent.deskRegistered) {
				currentPosition = Position.DESKPHONE;
			}
		} else if (sliderParams.leftMargin == deskMidpoint) {
			if (slideSide == SlideSide.LEFT) {
				if (!CstaAgent.noDeskPhone || CstaAgent.deskRegistered) {
					currentPosition = Position.DESKPHONE;
				} else {
					currentPosition = Position.CELL;
				}
			}
		}
		return currentPosition;
	}


	private boolean startSliding(int eventX, int eventY) {
		Log.d("[DeviceSwitchBaseView]", "startSliding(" + eventX + ", " + eventY + ")...");

		// get reference (the displayed image) view's left coordinate
		int contL;
		sliderContainer.getLocationOnScreen(screenLocation);
		contL = screenLocation[0];

		slider.setBackgroundResource(getSelectorPressedDrawable());
		Log.d("[DeviceSwitchBaseView]", "Slider Container position on screen = " + contL);
		Log.d("[DeviceSwitchBaseView]", "Slider Container: Height: " + sliderContainer.getHeight() + ", Width: " + sliderContainer.getWidth());

		// get the slider's left and right coordinates
		int sldL, sldR;

		slider.getLocationOnScreen(screenLocation);
		sldL = screenLocation[0];

		sldR = sldL + slider.getWidth();
		Log.d("[DeviceSwitchBaseView]", "slider's left edge in window = " + sldL);
		Log.d("[DeviceSwitchBaseView]", "slider's right edge in window= " + sldR);
		sliding = true;
		touchStartX = eventX;
		startMargin = originMargin = sliderParams.leftMargin;

		// Snapshot taken before any tap jump below, so both position and pendingPosition describe
		// where the slider was when the touch began.
		position = pendingPosition = computePosition();

		if (touchStartX >= sldL && touchStartX <= sldR) {
			// user clicked on the slider: do nothing (we have to wait for the move)
		}
		else if (touchStartX < slotWidth + contL + iconInset) {
			// user clicked on the first slot: move slider to mobile
			sliderParams.setMargins(mobileMargin, 0, 0, 0);
			slider.setLayoutParams(sliderParams);
		}
		else if (touchStartX < iconInset + contL + 2 * slotWidth) {
			// user clicked on the second slot: move slider to cell
			sliderParams.setMargins(cellMargin, 0, 0, 0);
			slider.setLayoutParams(sliderParams);
		}
		else if (touchStartX < contL + iconInset + 3 * slotWidth) {
			// user clicked on the third slot: move slider to desk
			sliderParams.setMargins(deskMargin, 0, 0, 0);
			slider.setLayoutParams(sliderParams);
		}
		else {
			// user clicked on the last slot: move slider to recent
			if (CstaAgent.noDeskPhone && !CstaAgent.deskRegistered) {
				// keep slider where it is
			}
			else {
				sliderParams.setMargins(recentMargin, 0, 0, 0);
				slider.setLayoutParams(sliderParams);
			}
		}
		// Re-read after a possible jump so that drag deltas in moveSlider are measured from the
		// slider's new spot.
		startMargin = sliderParams.leftMargin;
		return true;
	}

	private void stopSliding(int eventX) {
		Log.d("[DeviceSwitchBaseView]", "stopSliding() - Total slide delta: " + (eventX - touchStartX));
		Position newPosition = computePosition();
		// This sets pendingPosition to the drop target without changing position, unless position
		// is still UNKNOWN.
		setPosition(newPosition);
		setDisplayText(newPosition, position);
		finishSuccessfulSlide();
	}

	private void finishSuccessfulSlide() {
		Log.d("[DeviceSwitchBaseView]", "finishSuccessfulSlide()...");
		slider.setBackgroundResource(getSelectorDrawable());
		displayText.setText(getContext().getString(R.string.ds_select));
		sliding = false;

		// Differing values mean the slider was dropped on a new device. Every branch that cannot
		// be served calls revertPosition and returns before any handover starts.
		if (pendingPosition != position) {
			// A setPosition call has changed the view position -
			// take appropriate action
			int handover = 2;
			Device targetDevice = new Device();
			if (pendingPosition == Position.MOBILE) {
				// to OSMO
				handover = 1;

				if (!OsmoService.isOsmoMode() && OsmoService.isUCMode()) {
					// we are in combi mode -> Not supported
					revertPosition();
					return;
				}
				else {
					// Check telephony CallState
					int CallState = telephonyManager.getCallState();
					switch (CallState) {
						case TelephonyManager.CALL_STATE_IDLE: Log.d("[DeviceSwitchBaseView]", "TM CallState = CALL_STATE_IDLE!"); break;
						case TelephonyManager.CALL_STATE_RINGING: Log.d("[DeviceSwitchBaseView]", "TM CallState = CALL_STATE_RINGING!"); break;
						case TelephonyManager.CALL_STATE_OFFHOOK: Log.d("[DeviceSwitchBaseView]", "TM CallState = CALL_STATE_OFFHOOK!"); break;
						default: Log.d("[DeviceSwitchBaseView]", "TM CallState = " + CallState);
					}
					Log.d("[DeviceSwitchBaseView]", "CallState = " + CallState + "  and active Cell calls = " + DeviceHandler.getActiveCellCalls(getContext()));
					// Moving to mobile is refused while the phone is off-hook with more than one
					// active cell call.
					if (CallState == TelephonyManager.CALL_STATE_OFFHOOK && DeviceHandler.getActiveCellCalls(getContext()) > 1) {
						MessageBox.instance().showAlert(getContext(), getContext().getString(R.string.move_invalid_number), getContext().getString(R.string.app_name));
						setPosition(position); // go back to original position
						return;
					}
					// Cell is free (no active CSTA call) or just one Cell call active
					if (callback != null) callback.OnDeviceSwitchProgress(getContext().getString(R.string.progress_to_osmo));
				}
			} else if (pendingPosition == Position.CELL) {
				// to CELL
				
				// move to the cell device using its GNF number
				String cellNumber = DeviceHandler.getCellNumber(getContext());
				if (TextUtils.isEmpty(cellNumber))
				{
					// no such device - go back to old position
					revertPosition();
					return;
				} else {
					targetDevice.setAddress(DeviceHandler.getCellNumberGNF(getContext()));
					if (callback != null) callback.OnDeviceSwitchProgress(getContext().getString(R.string.progress_to_cell));
				}
			} else if (pendingPosition == Position.DESKPHONE) {
				// to DESK
				handover = 0;
				if (CstaAgent.deskRegistered)
				{
					if (callback != null) callback.OnDeviceSwitchProgress(getContext().getString(R.string.progress_to_desk));

					// move to ONS
					if (LocalUser.getLoggedInUser() != null) 
					{
						Device ons = LocalUser.getLoggedInUser().getOnsDevice();
						if (ons != null)
						{
							targetDevice.setAddress(ons.getAddress());
						}
						else
						{
							Log.w("[DeviceSwitchBaseView]", "finishSuccessfulSlide() - MOVE_TO_DESK - NO ONS Device found !");
							targetDevice.setAddress("");
						}
					}
				} else {
					revertPosition();
					setDisplayText(getContext().getString(R.string.ds_select));
					return;
				}
			} else {
				// to RECENT
				int size = OsmoService.sip.moveFavorites.deviceList.size(); 
				if (pendingPosition == Position.RECENT && size > 0 && !parentActivity.deflect) {
					// move to the most recent device
					targetDevice.setAddress(OsmoService.sip.moveFavorites.deviceList.get(size - 1).number);
					
					if (callback != null) callback.OnDeviceSwitchProgress(getContext().getString(R.string.progress_other));
					handover = 6;
				} else {
					// no such device - go back to old position
					revertPosition();
					return;
				}
			}

			// whether it is a seamless or unassisted handover we remember the current active call in hand.		
			OsmoService.sip.handoverFromCellToOsmoInProgress = ((position == Position.CELL) && (handover == 1)) ? true : false;
			if (!OsmoService.isOsmoMode())
			{
				// we are running in combi mode - invoke UC handover with UC SDK
				if (!TextUtils.isEmpty(targetDevice.getAddress()))
				{
					ActiveCall targetCall = new ActiveCall();
					targetCall.setID(callId);
					Log.d("[DeviceSwitchBaseView]", "UC Handover to " + targetDevice.getAddress() + " of CallId " + targetCall.getID());

					if (CallControl.getInstance().getActiveConnectionId() != null) {
						CallControl.getInstance().handoverTo(callId, targetDevice.getAddress());
					} else {
						OsmoService.uc.UChandover(targetCall, targetDevice, pendingPosition == Position.RECENT);
					}
				}
				else
				{
					Log.w("[DeviceSwitchBaseView]", "finishSuccessfulSlide() - NO Device Address !");
					MessageBox.instance().showToast(getContext(), getContext().getString(R.string.move_destination_unavailable), Toast.LENGTH_SHORT);
				}
				// In combi mode the activity is closed whether or not a handover was started.
				parentActivity.finish();
			}
			else
			{
				Intent intent = OsmoService.csta.getCallAvailableIntent();
				if (intent != null)
				{
					boolean seamless = intent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
					Log.d("[DeviceSwitchBaseView]", "seamlessHandoverable=" + seamless);
					
					if (seamless) {
						seamlessHandoverInProgress = true;
						if (handover != 6) {
							OsmoService.sip.seamlessHandover(handover);
						} else {
							// DN-based seamless handover
							OsmoService.sip.seamlessHandoverToDn(OsmoService.sip.moveFavorites.deviceList.get(OsmoService.sip.moveFavorites.deviceList.size() - 1).number);
						}
					} else {
						seamlessHandoverInProgress = false;
						if (handover != 6) {
							OsmoService.sip.handover(handover, false);
						} else {
							// DN-based callHandover
							OsmoService.sip.handoverToDn(OsmoService.sip.moveFavorites.deviceList.get(OsmoService.sip.moveFavorites.deviceList.size() - 1).number);
						}
					}
				}
				else
				{
					Log.d("[DeviceSwitchBaseView]", "finishSuccessfulSlide() - No call available - no action.");
				}
			}

			// notify the hosting activity that the destination device has been
			// selected
			if (callback != null) callback.OnDeviceSwitchComplete();
		} else {
			MessageBox.instance().showToast(getContext(), getContext().getString(R.string.ds_position_unchanged), Toast.LENGTH_SHORT);
			Log.d("[DeviceSwitchBaseView]", "finishSuccessfulSlide() - Position didn't change - no action.");
		}
	}

	private void revertPosition() {
		MessageBox.instance().showToast(getContext(), getContext().getString(R.string.move_destination_unavailable), Toast.LENGTH_SHORT);
		// target position is not available or reachable - go back to previous position
		setPosition(position);
		Log.d("[DeviceSwitchBaseView]", "finishSuccessfulSlide() - Position didn't change - no action.");
	}

	private void abortSlide() {
		Log.d("[DeviceSwitchBaseView]", "abortSlide()...");
		sliding = false;
		// Restores the margin recorded when the slide began (before any tap jump), not the last
		// confirmed position.
		sliderParams.setMargins(originMargin, 0, 0, 0);
		pendingPosition = position;
		slider.setLayoutParams(sliderParams);
		slider.setBackgroundResource(getSelectorDrawable());
		displayText.setText("");
	}

	/**
	 * Says if this phone's slider is moving the slider button or not.
	 * 
	 * @return true if moving, false if not.
	 */
	private boolean isSliding() {
		return sliding;
	}


	/**
	 * Handles touch events dispatched to this view.
	 * 
	 * @param event
	 *            The passed MotionEvent.
	 * @return true if the event has been handled, false if not handled.
	 */
	private boolean handleTouchEvent(MotionEvent event) {
		// moreContainer is only assigned after the constructor's try block succeeds. Until then
		// every touch is left unhandled.
		if (moreContainer == null) return false;
		
		int eventX = (int) event.getRawX();
		int eventY = (int) event.getRawY();

		if (isSliding()) {
			// we are in drag/drop mode
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// just to be sure
					break;

				case MotionEvent.ACTION_MOVE:
					// The more-button band is tested with view-relative Y, while sliding uses raw
					// screen X.
					if (event.getY() < moreTopY || event.getY() > moreBottomY) {
						// cursor moved out of more-btn area - remove selection
						moreContainer.setBackgroundDrawable(null);
					}
					moveSlider(eventX);
					break;

				case MotionEvent.ACTION_CANCEL:
					Log.d("[DeviceSwitchBaseView]", "handleTouchEvent() - ACTION_CANCEL: " + event);
					abortSlide();
					break;

				case MotionEvent.ACTION_UP:
					if (event.getY() < moreTopY || event.getY() > moreBottomY) {
						// cursor released out of more-btn area - remove selection
						moreContainer.setBackgroundDrawable(null);
					}
					stopSliding(eventX);
					break;
			}
		}
		else {
			// no drag/drop in progress
			// we are outside the slidingButton
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The area below moreTopY is the "more" button. A press there only highlights
					// it and never starts a slide, so the rest of that gesture runs through the
					// non-sliding branch.
					if (event.getY() > moreTopY && !parentActivity.deflect) {
						checkKeyguard();

						// highlight the "more..." container and do not drag the
						// selector
						moreContainer.setBackgroundResource(R.drawable.more_btn_selected);
						return true;
					} else {
						// initialize dragging (no selector drawable yet, pressed
						// state is requested)
						return startSliding(eventX, eventY);
					}

				case MotionEvent.ACTION_MOVE:
					// *only* when the cursor moves inside the more-btn area
					// (but not when dragging the selector) we have the
					// selection drawable (in theory)
					if (event.getY() > moreTopY && event.getY() < moreBottomY && !parentActivity.deflect) {
						moreContainer.setBackgroundResource(R.drawable.more_btn_selected);
						return true;
					}
					else {
						moreContainer.setBackgroundDrawable(null);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (event.getY() > moreTopY) {
						checkKeyguard();

						// remove selection & call the "transfer-move"
						// activity
						moreContainer.setBackgroundDrawable(null);
						if (event.getY() < moreBottomY && parentActivity != null) {
							Intent transferMoveIntent = new Intent(getContext(), TransferMoveActivity.class);
							transferMoveIntent.putExtra("com.fennora.osmo.extra.NAME", parentActivity.nameView.getText().toString());
							transferMoveIntent.putExtra("com.fennora.osmo.extra.NUMBER", parentActivity.numberView.getText().toString());
							// Position.toString yields e.g. "Deskphone", not the enum constant
							// name.
							transferMoveIntent.putExtra("com.fennora.osmo.extra.TYPE", pendingPosition.toString());		    // Pass pending slider position
							transferMoveIntent.putExtra("com.fennora.osmo.extra.MOVE_CALL", true);
							transferMoveIntent.putExtra("com.fennora.osmo.extra.CALL_ID", callId);
							transferMoveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getContext().startActivity(transferMoveIntent);
						}
						return true;
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					return false;
			}
		}
		return true;
	}

	private void checkKeyguard() {
		// Check for keyguard mode and tell the user to unlock the screen
		KeyguardManager mKM = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
		if (mKM != null && mKM.inKeyguardRestrictedInputMode()) {
			Log.i("[DeviceSwitchBaseView]", "DeviceSwitchBaseView::handleTouchEvent(): screen is locked");
			Toast.makeText(getContext(), R.string.unlock_to_continue, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * We just sliding dangerously along... the slider must be dragged and the
	 * display text must be updated.
	 * 
	 * @param eventX
	 *            x coordinate of the MotionEvent.
	 */
	private void moveSlider(int eventX)
	{
		// A drag past the left edge snaps to iconInset. On the right the slider is clamped to the
		// desk slot when the desk is hidden, otherwise to the recent slot.
		slideMargin = (eventX - touchStartX) + startMargin;
		if (slideMargin < startMargin) {
			slideSide = SlideSide.LEFT;
		} else {
			slideSide = SlideSide.RIGHT;
		}

		if (slideMargin < 0) {
			slideMargin = iconInset;
		} else {
			if (CstaAgent.noDeskPhone && !CstaAgent.deskRegistered) {
				// don't let slider go beyond the desk position
				if (slideMargin > deskMargin) {
					slideMargin = deskMargin;
				}
			}
			else if (slideMargin > recentMargin) {
				slideMargin = recentMargin;
			}
		}

		sliderParams.setMargins(slideMargin, 0, 0, 0);
		slider.setLayoutParams(sliderParams);

		pendingPosition = computePosition();
		setDisplayText(pendingPosition, position);
	}

	public String replaceCharAt(String str, int pos, char c) {
		// pos must be within 0 and str.length() - 1, or substring throws.
		return str.substring(0, pos) + c + str.substring(pos + 1);
	}

	@Override
	public void onGlobalLayout() {
		if(sliderContainer == null || moreContainer == null || recentIcon == null) {
			// layout components are not available
			Log.w("[DeviceSwitchBaseView]", "onGlobalLayout - early return");
			return;
		}
		Log.d("[DeviceSwitchBaseView]", "onGlobalLayout - updates layout");
		
		// The more-button band starts directly below the slider container and the display text.
		moreTopY = sliderContainer.getHeight() + displayText.getHeight();
		moreBottomY = moreTopY + moreContainer.getHeight();

		// assure that all slots plus one single icon
		// will correctly fit into the container
		slotWidth = sliderContainer.getWidth() / 4;
		int insetCorrection = 0;
		if (iconInset != 0) {
			// Only used when the desk icon is hidden. The division inside abs is integer division.
			// Example: iconInset 60 and slotWidth 100 give (120 - 100) / 2 = 10, then round(10.5)
			// = 11, so mobileMargin = 60 - 11 = 49.
			insetCorrection = Math.round(
				Math.abs((iconInset * 2 - slotWidth) / 2) + 0.5f);
		}

		// center slider on each icon
		mobileMargin = iconInset - insetCorrection;
		cellMargin = iconInset + slotWidth - insetCorrection;
		deskMargin = iconInset + 2 * slotWidth - insetCorrection;
		recentMargin = iconInset + 3 * slotWidth - insetCorrection;
		// calculate positions where slider could be dropped
		wifiMidpoint = slotWidth / 2 + mobileMargin;
		cellMidpoint = slotWidth / 2 + cellMargin;
		deskMidpoint = slotWidth / 2 + deskMargin;

		// Set Recent-Device icon enabled/disabled depending on existing recent devices
		boolean deviceAvailable = OsmoService.sip.moveFavorites.deviceList.size() > 0 && !parentActivity.deflect;

		recentIcon.setEnabled(deviceAvailable);
		Log.d("[DeviceSwitchBaseView]", "Recent icon enabled: " + deviceAvailable);

		moreContainer.setVisibility(parentActivity.deflect ? View.INVISIBLE : View.VISIBLE);
		
		// setPosition only moves the slider once this is true. The position stored before layout
		// is applied here.
		layoutReady = true;
		setPosition(position);
		// The listener is removed after the first successful pass, so every margin and midpoint is
		// measured once and later layout changes do not update them.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	protected abstract int getSelectorPressedDrawable();

	protected abstract int getSelectorDrawable();

	protected abstract void setDisplayText(Position target, Position current);

	public void setDeskRegistrationStatus(boolean status) {
		if(status){
			// enable only if a desk phone is configured
			if (!CstaAgent.noDeskPhone) {
				deskIcon.setEnabled(true);	
				Log.d("[DeviceSwitchBaseView]", "Desk icon enabled");
			}
		} else {
	 		deskIcon.setEnabled(false);
	 		Log.d("[DeviceSwitchBaseView]", "Desk icon disabled");
	  }
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}
	
	public int getSelection_wifi_midpoint() {
		return wifiMidpoint;
	}
	public int getSelection_cell_midpoint() {
		return cellMidpoint;
	}
	public int getSelection_desk_midpoint() {
		return deskMidpoint;	
	}
	public int getSelection_height_midpoint() {
		return sliderContainer.getHeight()/2;	
	}

}
