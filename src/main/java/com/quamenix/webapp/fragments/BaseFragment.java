/*
 * Support-library fragment base that gives subclasses a helper for starting activities and
 * declares two abstract hooks each subclass must implement. Both openActivity overloads end in the
 * two-argument one.
 */
package com.quamenix.webapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * @description fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Activity act = getActivity();
        // getActivity is null when the fragment is detached; the launch is then skipped silently.
        if (act != null) {
            Intent intent = new Intent(act, pClass);
            // A null bundle adds no extras.
            if (pBundle != null) {
                intent.putExtras(pBundle);
            }
            startActivity(intent);
        }
    }

    protected abstract void findViewById(View v);

    protected abstract void initView();
}
