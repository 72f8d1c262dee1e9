/*
 * Lets the user pick the background for the share image before moving on to SendActivity: a
 * bundled cover, a gallery pick or a new camera photo. The choice goes into the shared ShareState
 * singleton as a uri and a background bitmap. After each change, refreshHandler redraws the text
 * layout and the background view. Camera and gallery results come back through onActivityResult
 * under request codes 2 and 1, and photos are decoded by loadImage on a worker thread. Both the
 * Next button and the next menu item open the send page.
 */
package com.obrobex.share_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obrobex.share_lib.adapter.CoverAdapter;
import com.obrobex.share_lib.state.ProviderConfig;
import com.obrobex.share_lib.state.ShareState;
import com.obrobex.share_lib.util.BitmapUtils;
import com.obrobex.share_lib.view.BgView;
import com.obrobex.share_lib.view.FloatLayout;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private BgView bgView;
    private GridView coverGrid;
    private CoverAdapter coverAdapter;
    private TextView nextButton;
    private FloatLayout textLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        findViews();
        setupCovers();
        setupListeners();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bgView = (BgView) findViewById(R.id.bg_view);
        coverGrid = (GridView) findViewById(R.id.share_select_cover_list);
        nextButton = (TextView) findViewById(R.id.share_btn_next);
        textLayout = (FloatLayout) findViewById(R.id.text_layout);
    }

    private void setupCovers() {

        // The first bundled cover is the default background, so coverResIds must not be empty or
        // get(0) throws. A photo picked in an earlier session is dropped so the cover is drawn.
        ShareState.getInstance().uri = null;
        ShareState.getInstance().background = BitmapUtils.decodeResource(getResources(),
                ShareState.getInstance().coverResIds.get(0));
        coverAdapter = new CoverAdapter(this);
        coverGrid.setAdapter(coverAdapter);
        // Four columns matches CoverAdapter, which sizes each tile as a quarter of the screen
        // width less the gaps.
        coverGrid.setNumColumns(4);
    }

    private void setupListeners () {

        // setSupportActionBar must come first so that getSupportActionBar returns this toolbar's
        // bar to configure.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.share_lib_change_cover);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Draws the default cover that setupCovers just put into ShareState.
        bgView.invalidate();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSendPage();
            }
        });

        coverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The offset of two matches CoverAdapter, which places the camera and gallery
                // tiles first; position p maps to coverResIds.get(p - 2).
                if (position == 0) {
                    captureFromCamera();
                } else if (position == 1) {
                    pickFromGallery();
                } else {
                    // Clearing uri also makes any photo still decoding in loadImage skip its
                    // write, because its uri no longer matches.
                    ShareState.getInstance().uri = null;
                    ShareState.getInstance().background = BitmapFactory.decodeResource(getResources(),
                            ShareState.getInstance().coverResIds.get(position-2));
                    refreshHandler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Bound to the main thread, so loadImage's worker thread can ask for a redraw by posting
     * message 0; the views are invalidated and bgView then refreshes.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:

                    textLayout.invalidate();
                    bgView.invalidate();
                    bgView.refresh();

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items return true; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_next) {
            openSendPage();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void openSendPage() {
        Intent intent = new Intent(this, SendActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 marks a gallery result in onActivityResult. When no app answers ACTION_PICK,
     * or launching it throws, the GET_CONTENT chooser is tried instead.
     */
    private void pickFromGallery() {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 1);
            } else {
                pickFromChooser();
            }
        } catch(Exception e) {
            e.printStackTrace();
            pickFromChooser();
        }
    }

    private void pickFromChooser() {

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Uses the same request code 1 as the gallery pick, so onActivityResult reads both
            // through data.getData(); a failure here is only logged.
            startActivityForResult(Intent.createChooser(intent, null), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void captureFromCamera() {

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes, through the app's file provider, to a fixed file in the app's
            // external files folder. onActivityResult rebuilds the same path for request code 2,
            // so both file names must match, and each capture overwrites the last one.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ProviderConfig.authoritySuffix,
                    new File(getExternalFilesDir(null), "camera.jpg")));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // Request code 2 tells onActivityResult to read the fixed camera file instead of the
            // returned intent.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, and the current background stays.
        if (resultCode == RESULT_OK) {

            Uri uri = null;

            if (requestCode == 2) {
                uri = Uri.fromFile(new File(getExternalFilesDir(null), "camera.jpg"));
                // Asks the media scanner to index the new photo so that galleries can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } else if (requestCode == 1) {

                // A gallery result without data is dropped; a null uri from getData is skipped
                // below.
                if (data == null) return;
                uri = data.getData();
            }

            if (uri != null) {
                // The uri is stored at once, before the bitmap is decoded in the background.
                ShareState.getInstance().uri = uri;
                loadImage(this, uri);
            }
        }
    }

    private void loadImage(final Context context, final Uri uri) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The screen width is passed as both the target width and the target height for
                // the decode.
                final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                Bitmap bitmap = BitmapUtils.decodeUriScaled(context, screenWidth, screenWidth,
                        uri, Bitmap.Config.ARGB_8888);
                // A cover or another photo chosen meanwhile stays.
                if (uri.equals(ShareState.getInstance().uri)) {
                    ShareState.getInstance().background = bitmap;
                }

                // A redraw is asked for even when the bitmap was not kept.
                refreshHandler.sendEmptyMessage(0);
            }
        }).start();
    }


}
