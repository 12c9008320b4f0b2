/*
 * Shows the migrations layout with no onboarding step; showToolbar ignores its argument and calls
 * setToolbarVisible(false, false).
 */
package app.boarding;

import com.garvobex.galileo.R;

public final class MigrationsBoardingFragment extends BaseFragment {
    public MigrationsBoardingFragment() {
        super(R.layout.fragment_migrations, false);
    }

    @Override
    public void showToolbar(boolean visible) {
        setToolbarVisible(false, false);
    }
}
