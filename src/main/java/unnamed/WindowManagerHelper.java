/*
 * Process-wide singleton that shows one RecordOverlayView as a floating window through
 * WindowManager. The constructor sets the layout parameters once, and adding and moving the view
 * reuse them. showOverlay adds the view on its first call and afterwards only makes it visible.
 * removeOverlay detaches it, so the next showOverlay adds the given view again.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.iflytek.recinbox.view.overlaywindow.RecordOverlayView;

public class WindowManagerHelper {
	private static WindowManagerHelper instance;
	private WindowManager                   windowManager;
	private LayoutParams                    layoutParams;
	private Context                         context;
	private RecordOverlayView                      overlayView   = null;
	/**
	 * Any message posted to this handler, whatever its content, disables the keyguard.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			unlockKeyguard();
		}
	};

	private WindowManagerHelper(Context context){
		this.context = context;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new LayoutParams();
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.TRANSLUCENT; // 背景透明

		// The window is not focusable and not touch-modal, so key events and touches outside the
		// overlay reach the windows beneath it. The lock-screen flags let it show over the
		// keyguard and dismiss it.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				| LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD;

		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角便于调整坐标
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The overlay starts one third of the screen width and height from the top-left corner,
		// for example at (360, 640) on a 1080x1920 display.
		layoutParams.x = screenWidth / 3;
		layoutParams.y = screenHeight / 3 * 1;

	}

	public synchronized static WindowManagerHelper getInstance(Context context){
		if(instance == null){
			// Keeps the application context so the singleton does not hold on to an activity.
			instance = new WindowManagerHelper(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void addOverlayView(View overlayView){
		layoutParams.type=LayoutParams.TYPE_SYSTEM_ERROR;
		// Any view that is not a RecordOverlayView throws ClassCastException here.
		this.overlayView = (RecordOverlayView)overlayView;
		windowManager.addView(this.overlayView, layoutParams);
	}

	private void unlockKeyguard(){
		Logger2.debug("WindowManagerHelper", "unlock start ");
		KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		try {
			KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("aaaaaa");
			mKeyguardLock.disableKeyguard();
		}catch (Exception e){
			Logger2.debug("", "", e);
		}
	}
	/**
	 * Only the first call, or the first after removeOverlay, attaches icon. Later calls ignore the
	 * argument and just make the existing overlay visible.
	 */
	public void showOverlay(View icon){
		if(this.overlayView != null){
			this.overlayView.setVisibility(View.VISIBLE);
			Logger2.debug("WindowManagerHelper","set show VISIBLE");
		}else {
			removeOverlay();
			addOverlayView(icon);
		}
	}

	public void removeOverlay(){
		try{
			if((this.overlayView != null)){
				windowManager.removeView(this.overlayView);
				this.overlayView = null;
			}
		}catch (Exception e){
			// If removeView throws, the error is logged and overlayView keeps its value.
			Logger2.debug("WindowManagerHelper","", e);
		}
	}

	/**
	 * Also stores the coordinates in the shared layoutParams, so a later addOverlayView places the
	 * view at the same spot.
	 */
	public void updatePosition(int x,int y){
		layoutParams.x = x;
		layoutParams.y = y;

		windowManager.updateViewLayout(this.overlayView, layoutParams);
	}
}
