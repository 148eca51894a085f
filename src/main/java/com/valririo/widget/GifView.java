/*
 * Decodes a raw-resource animated image into a Movie once, at construction. It sizes the view to
 * the movie scaled to the measure specs and draws the frame for the current loop position,
 * centred. Measure must run before layout, because onLayout centres the movie using the scaled
 * size that onMeasure stores. While not paused, each onDraw takes the position from the uptime
 * clock and requests another draw, so playback runs as a redraw loop. The visibility callbacks set
 * a shared flag that stops that loop while hidden or while the screen is off, and restart it when
 * shown.
 */
package com.valririo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.valririo.gobang.R;
import com.valririo.ResourceIds;

/**
 * a gif view can play gif
 * 
 */
public class GifView extends View {
    
    /** gif resource id */
    private int resourceId;

    /** pause if it is true **/
    private volatile boolean paused;
    
    /** display mode */
    private int scaleMode;
    
    /** movie */
    private Movie movie;

    /**
     * Milliseconds into the current loop. onDraw sets it while playing, and it is kept while
     * paused so that resume continues from the same frame.
     */
    private int loopPosition;
    
    /**
     * Uptime at which loop position zero fell. The value 0 means not started yet, so the first
     * playing draw sets it.
     */
    private long startTime;
    
    /**
     * Ratio of the measured size to the movie's natural size on each axis, set in onMeasure.
     */
    private float scaleX;
    private float scaleY;
    
    /**
     * Left and top inset, in view pixels, that centres the scaled movie inside the laid-out view.
     */
    private float offsetX;
    private float offsetY;
    
    /**
     * Movie size after scaling, stored by onMeasure for onLayout's centring.
     */
    private int scaledWidth;
    private int scaledHeight;
    
    private boolean visible = true;
    
    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }
    
    public GifView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        
        // From API 11 the view may be hardware accelerated, so a software layer keeps the Movie
        // drawn on a software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Attribute indexes follow the order of ResourceIds.ids: 0 is the resource, 1 the paused
        // flag and 2 the scale mode. Missing values fall back to -1, false and 1.
        TypedArray styles = context.obtainStyledAttributes(attr, ResourceIds.ids, defStyle, R.style.Widget_GifView);
        resourceId = styles.getResourceId(0, -1);
        paused = styles.getBoolean(1, false);
        scaleMode = styles.getInt(2, 1);
        styles.recycle();

        // With no resource, movie stays null: onDraw then draws nothing and onMeasure uses the
        // suggested minimum size.
        if (resourceId != -1) {
            InputStream stream = getResources().openRawResource(resourceId);
            movie = Movie.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void resume() {
        if (paused) {
            paused = false;
            // Backdates the start by the saved position so the next draw computes the same
            // loopPosition. For example, paused at 300 ms and resumed at uptime 10000 gives a
            // start of 9700, so the first draw at 10000 yields 300.
            startTime = SystemClock.uptimeMillis() - loopPosition;
            invalidate();
        }
    } 
    
    public final void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }
    private void drawFrame(Canvas canvas) {
        // The canvas is scaled, so the offset is divided by the scale to land at offsetX view
        // pixels. With offset 50 and scale 2 the movie is drawn at 25 in movie units, which is 50
        // on screen. save/restore keeps the scale from leaking into later drawing.
        movie.setTime(loopPosition);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) return;
        
        if (!paused) {
            long nowTime = SystemClock.uptimeMillis();
            if (startTime == 0) startTime = nowTime;
            
            int duration = movie.duration();
            // A zero duration would make the modulo below divide by zero, so 1000 ms is used
            // instead.
            if (duration == 0) duration = 1000;
            
            // Wraps elapsed time into one loop: with a duration of 800 and 2000 ms elapsed, the
            // position is 400.
            loopPosition = (int) ((nowTime - startTime) % duration);
            drawFrame(canvas);
            // Only the playing branch asks for a next frame; the paused branch draws the held
            // frame once.
            scheduleRedraw();
        } else {
            drawFrame(canvas);
        } 
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            scaleX = 1;
            // Under an EXACTLY or AT_MOST spec the scale fits the movie to the spec size;
            // UNSPECIFIED keeps the natural size at scale 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleX = (float) maxWidth / (float) movieWidth;
            }
            
            scaleY = 1;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleY = (float) maxHeight / (float) movieHeight;
            }

            switch (scaleMode) {
                // FIT_XY
                case 0:
                    break;
                // FIT_CENTER
                case 1:
                default:
                    // Any mode other than 0 uses the smaller ratio on both axes to keep the aspect
                    // ratio. A 200x100 movie in a 400x400 spec gives scales 2 and 4; both become
                    // 2, and the measured size is 400x200.
                    scaleX = scaleY = Math.min(scaleX, scaleY);
                    break;
            }

            scaledWidth = (int) (movieWidth * scaleX);
            scaledHeight = (int) (movieHeight * scaleY);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Half of the leftover space: a 400x200 movie laid out in 400x400 gets offsetY 100.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // A redraw is scheduled after each change so playback restarts once visible again. While
        // not visible, scheduleRedraw does nothing and the loop stops.
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }
    
    /**
     * Uses animation-synced invalidation from API 16 and plain invalidate before that. Nothing is
     * scheduled while not visible.
     */
    private void scheduleRedraw() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }
}
