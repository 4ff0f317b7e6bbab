// Stand-in for the support library's TabLayout: each child view declared in the layout is a tab, selected by a click.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Extends LinearLayout and makes each inflated child view a tab, unlike the library class, which
 * is a HorizontalScrollView that builds its own tab views.
 */
public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> tabs = new ArrayList<Tab>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            tabs.add(new Tab(this, i, getChildAt(i)));
        }
        if (!tabs.isEmpty()) {
            selected = tabs.get(0);
            selected.view.setSelected(true);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
        }
        tab.view.setSelected(true);
        for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
            if (old == tab) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(tab);
            }
        }
    }

    public static class Tab {
        final TabLayout parent;
        final int position;
        View view;
        int icon;

        Tab(TabLayout parent, int position, View view) {
            this.parent = parent;
            this.position = position;
            bind(view);
        }

        private void bind(final View view) {
            this.view = view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.select(Tab.this);
                }
            });
        }

        public Tab setCustomView(int layoutId) {
            View custom = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            custom.setSelected(view.isSelected());
            parent.removeViewAt(position);
            parent.addView(custom, position, view.getLayoutParams());
            bind(custom);
            if (icon != 0) {
                setIcon(icon);
            }
            return this;
        }

        public Tab setIcon(int iconId) {
            icon = iconId;
            View image = view instanceof ImageView ? view : view.findViewById(android.R.id.icon);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageResource(iconId);
            }
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabReselected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabSelected(Tab tab);
    }
}
