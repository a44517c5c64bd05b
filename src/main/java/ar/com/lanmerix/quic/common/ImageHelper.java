/*
 * Static image helpers: one loads a URL into an ImageView through Picasso, with a progress
 * placeholder and an error drawable, and one turns a Bitmap into Base64 text.
 */
package ar.com.lanmerix.quic.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import ar.com.lanmerix.quic.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

public class ImageHelper {

	public static void showImageFromURL(final Context context,
			final ImageView imageView, String imageUrl, final int errorResource) {
		if (imageUrl == null) {
			return;
		}
		try {
			// Outer whitespace is trimmed and inner spaces are percent-encoded, so " a b.jpg"
			// becomes "a%20b.jpg".
			final String imageUrlReady = imageUrl.trim().replaceAll(" ", "%20");
			Picasso
					.with(context)
					.load(imageUrlReady)
					.placeholder(R.drawable.progress_drawable)
					.error(errorResource)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							// Once the first load succeeds, the same URL is fetched again skipping
							// the memory and network caches, with no fade or placeholder, so a
							// cached copy shown first is replaced by a fresh one.
							Picasso.with(context).load(imageUrlReady).noFade()
									.noPlaceholder()
									.memoryPolicy(MemoryPolicy.NO_CACHE)
									.networkPolicy(NetworkPolicy.NO_CACHE)
									.into(imageView);
						}

						@Override
						public void onError() {

						}
					});
		} catch (Exception e) {
			System.out.println("Error al cargar la imagen.");
		}
	}

	public static void showImageFromURL(Context context, ImageView imageView,
			String imageUrl) {
		// Uses the medium no-image icon as the error drawable.
		showImageFromURL(context, imageView, imageUrl,
				R.drawable.no_image_icon_medium);
	}

	public static String encodeToBase64(Bitmap image,
			Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		// quality is a hint from 0 to 100; lossless formats such as PNG ignore it.
		image.compress(compressFormat, quality, byteArrayOS);
		// Base64.DEFAULT inserts line breaks into long output.
		return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
	}

}
