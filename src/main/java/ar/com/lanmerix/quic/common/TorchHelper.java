package ar.com.lanmerix.quic.common;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Switches the flashlight through the legacy Camera API. Any failure, such as a device without a
 * camera or a camera in use, is swallowed and the torch simply stays off.
 */
@SuppressWarnings("deprecation")
public class TorchHelper {

	private Camera camera;
	private SurfaceTexture previewTexture;

	public TorchHelper() {
	}

	public void turnOn() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			// Some devices light the torch only while a preview runs, and a preview needs a target.
			previewTexture = new SurfaceTexture(0);
			camera.setPreviewTexture(previewTexture);
			camera.startPreview();
		} catch (Exception e) {
			release();
		}
	}

	public void turnOff() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			camera.stopPreview();
		} catch (Exception e) {
			// released below all the same
		}
		release();
	}

	private void release() {
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				// nothing more to free
			}
			camera = null;
		}
		if (previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
	}
}
