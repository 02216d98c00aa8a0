/*
 * Image view whose pan and zoom all live in one Matrix. fitImage resets that matrix to a centred
 * fit whenever the drawable, the view size or the zoom limit changes. The scale detector
 * multiplies the matrix around the pinch focus, and a one-finger drag translates it. zoom records
 * the scale relative to the fitted image, and keepInView runs after every pinch or drag so that
 * the image either stays centred or covers the view edge to edge.
 */
package com.impmbl.imagelib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user pinch to zoom between 1 (fitted)
 * and the maximum zoom set with setMaxZoom, and drag the image while zoomed in.
 */
public class ZoomableImageView extends ImageView
{
    /**
     * Null until init runs; fitImage checks for null because the superclass constructor can call
     * setImageDrawable first.
     */
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * Scratch array for Matrix.getValues, reused on every keepInView call so that drags do not
     * allocate.
     */
    private final float[] values = new float[9];
    private float maxZoom = 3f;
    /**
     * Scale relative to the fitted image, kept between 1 and maxZoom; 1 means the fitted, centred
     * layout with no pan.
     */
    private float zoom = 1f;
    /**
     * Start point of the current drag; NaN means there is none yet, so the next move only records
     * a position.
     */
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;

    public ZoomableImageView(Context context)
    {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // With the MATRIX scale type the view draws with whatever setImageMatrix sets instead of
        // doing its own fitting.
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    /**
     * Sets the largest zoom relative to the fitted image. Values below 1 are taken as 1.
     */
    public void setMaxZoom(float maxZoom)
    {
        this.maxZoom = Math.max(1f, maxZoom);

        // Lowering the limit below the current zoom refits the image, dropping the current zoom
        // and pan rather than clamping them.
        if (zoom > this.maxZoom)
        {
            fitImage();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event goes to the scale detector first, so isInProgress is current when the move
        // branch below checks it.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Only a single finger outside a pinch drags; during a pinch the scale listener
                // moves the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress())
                {
                    float x = event.getX();
                    float y = event.getY();

                    // At zoom 1 the image already fits, so moves update the start point but do not
                    // pan.
                    if (zoom > 1f && !Float.isNaN(lastX))
                    {
                        matrix.postTranslate(x - lastX, y - lastY);
                        keepInView();
                        setImageMatrix(matrix);
                    }

                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger picks up the drag from where it is.
                lastX = Float.NaN;
                lastY = Float.NaN;
                break;

            case MotionEvent.ACTION_UP:
                // This method consumes every event, so calling performClick keeps click listeners
                // and accessibility actions working.
                performClick();
                break;

            default:
                break;
        }

        // Returning true even for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Scales and centres the image to fit the view and resets the zoom to 1.
     */
    private void fitImage()
    {
        // setImageDrawable may run from the ImageView constructor, before init.
        if (matrix == null)
        {
            return;
        }

        zoom = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        if (drawable != null && viewWidth > 0 && viewHeight > 0)
        {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            if (imageWidth > 0 && imageHeight > 0)
            {
                // The smaller ratio fits the whole image. Example: a 200×100 image in a 400×400
                // view gives min(2, 4) = 2, so it is drawn at 400×200 with offsets 0 and 100.
                float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, (viewHeight - imageHeight * scale) / 2f);
            }
        }

        // The reset matrix is applied even when there is no drawable or size yet, so a cleared
        // image keeps no old pan.
        setImageMatrix(matrix);
    }

    /**
     * Centres the image along a side where it is smaller than the view; otherwise stops it from
     * leaving a gap at either edge.
     */
    private void keepInView()
    {
        Drawable drawable = getDrawable();

        if (drawable == null)
        {
            return;
        }

        matrix.getValues(values);
        // Drawn size is the intrinsic size times the current scale; zooming is always uniform, so
        // the X and Y scales match.
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = limit(values[Matrix.MTRANS_X], width, viewWidth);
        float dy = limit(values[Matrix.MTRANS_Y], height, viewHeight);
        matrix.postTranslate(dx, dy);
    }

    /**
     * Returns the extra shift needed along one axis. Example: an 800-pixel image in a 400-pixel
     * view at translation 50 gives -50, so no gap shows at the start; at -500 it gives 100, back
     * to -400; a 300-pixel image gives 50 minus the translation, which centres it.
     */
    private static float limit(float translation, float imageSize, float viewSize)
    {
        if (imageSize <= viewSize)
        {
            return (viewSize - imageSize) / 2f - translation;
        }

        if (translation > 0f)
        {
            return -translation;
        }

        if (translation < viewSize - imageSize)
        {
            return viewSize - imageSize - translation;
        }

        return 0f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Example: zoom 2, scale factor 2 and maxZoom 3 give target 3; zoom 2 with factor 0.4
            // gives 0.8, which is raised to 1.
            float target = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));

            // Reaching 1 refits the image, so zooming fully out also removes any pan.
            if (target == 1f)
            {
                fitImage();
                return true;
            }

            // postScale multiplies the current scale, so the step applied is the ratio of the
            // target to the current zoom, e.g. 3 / 2 = 1.5.
            float factor = target / zoom;
            zoom = target;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInView();
            setImageMatrix(matrix);
            return true;
        }
    }
}
