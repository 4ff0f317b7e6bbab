// Stand-in for the support library's DrawerLayout: first child the content, second child a drawer shown on open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the support library's DrawerLayout, the second child is always the drawer, whatever its
 * gravity, and it is shown or hidden at once with no dragging; each change fires the listener
 * synchronously in a fixed order: settling, one slide of 1 or 0, opened or closed, then idle.
 */
public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    private SimpleDrawerListener listener;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = drawer();
        if (drawer != null) {
            drawer.setVisibility(View.GONE);
        }
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setDrawerListener(SimpleDrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(View drawerView) {
        move(drawerView, true);
    }

    public void closeDrawer(View drawerView) {
        move(drawerView, false);
    }

    private void move(View drawerView, boolean open) {
        if ((drawerView.getVisibility() == View.VISIBLE) == open) {
            return;
        }
        drawerView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawerView, open ? 1f : 0f);
            if (open) {
                listener.onDrawerOpened(drawerView);
            } else {
                listener.onDrawerClosed(drawerView);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer();
        if (drawer == null || drawer.getVisibility() != View.VISIBLE) {
            return false;
        }
        int dir = getLayoutDirection();
        int side = Gravity.getAbsoluteGravity(((LayoutParams) drawer.getLayoutParams()).gravity, dir);
        return (side & Gravity.HORIZONTAL_GRAVITY_MASK) == (Gravity.getAbsoluteGravity(gravity, dir) & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View drawer = drawer();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && drawer != null && drawer.getVisibility() == View.VISIBLE
                && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight())) {
            closeDrawer(drawer);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public static class SimpleDrawerListener {

        public void onDrawerOpened(View drawerView) {
        }

        public void onDrawerClosed(View drawerView) {
        }

        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        public void onDrawerStateChanged(int newState) {
        }
    }
}
