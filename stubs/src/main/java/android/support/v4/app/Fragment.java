// Stand-in for the support library's Fragment: a framework fragment (its Host) is added in its place and hands
// each lifecycle call on to it. A Host that the framework recreates makes a new fragment of the class it saved,
// with the Host's arguments.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain object that hands each call to its framework Host, unlike the library class, which is
 * itself the fragment its manager keeps.
 */
public class Fragment {
    Host host = new Host();

    public Fragment() {
        host.fragment = this;
    }

    /** The framework fragment that a transaction adds; the framework needs it public and static. */
    public static class Host extends android.app.Fragment {
        static final String FRAGMENT_CLASS = "android.support.v4.app.Fragment.class";
        Fragment fragment;

        /** A recreated Host has no fragment yet: onCreate makes it and attaches it. */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (fragment != null) {
                fragment.onAttach(context);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName(savedInstanceState.getString(FRAGMENT_CLASS))
                            .getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                fragment.host = this;
                fragment.onAttach(getContext());
            }
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment.onDetach();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(FRAGMENT_CLASS, fragment.getClass().getName());
            fragment.onSaveInstanceState(outState);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            fragment.onHiddenChanged(hidden);
        }
    }

    /** As in the support library, attaching to an activity also calls onAttach(Activity). */
    public void onAttach(Context context) {
        Activity activity = getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host.setHasOptionsMenu(hasMenu);
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public View getView() {
        return host.getView();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isVisible() {
        return host.isVisible();
    }

    public final FragmentManager getChildFragmentManager() {
        // Wraps the Host's child manager in a new FragmentManager on every call, whereas the
        // library returns the same manager each time.
        return new FragmentManager(host.getChildFragmentManager());
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }
}
