/*
 * Every screen's lifecycle is tied to the presenter its getPresenter returns. resume, pause and
 * onBackPressed reach the presenter before the framework's own handling. onDestroy closes any
 * progress dialog and unregisters the presenter from the EventBusWrapper. The dialog helpers do
 * nothing once the activity is finishing, and one ProgressDialog field is reused across calls.
 * compressImageStd shrinks photos into the cache directory. The EasyPermissions callbacks do
 * nothing unless a subclass overrides them.
 */
package ar.com.lanmerix.quic.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen: forwards the lifecycle to its presenter and offers the shared dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Upper bound in pixels for the longer side of a compressed image, and also the sampling
     * threshold in compressImageStd.
     */
    private static final int IMAGE_MAX_SIDE = 1024;
    /**
     * JPEG quality on the 0 to 100 scale taken by Bitmap.compress.
     */
    private static final int IMAGE_QUALITY = 70;

    /**
     * Null until first shown. It is kept after dismissal so the next call can see it is no longer
     * showing and build a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Subclasses implement this to receive an event together with its sender.
     */
    protected abstract void onEventReceived(Object sender, Object event);

    /**
     * May return null; every caller in this class checks for that before use.
     */
    public abstract APresenter getPresenter();

    public Context getContext() {
        return this;
    }

    /**
     * Shows the same generic connection message whatever the event holds. The progress dialog is
     * closed first so it does not stay over the alert.
     */
    public void onServiceRequestError(IFailureEvent event) {
        dismissProgressDialog();
        showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
    }

    /**
     * The presenter's resume runs before super.onResume.
     */
    @Override
    protected void onResume() {
        APresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        APresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        APresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        dismissProgressDialog();
        APresenter presenter = getPresenter();
        if (presenter != null) {
            // Unregistered so the presenter stops receiving bus events once the screen is gone.
            EventBusWrapper.unregister(presenter);
        }
        super.onDestroy();
    }

    public void showProgressDialog() {
        showProgressDialog(null, "Aguarde por favor...");
    }

    /**
     * Keeps one dialog: a call while it shows only changes its texts.
     */
    public void showProgressDialog(String title, String message) {
        // A finishing activity may have no window left for the dialog to attach to.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            return;
        }
        // A dismissed dialog is replaced rather than shown again. It is not cancelable, so back or
        // an outside tap cannot close it; only dismissProgressDialog can.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone
            }
        }
    }

    /**
     * Single-button alert. It stays cancelable with back, and its button only closes it.
     */
    public void showMessage(String title, String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Not cancelable, so the button is the only way out and its listener runs when the user
     * leaves.
     */
    public void showMessage(String title, String message, String okText, DialogInterface.OnClickListener okListener) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, okListener)
                .show();
    }

    /**
     * Two-button variant, also not cancelable, so the user must pick one of the two buttons.
     */
    public void showMessage(String title, String message, String okText, DialogInterface.OnClickListener okListener,
            String cancelText, DialogInterface.OnClickListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /**
     * Falls back to the focused view when view is null. With neither a view nor focus, nothing
     * happens.
     */
    public void closeKeyboard(View view) {
        View target = view != null ? view : getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (target != null && imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Writes a JPEG copy of the image into the cache dir, its long side at most 1024 px.
     */
    protected File compressImageStd(File source) throws IOException {
        // The first pass reads only the dimensions and allocates no pixels, just enough to pick a
        // sample size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // Non-positive sizes mean the file could not be decoded as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("No se pudo leer la imagen: " + source.getAbsolutePath());
        }

        // Decode subsampled by a power of two, staying at or above the target size.
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while one more halving would still leave the long side at or
        // above 1024. Example: for 4000 px, 4000/2 = 2000 passes and 4000/4 = 1000 stops, so
        // sampleSize is 2 and the image is decoded at about 2000 px.
        while (longSide / (sampleSize * 2) >= IMAGE_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("No se pudo leer la imagen: " + source.getAbsolutePath());
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int currentLong = Math.max(width, height);
        // Exact scaling down to 1024 on the long side. The short side keeps the ratio and is at
        // least 1 px. Example: 2000x1500 becomes 1024x768.
        if (currentLong > IMAGE_MAX_SIDE) {
            float scale = (float) IMAGE_MAX_SIDE / currentLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap may return the same object, and recycling it then would destroy
            // the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        // Each call writes a new file in the cache directory; the source file is only read.
        File target = new File(getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out)) {
                throw new IOException("No se pudo comprimir la imagen.");
            }
        } finally {
            // Runs even when compress fails, so the stream is closed and the pixels are freed
            // either way.
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
