/*
 * Frame layout whose child 0 is a side menu and child 1 is content that slides sideways to reveal
 * the menu on the left or right. The state goes from closed (0) through sliding (1) to open (2).
 * While sliding, the content is drawn from a cached bitmap at the current offset, and the menu is
 * clipped to the strip left uncovered. Drags past a threshold, or openMenu and closeMenu, start a
 * slide, and settleSlide animates it to the nearer end. Calls made before the view has a size are
 * queued and run after the next layout.
 */
package com.valririo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.Queue;

public class SlideHolder extends FrameLayout {
    // 0 CLOSE
    // 1 SLIDING
    // 2 OPEN
    int state = 0;
    // 1 menu on the left, -1 menu on the right
    int direction = 1;

    // pixels per millisecond
    private float slideSpeed = .6f;
    /**
     * Horizontal position of the content in pixels: 0 when closed, direction times the menu width
     * when open, and in between while sliding; it is negative for a right-hand menu.
     */
    int offset = 0;
    /**
     * Checked by isEnabled, onTouchEvent and dispatchTouchEvent; setEnabled writes it without
     * touching the View's own enabled flag.
     */
    private boolean enabled = true;
    private boolean touchEnabled = true;
    private boolean locked = false;
    private boolean ready = false;

    /**
     * Open, close and hide requests made before the view has a size; onLayout runs them in the
     * order they were added.
     */
    private Queue<Runnable> pendingActions = new LinkedList<Runnable>();
    /**
     * Used only before Honeycomb, to refresh the cached content every fifth frame. When the byte
     * wraps from 127 to -128, one gap becomes six frames, since -125 still divides by 5.
     */
    private byte frameCounter = 0;

    /**
     * Snapshot of the content child drawn during a slide; it is reused across slides while the
     * content width stays the same.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint paint;

    private Animation.AnimationListener openListener = new SlideHolderShowAnimationListener(this);
    private Animation.AnimationListener closeListener = new SlideHolderHideAnimationListener(this);

    /**
     * Set to child 0 on every measure pass; the methods that use it depend on a measure having
     * run.
     */
    View menuView;

    /**
     * Start and end of the current slide's range: from 0 to the signed menu width when opening,
     * and the reverse when closing.
     */
    private int minOffset;
    private int maxOffset;

    public SlideHolder(Context context) {
        super(context);
        this.initPaint();
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint();
    }

    // Moves the content to the fully open position.
    static void finishOpening(SlideHolder holder) {
        // Example: a 240-pixel menu on the right gives an offset of -240.
        holder.offset = holder.direction * holder.menuView.getWidth();
        holder.requestLayout();
        holder.post(new SlideHolderShowAction(holder));
    }

    // Moves the content back to the closed position.
    static void finishClosing(SlideHolder holder) {
        holder.offset = 0;
        holder.requestLayout();
        holder.post(new SlideHolderHideAction(holder));
    }

    private void initPaint() {
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);

    }

    private boolean isOpen() {
        return this.state == 2;
    }

    private boolean hasSize() {
        return getWidth() > 0 && getHeight() > 0;
    }

    /**
     * X of the previous touch; each move measures its delta from here and then resets it.
     */
    private int lastX = 0;

    /**
     * Starts a slide: it chooses the range from the current state, snapshots the content child
     * into the cache bitmap, and switches to state 1 with the menu visible. Example: with a
     * 300-pixel left menu, closed gives minOffset 0 and maxOffset 300, while open gives 300 and 0.
     */
    private void cacheContent() {
        outsideTouch = false;
        View content = getChildAt(1);
        if (state == 0) {
            minOffset = 0;
            maxOffset = direction * getChildAt(0).getWidth();
        } else {
            minOffset = direction * getChildAt(0).getWidth();
            maxOffset = 0;
        }
        this.offset = minOffset;
        // Reuse the cached bitmap while its width still matches the content.
        boolean bitmapReady = (this.cacheBitmap != null && !this.cacheBitmap.isRecycled() && this.cacheBitmap.getWidth() == content.getWidth());
        if (bitmapReady) {
            // Clears the previous snapshot so transparent parts of the content do not keep stale
            // pixels.
            this.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            this.cacheBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
        }
        content.setVisibility(View.VISIBLE);
        // Shifts by the content's scroll so the snapshot shows what is on screen.
        this.cacheCanvas.translate(-content.getScrollX(), -content.getScrollY());
        content.draw(this.cacheCanvas);
        this.state = 1;
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates a slide to whichever end is nearer, first clamping an offset that ran past the
     * range. The outer test tells an opening range, where maxOffset is not 0, from a closing one.
     * Example: for a 300-pixel left menu that is opening, offset 180 is past 150, so it animates
     * to 300 with the open listener; offset 100 goes back to 0 with the close listener.
     */
    private void settleSlide() {
        if (direction * maxOffset > 0) {
            if (direction * offset > direction * maxOffset / 2) {
                if (direction * offset > direction * maxOffset) {
                    offset = maxOffset;
                }
                Animation anim = new SlideAnimation(this, offset, maxOffset, slideSpeed);
                anim.setAnimationListener(openListener);
                SlideHolder.this.startAnimation(anim);
            } else {
                if (direction * offset < direction * minOffset) {
                    offset = minOffset;
                }
                Animation anim = new SlideAnimation(this, offset, minOffset, slideSpeed);
                anim.setAnimationListener(closeListener);
                SlideHolder.this.startAnimation(anim);
            }
        } else {
            // Closing range: here minOffset is the open position, so being under half of it means
            // the content is nearer closed. Example: with a 300-pixel left menu, offset 120 is
            // under 150 and animates to 0 with the close listener.
            if (direction * offset < direction * minOffset / 2) {
                if (direction * offset < direction * maxOffset) {
                    offset = maxOffset;
                }
                Animation anim = new SlideAnimation(this, offset, maxOffset, slideSpeed);
                anim.setAnimationListener(closeListener);
                SlideHolder.this.startAnimation(anim);
            } else {
                if (direction * offset > direction * minOffset) {
                    offset = minOffset;
                }
                Animation anim = new SlideAnimation(this, offset, minOffset, slideSpeed);
                anim.setAnimationListener(openListener);
                SlideHolder.this.startAnimation(anim);
            }
        }
    }

    public final void toggle() {
        // Open means state 2; while sliding this calls openMenu, which refuses.
        if (this.isOpen()) {
            this.closeMenu();
        } else {
            this.openMenu();
        }
    }
    
    /**
     * Hides an open menu without animation, then places the menu on the given side: 1 left, -1
     * right.
     */
    public final void switchSide(int side) {
        // If the menu is closed or sliding, hideMenu refuses and only the side changes.
        this.hideMenu();
        this.direction = side;
    }

    /**
     * Returns false when the menu is already open or sliding. Otherwise it returns true, whether
     * the slide starts now or waits in the queue for the next layout.
     */
    public final boolean openMenu() {
        if (this.isOpen() || this.state == 1) {
            return false;
        }
        if (!this.hasSize()) {
            // Without a size there is nothing to snapshot, so the request waits for onLayout.
            this.pendingActions.add(new SlideHolderOpenMenuAction(this));
        } else {
            this.cacheContent();
            Animation anim = new SlideAnimation(this, this.offset, this.maxOffset, this.slideSpeed);
            anim.setAnimationListener(openListener);
            this.startAnimation(anim);
            this.invalidate();
        }
        return true;
    }

    public final boolean closeMenu() {
        if (!this.isOpen() || this.state == 1) {
            return false;
        }
        if (!this.hasSize()) {
            this.pendingActions.add(new SlideHolderCloseMenuAction(this));
        } else {
            this.cacheContent();
            // After cacheContent in the open state, maxOffset is 0, so this animates the content
            // back to closed.
            Animation anim = new SlideAnimation(this, this.offset, this.maxOffset, this.slideSpeed);
            anim.setAnimationListener(closeListener);
            this.startAnimation(anim);
            this.invalidate();
        }
        return true;
    }

    public final boolean hideMenu() {
        if (!this.isOpen() || this.state == 1) {
            return false;
        }
        if (!this.hasSize()) {
            this.pendingActions.add(new SlideHolderHideMenuAction(this));
        } else {
            // No animation and no cache: once the state is 0, onLayout puts the content back at
            // offset 0.
            this.menuView.setVisibility(View.GONE);
            this.state = 0;
            requestLayout();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            if (this.state == 1) {
                View content = getChildAt(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // From Honeycomb on, the snapshot is refreshed only when the content is marked
                    // dirty; earlier releases lack isDirty, so they refresh by frame count.
                    if (content.isDirty()) {
                        this.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        content.draw(this.cacheCanvas);
                    }
                } else {
                    // Redraw content every fifth frame
                    if (++this.frameCounter % 5 == 0) {
                        this.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        content.draw(this.cacheCanvas);
                    }
                }

                View menu = getChildAt(0);
                int dx = menu.getScrollX();
                int dy = menu.getScrollY();

                canvas.save();
                if (direction == 1) {
                    // Left menu: the visible strip runs from 0 to the offset, and REPLACE discards
                    // any clip the parent set.
                    canvas.clipRect(0, 0, this.offset, menu.getHeight(), Region.Op.REPLACE);
                } else {
                    int w = menu.getWidth();
                    int l = menu.getLeft();
                    // Right menu: the offset is negative, so the strip ends at the menu's right
                    // edge. Example: a menu at left 780 with width 300 and offset -120 clips from
                    // 960 to 1080.
                    canvas.clipRect(l + w + this.offset, 0, l + w, menu.getHeight());
                }
                canvas.translate(menu.getLeft(), menu.getTop());
                canvas.translate(-dx, -dy);
                menu.draw(canvas);
                canvas.restore();
                // Drawn last, so the content covers the menu everywhere except the uncovered
                // strip.
                canvas.drawBitmap(this.cacheBitmap, this.offset, 0, this.paint);
            } else {
                if (this.state == 0) {
                    this.menuView.setVisibility(View.GONE);
                }
                super.dispatchDraw(canvas);
            }
        } catch (IndexOutOfBoundsException e) {
            // Ignored: menu or content child is missing.
        }
    }

    /**
     * Set by a down event outside the open menu, so that a matching up outside closes it; it is
     * cleared when a slide starts or a touch ends.
     */
    private boolean outsideTouch = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // A closed holder with touch disabled falls through to plain FrameLayout dispatch.
        if ((this.enabled && this.touchEnabled) || this.state != 0) {
            if (this.state == 2) {
                int action = event.getAction();
                bleedEdge: {
                    Rect out = new Rect();
                    View menu = getChildAt(0);
                    menu.getHitRect(out);
                    if (!out.contains((int) event.getX(), (int) event.getY())) {
                        if (action == MotionEvent.ACTION_UP && this.outsideTouch) {
                            this.closeMenu();
                            outsideTouch = false;
                            break bleedEdge;
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            this.outsideTouch = true;
                        }
                        this.onTouchEvent(event);
                    } else {
                        try {
                            this.onTouchEvent(event);
                            // Moves the same event into the menu's coordinates, after onTouchEvent
                            // has already read it.
                            event.offsetLocation(-menu.getLeft(), -menu.getTop());
                            menu.dispatchTouchEvent(event);
                        } catch (IllegalArgumentException ex) {
                            // Falls back to normal dispatch if the menu rejects the event.
                            consumed = super.dispatchTouchEvent(event);
                        }
                    }
                }
            } else {
                this.onTouchEvent(event);
                if (this.state == 1) {
                    // A cancelled copy is used, so the caller's event stays unchanged.
                    event = MotionEvent.obtain(event);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                    event.recycle();
                } else {
                    super.dispatchTouchEvent(event);
                }
            }
        } else {
            consumed = super.dispatchTouchEvent(event);
        }
        return consumed;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        View menu = getChildAt(0);
        int menuWidth = menu.getMeasuredWidth();
        if (direction == 1) {
            menu.layout(0, 0, menuWidth, height);
        } else {
            menu.layout(width - menuWidth, 0, width, height);
        }

        if (this.state == 2) {
            this.offset = direction * menuWidth;
        } else if (this.state == 0) {
            this.offset = 0;
        }

        View content = getChildAt(1);
        int left = this.offset;
        content.layout(left, 0, left + content.getMeasuredWidth(), height);
        this.invalidate();
        Runnable runnable = null;
        // Runs after placement, so a queued openMenu sees the final size.
        while ((runnable = this.pendingActions.poll()) != null) {
            runnable.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Captured before measuring so menuView is set by the time layout and drawing use it.
        this.menuView = getChildAt(0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            invalidate();
            return false;
        }
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastX = (int) x;
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float d = x - this.lastX;
                // Example: a 60-pixel rightward move opens a closed left menu, while a right menu
                // needs a 60-pixel leftward move.
                if (this.direction * d > 50 && this.state == 0 || this.direction * d < -50 && this.state == 2) {
                    this.lastX = (int) x;
                    this.cacheContent();
                } else {
                    if (this.state != 1) {
                        invalidate();
                        return false;
                    }

                    // The compound assignment narrows the float delta to int.
                    this.offset += d;
                    this.lastX = (int) x;

                    // In range means from minOffset inclusive to maxOffset exclusive when opening,
                    // or from maxOffset exclusive to minOffset inclusive when closing. Once
                    // outside it, the slide settles at once.
                    if (!(this.direction * this.maxOffset > 0 && this.direction * this.offset < direction * this.maxOffset
                            && this.direction * this.offset >= this.direction * this.minOffset || this.maxOffset == 0
                            && this.direction * this.offset > this.direction * this.maxOffset && this.direction * this.offset <= this.direction
                            * this.minOffset)) {
                        this.settleSlide();
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.state == 1) {
                    this.settleSlide();
                }
                this.outsideTouch = false;
                invalidate();
                return false;
            } else if (this.state != 1) {
                invalidate();
                return false;
            }
        }

        invalidate();
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only toggles sliding; View's enabled state and the children's states are left as they
        // are.
        this.enabled = enabled;
    }
}
