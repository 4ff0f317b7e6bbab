// Stand-in for the support library's DrawerLayout: first child the content, second child a drawer shown on open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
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

    public void k(View drawerView) {
        move(drawerView, true);
    }

    public void a(View drawerView) {
        move(drawerView, false);
    }

    private void move(View drawerView, boolean open) {
        if ((drawerView.getVisibility() == View.VISIBLE) == open) {
            return;
        }
        drawerView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.a(2);
            listener.a(drawerView, open ? 1f : 0f);
            if (open) {
                listener.a(drawerView);
            } else {
                listener.b(drawerView);
            }
            listener.a(0);
        }
    }

    public boolean d(int gravity) {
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
            a(drawer);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public static class SimpleDrawerListener {

        public void a(View drawerView) {
        }

        public void b(View drawerView) {
        }

        public void a(View drawerView, float slideOffset) {
        }

        public void a(int newState) {
        }
    }
}
