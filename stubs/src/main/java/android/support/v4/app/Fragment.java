// Stand-in for the support library's Fragment: a framework Fragment that calls the short-named lifecycle methods.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Q();
    }

    @Override
    public void onResume() {
        super.onResume();
        P();
    }

    @Override
    public void onPause() {
        super.onPause();
        O();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        K();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        M();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        N();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        c(hidden);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Activity activity) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public void b(Bundle savedInstanceState) {
    }

    public void Q() {
    }

    public void P() {
    }

    public void O() {
    }

    public void K() {
    }

    public void M() {
    }

    public void N() {
    }

    public void e(Bundle outState) {
    }

    public void c(boolean hidden) {
    }

    public final FragmentActivity d() {
        return (FragmentActivity) getActivity();
    }

    public final Context k() {
        return getContext();
    }

    public final Bundle i() {
        return getArguments();
    }

    public void m(Bundle args) {
        setArguments(args);
    }

    public void i(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public final Resources u() {
        return getResources();
    }

    public View z() {
        return getView();
    }

    public final String c(int resId) {
        return getString(resId);
    }

    public final boolean C() {
        return isAdded();
    }

    public final boolean I() {
        return isVisible();
    }

    public final k j() {
        return new k(getChildFragmentManager());
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
