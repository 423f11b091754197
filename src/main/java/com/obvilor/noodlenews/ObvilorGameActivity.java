/*
 * Runs a native game inside an Activity. The subclass's constructor passes three flags, and the
 * subclass's onCreate must call the overload here with the layout and view ids. That overload
 * inflates the layout and passes the flags to nativeInit. It then installs a renderer whose
 * callbacks forward surface creation, size changes and each frame to native code on the GL thread.
 * onPause and onResume pass the lifecycle on to the GLSurfaceView, which needs them to stop and
 * restart its render thread.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.EditText;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Activity that a game extends: it hosts the native game in a GLSurfaceView. The game's
 * native libraries must be loaded before the constructor runs.
 */
public class ObvilorGameActivity extends Activity {

	/** The native game's build: 40 free, 30 full */
	protected int version;

	/** The store the native game was built for: 0 Google, other values Amazon */
	protected int platform;

	private final boolean option1;
	private final boolean option2;
	private final boolean option3;

	protected GLSurfaceView glSurfaceView;
	protected EditText textField;

	/**
	 * constructor; the three options are handed to the native game in onCreate
	 */
	public ObvilorGameActivity(boolean option1, boolean option2, boolean option3) {
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		// Both values are read while the object is built, before any view exists, so subclasses
		// can already use them in their own onCreate.
		version = nativeGetVersion();
		platform = nativeGetPlatform();
	}

	/**
	 * sets the content view and binds the GL surface view and the text field
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId, int glSurfaceViewId, int textFieldId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		glSurfaceView = findViewById(glSurfaceViewId);
		textField = findViewById(textFieldId);

		nativeInit(option1, option2, option3);
		glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				nativeSurfaceCreated();
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				nativeSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				nativeDrawFrame();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// glSurfaceView is set only by the onCreate overload, so the activity must have called it
		// before any pause or resume.
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}

	private static native int nativeGetVersion();
	private static native int nativeGetPlatform();
	private native void nativeInit(boolean option1, boolean option2, boolean option3);
	private static native void nativeSurfaceCreated();
	private static native void nativeSurfaceChanged(int width, int height);
	private static native void nativeDrawFrame();
}
