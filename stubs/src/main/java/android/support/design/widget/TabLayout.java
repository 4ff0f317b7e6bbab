// Stand-in for the support library's TabLayout: each child view declared in the layout is a tab, selected by a click.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> tabs = new ArrayList<Tab>();
    private final ArrayList<d_2> listeners = new ArrayList<d_2>();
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

    public Tab b(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void a(d_2 listener) {
        listeners.add(listener);
    }

    void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
        }
        tab.view.setSelected(true);
        for (d_2 listener : new ArrayList<d_2>(listeners)) {
            if (old == tab) {
                listener.a(tab);
            } else {
                if (old != null) {
                    listener.b(old);
                }
                listener.c(tab);
            }
        }
    }

    public static class g {
        final TabLayout parent;
        final int position;
        View view;
        int icon;

        g(TabLayout parent, int position, View view) {
            this.parent = parent;
            this.position = position;
            bind(view);
        }

        private void bind(final View view) {
            this.view = view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.select((Tab) g.this);
                }
            });
        }

        public g a(int layoutId) {
            View custom = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            custom.setSelected(view.isSelected());
            parent.removeViewAt(position);
            parent.addView(custom, position, view.getLayoutParams());
            bind(custom);
            if (icon != 0) {
                b(icon);
            }
            return this;
        }

        public g b(int iconId) {
            icon = iconId;
            View image = view instanceof ImageView ? view : view.findViewById(android.R.id.icon);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageResource(iconId);
            }
            return this;
        }

        public int c() {
            return position;
        }
    }

    public static class Tab extends g {
        Tab(TabLayout parent, int position, View view) {
            super(parent, position, view);
        }
    }

    public interface d_2 {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);
    }
}
