// Stand-in for EasyImage, written from its callers in this app, not from the maker's code.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the camera or the gallery and hands the picked picture, as a file in the app's cache dir,
 * to a DefaultCallback. It uses request codes of its own; the int "type" given when opening comes
 * back with the result. The camera writes through a FileProvider with the authority
 * "<package>.easyphotopicker.fileprovider" when the manifest declares one.
 */
public class EasyImage {

	private static final int REQUEST_CAMERA = 9161;
	private static final int REQUEST_GALLERY = 9162;

	private static final String PREFERENCES = "easyphotopicker";
	private static final String KEY_CAMERA_FILE = "camera_file";
	private static final String KEY_TYPE = "type";
	private static final String FOLDER = "EasyImage";
	private static final String AUTHORITY_SUFFIX = ".easyphotopicker.fileprovider";

	public enum ImageSource {
		GALLERY, CAMERA
	}

	private EasyImage() {
	}

	public static void openCamera(Activity activity, int type) {
		try {
			File file = newCacheFile(activity, "jpg");
			Uri uri = outputUri(activity, file);
			// Kept outside the process, which the camera app may outlive.
			preferences(activity).edit()
					.putString(KEY_CAMERA_FILE, file.getAbsolutePath())
					.putInt(KEY_TYPE, type)
					.commit();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.setClipData(ClipData.newRawUri("", uri));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static void openGallery(Activity activity, int type) {
		try {
			preferences(activity).edit().putInt(KEY_TYPE, type).commit();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Results of other request codes are left alone.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			DefaultCallback callbacks) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		SharedPreferences preferences = preferences(activity);
		int type = preferences.getInt(KEY_TYPE, 0);

		if (requestCode == REQUEST_CAMERA) {
			String path = preferences.getString(KEY_CAMERA_FILE, null);
			preferences.edit().remove(KEY_CAMERA_FILE).commit();
			File file = path == null ? null : new File(path);
			if (resultCode == Activity.RESULT_OK) {
				if (file != null && file.length() > 0) {
					callbacks.onImagePicked(file, ImageSource.CAMERA, type);
				} else {
					callbacks.onImagePickerError(new IOException("La cámara no devolvió ninguna foto."),
							ImageSource.CAMERA, type);
				}
			} else {
				if (file != null) {
					file.delete();
				}
				callbacks.onCanceled(ImageSource.CAMERA, type);
			}
			return;
		}

		if (resultCode != Activity.RESULT_OK) {
			callbacks.onCanceled(ImageSource.GALLERY, type);
			return;
		}
		try {
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				throw new IOException("La galería no devolvió ninguna imagen.");
			}
			callbacks.onImagePicked(copyToCache(activity, uri), ImageSource.GALLERY, type);
		} catch (Exception e) {
			callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
		}
	}

	private static File copyToCache(Context context, Uri uri) throws IOException {
		String mimeType = context.getContentResolver().getType(uri);
		String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		File file = newCacheFile(context, extension == null ? "jpg" : extension);
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("No se pudo leer la imagen elegida.");
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	private static File newCacheFile(Context context, String extension) throws IOException {
		File folder = new File(context.getCacheDir(), FOLDER);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("No se pudo crear " + folder);
		}
		return new File(folder, "img_" + System.currentTimeMillis() + "." + extension);
	}

	/**
	 * A content Uri from the FileProvider; a plain file Uri when the manifest declares none.
	 */
	private static Uri outputUri(Context context, File file) {
		String authority = context.getPackageName() + AUTHORITY_SUFFIX;
		if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
			return Uri.fromFile(file);
		}
		return FileProvider.getUriForFile(context, authority, file);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
