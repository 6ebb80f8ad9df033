/*
 * Stacks two children in a FrameLayout: the menu at index 0 and the content on top, and opens the
 * menu only by moving the content's translationX, never by relayout. The flag menuShowing holds
 * the state being moved toward; showMenu and showContent set it first, then moveContent jumps or
 * animates the content there. Touches pass first through onInterceptTouchEvent, which decides
 * whether to take a gesture from the content's children, then through onTouchEvent, which drags
 * the content and settles it on release; both share downX, downY and dragging. A shadow drawable
 * is painted at the content's current left edge in dispatchDraw.
 */
package com.zalremex.chejia.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A side menu behind the screen's content. Showing the menu slides the content right by the behind
 * width; a drag on the content (as the touch mode allows) opens or closes it, and a tap on the
 * content beside an open menu closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    /**
     * Touch modes only govern opening a closed menu; canStartDrag lets an open menu be dragged
     * shut in any mode, and TOUCHMODE_NONE never matches, so a closed menu then opens only by
     * showMenu.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /**
     * Used for both opening and closing animations.
     */
    private static final int ANIMATION_MS = 250;

    private View menu;
    private View content;
    /**
     * Both the menu's width and the content's translation when open; by default four fifths of the
     * screen, e.g. 1080 px wide gives 1080 * 4 / 5 = 864.
     */
    private int behindWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    /**
     * The target state, set as soon as a move starts, not when its animation ends.
     */
    private boolean menuShowing;
    private Drawable shadow;
    private int shadowWidth;

    private final int touchSlop;
    /** Width of the left edge that starts a drag in TOUCHMODE_MARGIN. */
    private final int marginWidth;
    /**
     * The down point, shared by onInterceptTouchEvent and onTouchEvent; every later move is
     * measured from it.
     */
    private float downX;
    private float downY;
    private boolean dragging;

    /**
     * Invalidates on each animation frame so dispatchDraw runs again and the shadow follows the
     * moving content.
     */
    private final ValueAnimator.AnimatorUpdateListener redraw = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    /**
     * Run when a close finishes; it reads menuShowing at that moment, so a menu reopened during
     * the close animation stays visible.
     */
    private final Runnable hideMenuWhenClosed = new Runnable() {
        @Override
        public void run() {
            if (!menuShowing && menu != null) {
                menu.setVisibility(INVISIBLE);
            }
        }
    };

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels, e.g. 144 px at a density of 3.
        marginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        behindWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        setWillNotDraw(false);
    }

    /** The view behind the content; it lies at the left, behindWidth wide. */
    public void setMenu(View view) {
        // Any earlier menu is removed so only one view sits behind the content.
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        // Index 0 puts the menu under the content; its width is behindWidth as of this call, and
        // setBehindWidthRes updates it later.
        addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        // The content is added last so it draws above the menu, then placed to match the current
        // state.
        content = view;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.setTranslationX(menuShowing ? behindWidth : 0);
    }

    /** The menu lies on the left (LEFT, 0), the only side this menu has. */
    public void setMode(int mode) {
    }

    /** TOUCHMODE_MARGIN: drags from the left edge open the menu; FULLSCREEN: drags anywhere; NONE: none. */
    public void setTouchModeAbove(int mode) {
        // Read by canStartDrag only when the menu is closed.
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        // When false, onInterceptTouchEvent takes nothing and onTouchEvent ignores new gestures,
        // but a drag already under way still finishes.
        slidingEnabled = enabled;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        // A new width moves an open menu's content at once, with no animation.
        behindWidth = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            menu.getLayoutParams().width = behindWidth;
            menu.requestLayout();
        }
        if (menuShowing && content != null) {
            content.setTranslationX(behindWidth);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        // The menu is made visible before the content moves so it is revealed as the content
        // slides off it.
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        moveContent(behindWidth, animate);
    }

    public void showContent(boolean animate) {
        // The menu stays visible until hideMenuWhenClosed runs at the end of the move.
        menuShowing = false;
        moveContent(0, animate);
    }

    private void moveContent(float x, boolean animate) {
        // With no content the flag still changes but nothing moves or hides.
        if (content == null) {
            return;
        }
        // Cancels a running move so the new target takes over from the current position.
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(x).setDuration(ANIMATION_MS).setUpdateListener(redraw)
                    .withEndAction(hideMenuWhenClosed);
        } else {
            // Without animation the menu is hidden and the shadow redrawn right away.
            content.setTranslationX(x);
            hideMenuWhenClosed.run();
            invalidate();
        }
    }

    /**
     * Where the content's left edge is drawn; with the menu open and behindWidth 864, 0 + 864 =
     * 864.
     */
    private float contentLeft() {
        return content == null ? 0 : content.getLeft() + content.getTranslationX();
    }

    /**
     * dx is the horizontal distance from the down point. An open menu drags only leftward; a
     * closed one only rightward, from anywhere in FULLSCREEN or, in MARGIN, when the touch went
     * down within marginWidth, e.g. down at x 100 with a margin of 144 passes, at 300 fails.
     */
    private boolean canStartDrag(float dx) {
        if (menuShowing) {
            return dx < 0;
        }
        return dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN
                || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0 && content != null) {
            int left = (int) contentLeft();
            // The shadow sits just left of the content's edge, e.g. edge 864 and width 20 gives
            // 844 to 864; when closed it falls off screen at -20 to 0.
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled or empty, the children get every touch.
        if (!slidingEnabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // While open, a down on the content (x at or past its left edge) is taken, so the
            // content's children never get it; downs on the menu still go to the menu.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu is open the content takes no touches of its own.
                return menuShowing && downX >= contentLeft();
            case MotionEvent.ACTION_MOVE:
                // A move is taken only once it passes the touch slop, is more horizontal than
                // vertical and goes the way canStartDrag allows; from then on the events come to
                // onTouchEvent.
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canStartDrag(dx)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag in progress continues even if sliding was disabled mid-gesture.
        if ((!slidingEnabled && !dragging) || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A down arrives here only when no child took it; the gesture is kept if the menu
                // is open or a rightward drag could open it, so in NONE mode or outside the margin
                // a closed menu lets it go.
                return menuShowing || canStartDrag(1);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canStartDrag(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    // The drag is relative to where the content rested and is clamped to
                    // 0..behindWidth; open at 864 with dx -300 gives 564.
                    float start = menuShowing ? behindWidth : 0;
                    content.animate().cancel();
                    content.setTranslationX(Math.max(0, Math.min(behindWidth, start + dx)));
                    menu.setVisibility(VISIBLE);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Release settles to whichever side is nearer: with behindWidth 864, a
                    // translation above 432 opens the menu, otherwise it closes.
                    if (content.getTranslationX() > behindWidth / 2f) {
                        showMenu(true);
                    } else {
                        showContent(true);
                    }
                } else if (menuShowing && downX >= behindWidth) {
                    showContent(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // menuShowing does not change during a drag, so a cancelled drag returns the
                // content to the state it started from.
                if (dragging) {
                    dragging = false;
                    if (menuShowing) {
                        showMenu(true);
                    } else {
                        showContent(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
