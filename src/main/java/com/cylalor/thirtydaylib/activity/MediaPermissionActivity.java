package com.cylalor.thirtydaylib.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.common.MediaPermissionDialog;

/**
 * A screen that asks for the storage permission (where the voice's sounds are kept) and hears the
 * answer in onPermissionGranted or onPermissionDenied.
 */
public abstract class MediaPermissionActivity extends BaseActivity {
    private static final int REQUEST_STORAGE = 1001;
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    protected abstract void onPermissionGranted();

    protected abstract void onPermissionDenied();

    /**
     * Granted already: onPermissionGranted at once. Otherwise the explanation is shown first when
     * alwaysExplain is set or Android asks for a reason to be given; its confirm button goes on
     * without the permission, its other button asks for it.
     */
    protected void requestStoragePermission(String explanation, boolean alwaysExplain) {
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else if (alwaysExplain || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSION)) {
            MediaPermissionDialog dialog = new MediaPermissionDialog(this, explanation);
            dialog.setCallback(new MediaPermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm() {
                    onPermissionDenied();
                }

                @Override
                public void onGetPermission() {
                    askPermission();
                }
            });
            dialog.showDialog();
        } else {
            askPermission();
        }
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }
}
