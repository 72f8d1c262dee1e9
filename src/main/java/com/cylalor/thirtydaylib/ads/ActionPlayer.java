/*
 * Plays an ActionSequence frame by frame in an ImageView. A single background executor decodes
 * each frame from an encrypted asset and posts the bitmap to a Handler on the thread that built
 * the player. The handler shows the frame and submits the next decode, so frames form a chain that
 * runs until it is cancelled. start() shows frame 0 at once but starts no chain; setPaused(false)
 * starts one and setPaused(true) cancels it. stop() clears the handler, executor, context and
 * view, and the player then stays inert. frameIndex and the runningTasks map are shared between
 * the executor thread and the handler thread.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalor.thirtydaylib.model.ActionSequence;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 运动视频播放器（逐帧显示）
 */
public class ActionPlayer {

    /**
     * Must be set, here or through setActionSequence, before start() or setPaused(false), because
     * both read it without a null check; start() only prints the failure.
     */
    private ActionSequence actionSequence;
    /**
     * Cleared by stop(); FrameTask checks it before decoding and skips the frame once it is null.
     */
    private Handler handler;
    private final int frameWidth, frameHeight;
    /**
     * A single thread, so at most one frame decode runs at a time and decodes run in the order
     * they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because decodeAsset reads it on the executor thread while stop() clears it on the
     * caller's thread; once it is null, decodes yield no bitmap.
     */
    private volatile Context context;
    /**
     * Index of the next frame to decode. start() leaves it at 1, and FrameTask wraps it to 0 once
     * it reaches the frame count and advances it only after posting a frame.
     */
    private volatile int frameIndex = 0;
    private ImageView imageView;

    private String assetUri = "";

    /**
     * Maps each pending decode to its future, so cancelTasks() can both flag and cancel every task
     * that is still queued or running; each task removes its own entry when it finishes.
     */
    private ConcurrentHashMap<FrameTask, Future<?>> runningTasks = new ConcurrentHashMap<>();

    public ActionPlayer(Context context, ImageView imageView, int frameWidth, int frameHeight) {
        this.context = context;
        this.imageView = imageView;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Looper.myLooper() binds the handler to the constructing thread, so that thread needs a
        // Looper and is the thread on which frames are shown.
        handler = new FrameHandler(Looper.myLooper());
        assetUri = "";
    }

    public ActionPlayer(Context context, ImageView imageView, ActionSequence actionSequence, int frameWidth, int frameHeight) {
        this.context = context;
        this.imageView = imageView;
        this.actionSequence = actionSequence;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        handler = new FrameHandler(Looper.myLooper());
        assetUri = "";
    }

    /**
     * 设置ActionSequence
     */
    public void setActionSequence(ActionSequence actionSequence) {
        this.actionSequence = actionSequence;
    }

    public void start() {
        // Decodes and shows the first frame synchronously, so the calling thread blocks for one
        // decode. Any failure, including a null sequence, is printed and the index still moves to
        // 1, so a later resume continues from the second frame.
        frameIndex = 0;
        try {
            Bitmap bitmap = decodeAsset(actionSequence.getFrame(frameIndex).getAssetPath());
            showFrame(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        frameIndex++;
    }

    public void setPaused(boolean pause) {
        Log.v("ActionPlayer", "setPaused=" + pause);
        cancelTasks();
        if (handler != null) {
            // Pausing and resuming both cancel pending decodes first, then drop queued frames, so a
            // resume never leaves two frame chains running at once.
            handler.removeCallbacksAndMessages(null);
        }
        if (!pause) {
            scheduleNextFrame();
        }
    }

    public void stop(boolean isRemoveView) {
        Log.v("ActionPlayer", "stop");
        // Runs while the handler and executor still exist, so pending decodes are cancelled and
        // queued frames are dropped before both are torn down.
        setPaused(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow() interrupts a decode in progress, and nulling the field makes
            // scheduleNextFrame() return at once from now on.
            executor.shutdownNow();
            executor = null;
        }

        synchronized (this) {
            // From here on decodeAsset opens no asset and returns null.
            context = null;
        }

        Log.v("ActionPlayer", "mContext = null");

        // Clears the view and recycles the bitmap it was showing.
        showFrame((Bitmap) null);

        if (isRemoveView) {
            // Removes every child of the view's parent, not only this ImageView.
            if (imageView != null && imageView.getParent() != null) {
                try {
                    ((ViewGroup) imageView.getParent()).removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        imageView = null;

        cancelTasks();
    }

    public void release() {
        stop(true);
    }

    /**
     * Opens the asset through the context and decrypts it through DecryptInputStream while
     * decoding; once opened, the stream is closed on every path. OutOfMemoryError is caught
     * separately because it is an Error, not an Exception. Each failure is reported once for its
     * cause and again by the null check below, which also reports with an empty message when the
     * context is already null.
     */
    private Bitmap decodeAsset(String assetUri) {
        Bitmap bitmap = null;
        String errorMsg = "";
        try {
            InputStream ims = null;
            if (null != context) {
                ims = context.getAssets().open(assetUri);
                try {
                    bitmap = BitmapFactory.decodeStream(new com.zj.lib.guidetips.DecryptInputStream(ims));
                } finally {
                    ims.close();
                }
            }
        } catch (OutOfMemoryError e) {
            errorMsg = "图片解密失败-OOM-" + e.getClass() + " " + e.getMessage();
            e.printStackTrace();
            AnalyticsLogger.logEventWithDebugLog(context, "图片解密失败", "OOM", e.getClass() + " " + e.getMessage());
            EventLogger.getInstance().log(context, "图片解密失败-OOM");
        } catch (IOException e) {
            errorMsg = "图片解密失败-IO-" + e.getClass() + " " + e.getMessage();
            e.printStackTrace();
            AnalyticsLogger.logEventWithDebugLog(context, "图片解密失败", "IO", e.getClass() + " " + e.getMessage());
            EventLogger.getInstance().log(context, "图片解密失败-IO");
        } catch (Exception e) {
            errorMsg = "图片解密失败-ERROR-" + e.getClass() + " " + e.getMessage();
            e.printStackTrace();
            AnalyticsLogger.logEventWithDebugLog(context, "图片解密失败", "ERROR", e.getClass() + " " + e.getMessage());
            EventLogger.getInstance().log(context, "图片解密失败");
        }

        if (bitmap == null) {
            AnalyticsLogger.logEventWithDebugLog(context, "图片解密失败", "NULL", errorMsg);
            EventLogger.getInstance().log(context, errorMsg);
        }
        return bitmap;
    }

    private void scheduleNextFrame() {
        // After stop() the executor is null, so no further chain link starts.
        if (executor == null || executor.isShutdown()) {
            return;
        }

        FrameTask task = new FrameTask();
        Future<?> future = executor.submit(task);
        // The entry is recorded after submit, and the task removes it itself when it finishes.
        runningTasks.put(task, future);
    }



    /**
     * One link of a frame chain: it decodes the current frame and posts it with that frame's
     * duration as the delay.
     */
    private class FrameTask implements Runnable {

        /**
         * cancel() clears this under a lock on the same object that run() holds for its re-check
         * and send. A frame is therefore either posted and counted, or not posted at all.
         */
        private AtomicBoolean running = new AtomicBoolean(true);

        public void cancel() {
            synchronized (running) {
                running.set(false);
            }
        }

        @Override
        public void run() {
            if (running.get()) {

                // Wraps before decoding so playback loops; for example, with 4 frames an index of
                // 4 becomes 0.
                if (frameIndex >= actionSequence.getFrameCount()) {
                    frameIndex = 0;
                }

                // 仅在播放中且handler可用时解码下一帧
                if (actionSequence.isAnimated() && handler != null) {
                    // Nothing is posted when the sequence is not animated, which ends the frame
                    // chain until setPaused(false) starts a new one.
                    Bitmap bitmap = decodeAsset(actionSequence.getFrame(frameIndex).getAssetPath());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = bitmap;
                    // The delay is counted from the end of this decode, so the frame on screen
                    // stays up for this decode time plus this frame's duration. A task cancelled
                    // during its decode posts nothing.
                    synchronized (running) {
                        if (running.get()) {
                            handler.sendMessageDelayed(msg, actionSequence.getFrame(frameIndex).getDuration());
                            // The index advances only after a post, so a cancelled task leaves it
                            // on the frame it did not show.
                            frameIndex++;
                        }
                    }

                }

                // Runs whether or not a frame was posted.
                runningTasks.remove(this);

            }
        }
    }

    /**
     * Runs on the constructing thread's Looper; a message with what 0 carries a decoded bitmap,
     * which may be null.
     */
    private class FrameHandler extends Handler {
        FrameHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                showFrame(bitmap);
                // The next decode is submitted only after this frame is shown, so each chain has a
                // single frame in flight.
                scheduleNextFrame();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Assumes the view's drawable is null or a BitmapDrawable. The old bitmap is detached before
     * the new one is set and recycled afterwards, so the view never draws a recycled bitmap. A
     * null or recycled new bitmap sets nothing, and whatever bitmap the view held is recycled no
     * matter who set it.
     */
    private void showFrame(Bitmap bitmap) {

        if (imageView == null) {
            return;
        }

        Bitmap oldBitmap = null;
        if (imageView.getDrawable() != null
                && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null
                && !((BitmapDrawable) imageView.getDrawable()).getBitmap().isRecycled()) {
            oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            imageView.setImageBitmap(null);
        }

        if (isBitmapUsable(bitmap)) {
            imageView.setImageBitmap(bitmap);
        }

        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }


    private void cancelTasks() {
        if (runningTasks != null) {
            for (Map.Entry<FrameTask, Future<?>> pair : runningTasks.entrySet()) {
                // The task is flagged so a running decode posts nothing, and the future is
                // cancelled so a queued task never runs.
                pair.getKey().cancel();
                pair.getValue().cancel(true);
            }

            runningTasks.clear();
        }
    }

    private boolean isBitmapUsable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        } else {
            return true;
        }
    }
}
