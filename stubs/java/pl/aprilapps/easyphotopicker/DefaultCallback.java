// Stand-in for EasyImage, written from its callers in this app, not from the maker's code.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Receives the outcome of EasyImage.handleActivityResult. Only onImagePicked must be written.
 */
public abstract class DefaultCallback {

	public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

	public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
	}

	public void onCanceled(EasyImage.ImageSource source, int type) {
	}
}
