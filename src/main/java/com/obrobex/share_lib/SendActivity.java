/*
 * Shows the last share step: it builds the share image on a background thread, then offers a row
 * of share targets, a thumbnail and a preview button for the saved file. onCreate must run
 * findViews, setupViews and prepareImage in that order, since prepareImage disables the adapter
 * that setupViews creates. The generator's callback stores imagePath and posts message 0 to the
 * main-thread handler. That handler re-enables the targets, decodes a thumbnail on another thread
 * and asks the media scanner to index the file. imagePath is shared by the worker threads, the
 * handler and the click listeners.
 */
package com.obrobex.share_lib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.obrobex.share_lib.adapter.TypeAdapter;
import com.obrobex.share_lib.util.BitmapUtils;
import com.obrobex.share_lib.util.MediaScanUtils;
import com.obrobex.share_lib.util.ShareImageGenerator;
import com.obrobex.share_lib.util.ShareIntents;

import java.io.File;

// share result
public class SendActivity extends AppCompatActivity {

    AppCompatImageView backButton, homeButton, previewButton;
    RecyclerView shareList;
    AppCompatImageView thumbnailView;
    ProgressBar saveProgress;
    TypeAdapter typeAdapter;

    /**
     * Stays null until the generator reports the saved file, and the share targets stay disabled
     * for that whole time.
     */
    String imagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_send_activity);
        findViews();
        setupViews();
        prepareImage();
    }

    private void findViews() {

        backButton = (AppCompatImageView) findViewById(R.id.share_btn_back);
        homeButton = (AppCompatImageView) findViewById(R.id.share_btn_home);
        previewButton = (AppCompatImageView) findViewById(R.id.share_image_preview);
        thumbnailView = (AppCompatImageView) findViewById(R.id.share_result_thumbnail);
        saveProgress = (ProgressBar) findViewById(R.id.share_save_progressbar);

        shareList = (RecyclerView) findViewById(R.id.share_recycler_view);
    }

    private void setupViews() {

        shareList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        typeAdapter = new TypeAdapter(this);
        // Clicks carry the row position, which shareItem maps to a target; imagePath is read at
        // click time, so it holds the latest saved file.
        typeAdapter.setListener(new TypeAdapter.OnTypeClickListener() {
            @Override
            public void onTypeSelected(int position) {
                if (typeAdapter != null) {
                    typeAdapter.shareItem(SendActivity.this, position, imagePath);
                }
            }
        });
        shareList.setAdapter(typeAdapter);

        // Back and home both just close this screen and return to the previous activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void prepareImage() {

        // The spinner stays visible until a thumbnail is shown; only the handler's success path
        // hides it.
        if (saveProgress.getVisibility() == View.GONE) {
            saveProgress.setVisibility(View.VISIBLE);
        }

        // Disabled so no target can be chosen before imagePath is set; the handler re-enables
        // them.
        typeAdapter.setItemsEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareImageGenerator imageGenerator = new ShareImageGenerator();
                imageGenerator.generate(SendActivity.this, new ShareImageGenerator.OnImageSavedListener() {
                    @Override
                    public void onImageSaved(String path) {
                        imagePath = path;
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }).start();
    }

    /**
     * Created on the main thread while the activity is constructed, so messages sent from worker
     * threads are handled on the main thread, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:

                    // Targets are re-enabled even when imagePath is null; in that case the spinner
                    // and preview button stay as they are.
                    if (typeAdapter != null) {
                        typeAdapter.setItemsEnabled(true);
                    }

                    if (imagePath != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // 80dp in pixels, e.g. 220 px at density 2.75.
                                final int thumbSize = (int) (80 * getResources().getDisplayMetrics().density);
                                // Decoding happens off the main thread, and the result is handed
                                // back through runOnUiThread because views may only be changed
                                // there.
                                final Bitmap thumbImage = BitmapUtils.decodeFileScaled(SendActivity.this, thumbSize, thumbSize, imagePath);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If decoding failed, the spinner stays visible and the
                                        // preview button stays hidden with no listener.
                                        if (thumbImage != null && !thumbImage.isRecycled()) {
                                            thumbnailView.setImageBitmap(thumbImage);

                                            saveProgress.setVisibility(View.GONE);
                                            previewButton.setVisibility(View.VISIBLE);

                                            previewButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ShareIntents.openFile(SendActivity.this, new File(imagePath), null, null, "image/*");
                                                }
                                            });

                                        }
                                    }
                                });

                            }
                        }).start();
                        // Runs on the main thread right after the thumbnail thread starts, without
                        // waiting for it.
                        MediaScanUtils.scanMediaFile (SendActivity.this, imagePath);
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
