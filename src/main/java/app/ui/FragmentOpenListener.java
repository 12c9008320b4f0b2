/*
 * On click, shows a SelectionListFragment for the stored id through the activity's support
 * fragment manager, but only when the view's context is a BaseActivity; otherwise the click is
 * ignored.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.actions.BaseActivity;

import app.settings.SelectionListFragment;

public final class FragmentOpenListener implements View.OnClickListener {
    /**
     * Passed unchanged to each new SelectionListFragment.
     */
    public final int id;

    public FragmentOpenListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        FragmentActivity activity;
        if (context instanceof BaseActivity)
            activity = (BaseActivity) context;
        else activity = null;
        if (activity != null) {
            SelectionListFragment fragment = new SelectionListFragment(this.id);
            fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
        }
    }
}
