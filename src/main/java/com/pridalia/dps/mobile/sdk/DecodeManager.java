/*
 * Runs barcode decoding of camera preview frames on a background HandlerThread and reports each
 * outcome to a Handler supplied by the caller. startDecoding creates and starts the thread, binds
 * decodeHandler to its looper with decodeCallback, sets running and requests a frame. While
 * running is true, previewCallback posts each frame or preview error to decodeHandler, and
 * decodeCallback then either decodes the frame or asks for another preview. decode ends by calling
 * requestPreview, so frames keep coming until stopDecoding clears running, drops queued messages
 * and quits the thread. setCropRect must supply a rectangle first, because while cropRect is null
 * every frame is reported as failed.
 */
package com.pridalia.dps.mobile.sdk;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import app.webbridge.MainThreadCheck;

public class DecodeManager {
    /**
     * Name given to the decode HandlerThread; it is assigned in the static initializer.
     */
    public static final String DECODE_THREAD_NAME;
    public CameraInstance camera;
    public Decoder decoder;
    public Handler resultHandler;
    /**
     * The preview callbacks read this under lock and stopDecoding clears it under lock, while
     * startDecoding sets it without taking the lock.
     */
    public boolean running = false;
    public final Object lock = new Object();
    public Handler decodeHandler;
    /**
     * Copied onto every frame before decoding; while it is null, buildLuminanceSource returns null
     * and no decode attempt is made.
     */
    public Rect cropRect;
    public HandlerThread decodeThread;
    /**
     * Runs on the decode thread because decodeHandler is built on that thread's looper; it returns
     * true for every message, including ids it does not handle, so the Handler's own handleMessage
     * never runs.
     */
    public final android.os.Handler.Callback decodeCallback = new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode) {
                DecodeManager.this.decode((SourceData)message.obj);
            } else if (message.what == R.id.zxing_preview_failed) {
                DecodeManager.this.requestPreview();
            }

            return true;
        }
    };
    public final PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreviewError(Exception e) {
            // Checking running under lock means that once stopDecoding has cleared it, nothing new
            // is posted to a handler whose thread is quitting; a failed preview becomes
            // zxing_preview_failed, which makes the decode thread request another preview.
            synchronized(DecodeManager.this.lock) {
                if (DecodeManager.this.running) {
                    DecodeManager.this.decodeHandler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
                }

            }
        }

        @Override
        public void onPreview(SourceData frame) {
            synchronized(DecodeManager.this.lock) {
                if (DecodeManager.this.running) {
                    // The frame travels as the message object, and decodeCallback casts it back to
                    // SourceData.
                    DecodeManager.this.decodeHandler.obtainMessage(R.id.zxing_decode, frame).sendToTarget();
                }

            }
        }
    };

    static {
        DECODE_THREAD_NAME = "i2";
    }

    /**
     * Runs MainThreadCheck.checkMainThread before storing anything; only the collaborators are
     * recorded here, and no thread exists until startDecoding.
     */
    public DecodeManager(CameraInstance camera, Decoder decoder, Handler resultHandler) {
        MainThreadCheck.checkMainThread();
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
    }

    /**
     * Returns null whenever no crop rectangle is set; otherwise it returns the frame's own source,
     * which decode hands to the decoder.
     */
    public LuminanceSource buildLuminanceSource(SourceData preview) {
        return this.cropRect == null ? null : preview.createSource();
    }

    /**
     * Asks the camera for one preview delivered to previewCallback; startDecoding, the end of each
     * decode and a preview failure all come through here.
     */
    public final void requestPreview() {
        this.camera.requestPreview(this.previewCallback);
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * Replaces the decoder for later frames; decode reads the field separately for decoding and
     * for the possible result points.
     */
    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    // Starts the background decode thread and asks the camera for the first preview frame.
    public void startDecoding() {
        MainThreadCheck.checkMainThread();
        String inst = "0";
        int parsed = Integer.parseInt("0");
        DecodeManager target = null;
        String nextInst;
        int step;
        HandlerThread thread;
        // Integer.parseInt("0") is 0, so the else branch runs: a new HandlerThread named
        // DECODE_THREAD_NAME is created and step becomes 13.
        if (parsed != 0) {
            nextInst = "0";
            step = 10;
            thread = null;
        } else {
            thread = new HandlerThread(DECODE_THREAD_NAME);
            step = 13;
            nextInst = "31";
        }

        boolean started = false;
        // With step at 13, the thread is stored in decodeThread before start, because the Handler
        // below reaches the looper through that field.
        if (step != 0) {
            this.decodeThread = thread;
            step = 0;
        } else {
            step += 14;
            thread = null;
            inst = nextInst;
        }

        Handler handler;
        // inst is still "0", so the thread is started and only then given a Handler on its looper
        // with decodeCallback; getLooper is only usable once the thread has started.
        if (Integer.parseInt(inst) != 0) {
            step += 9;
            handler = null;
        } else {
            thread.start();
            handler = new Handler(this.decodeThread.getLooper(), this.decodeCallback);
            step += 10;
            target = this;
        }

        // step is 10 here, so decodeHandler is assigned and running becomes true before the first
        // preview request; otherwise previewCallback would ignore the first frame.
        if (step != 0) {
            target.decodeHandler = handler;
            started = true;
            target = this;
        }

        target.running = started;
        this.requestPreview();
    }

    // Decodes one preview frame, reports the outcome to the result handler and requests the next frame.
    public final void decode(SourceData frame) {
        System.currentTimeMillis();
        if (Integer.parseInt("0") == 0) {
            frame.setCropRect(this.cropRect);
        }

        LuminanceSource source = this.buildLuminanceSource(frame);
        Handler handler = null;
        Result result;
        // A null source, which comes from a missing crop rectangle, skips the decoder and is
        // reported below as a failure.
        if (source != null) {
            result = this.decoder.decode(source);
        } else {
            result = null;
        }

        Message message;
        if (result != null) {
            System.currentTimeMillis();
            if (this.resultHandler != null) {
                BarcodeResult scanResult = new BarcodeResult(result, frame);
                int step;
                String inst;
                Handler target;
                // The parsed value is 0, so target is resultHandler and step is 5; the message
                // built next carries a BarcodeResult pairing the zxing Result with the frame,
                // under zxing_decode_succeeded.
                if (Integer.parseInt("0") != 0) {
                    step = 13;
                    inst = "0";
                    target = null;
                    scanResult = null;
                } else {
                    target = this.resultHandler;
                    inst = "28";
                    step = 5;
                }

                if (step != 0) {
                    message = Message.obtain(target, R.id.zxing_decode_succeeded, scanResult);
                    inst = "0";
                } else {
                    message = null;
                }

                Bundle bundle;
                // inst was reset to "0" when the message was built, so an empty Bundle is attached
                // before sending.
                if (Integer.parseInt(inst) != 0) {
                    message = null;
                    bundle = null;
                } else {
                    bundle = new Bundle();
                }

                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            // A failure is reported as a bare zxing_decode_failed message with no payload.
            Handler failedHandler = this.resultHandler;
            if (failedHandler != null) {
                message = Message.obtain(failedHandler, R.id.zxing_decode_failed);
                message.sendToTarget();
            }
        }

        // Sent after success and failure alike: the decoder's possible result points are mapped
        // through BarcodeResult.transformResultPoints using this frame and posted as
        // zxing_possible_result_points.
        if (this.resultHandler != null) {
            Decoder currentDecoder = this.decoder;
            int step;
            List<ResultPoint> points;
            if (Integer.parseInt("0") != 0) {
                step = 10;
                points = null;
            } else {
                points = BarcodeResult.transformResultPoints(currentDecoder.getPossibleResultPoints(), frame);
                step = 4;
            }

            if (step != 0) {
                handler = this.resultHandler;
            } else {
                points = null;
            }

            Message.obtain(handler, R.id.zxing_possible_result_points, points).sendToTarget();
        }

        // Requesting the next frame only after this one has been reported keeps the preview loop
        // going at the pace of the decode thread.
        this.requestPreview();
    }

    /**
     * Under lock, clears running and removes every pending decodeHandler message, so frames queued
     * during shutdown are not decoded, then quits the decode thread's looper; called before
     * startDecoding, it hits null decodeHandler and ends in NullPointerException.
     */
    public void stopDecoding() {
        DecodeManager target = this;
        MainThreadCheck.checkMainThread();
        synchronized(this.lock) {
            Handler handler;
            int step;
            if (Integer.parseInt("0") != 0) {
                step = 5;
                handler = null;
            } else {
                this.running = false;
                handler = this.decodeHandler;
                step = 13;
            }

            if (step != 0) {
                handler.removeCallbacksAndMessages(null);
            } else {
                target = null;
            }

            target.decodeThread.quit();
        }
    }
}
