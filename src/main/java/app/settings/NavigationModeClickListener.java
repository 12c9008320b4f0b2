/*
 * Handles taps tied to one navigation mode, in two roles fixed by the constructor used. From the
 * add-mode sheet (kind 0) it appends the mode to the saved navigation modes order and closes the
 * sheet. From the navigation settings screen (kind 1) it opens the route options sheet that
 * matches the mode. owner is stored as a plain Fragment and cast back to the type that the kind
 * implies.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

import com.garvobex.galileo.MainActivity;

import java.util.Collection;

import actionsheet.ActionSheetDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.routeoptions.AlternativeOptionsList;
import app.routeoptions.BicycleOptionsList;
import app.routeoptions.CarOptionsList;
import app.routeoptions.GeneralOptionsList;
import app.routeoptions.MotorcycleOptionsList;
import app.routeoptions.PedestrianOptionsList;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.collections.CollectionsKt;

public final class NavigationModeClickListener implements View.OnClickListener {
    /**
     * 0 when built by the SelectionListFragment constructor and 1 when built by the
     * NavigationSettingsFragment one; only the argument order of the two constructors tells them
     * apart.
     */
    public final int kind;
    public final int mode;
    public final androidx.fragment.app.Fragment owner;

    public NavigationModeClickListener(int mode, SelectionListFragment owner) {
        this.kind = 0;
        this.mode = mode;
        this.owner = owner;
    }

    public NavigationModeClickListener(NavigationSettingsFragment owner, int mode) {
        this.kind = 1;
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        androidx.fragment.app.Fragment owner = this.owner;
        int kind = this.kind;
        int mode = this.mode;
        switch (kind) {
            case 0:
                {
                    SelectionListFragment selectionListFragment = (SelectionListFragment) owner;
                    Intrinsics.checkNotNullParameter(selectionListFragment, "this$0");
                    AppSettings appSettings = AppSettings.INSTANCE;
                    // plus appends to the end, so the added mode comes last. It does not check for
                    // duplicates; the add-mode sheet only lists modes not already in the order.
                    appSettings.setNavigationModesOrder(CollectionsKt.plus((Collection) appSettings.getNavigationModesOrder2(), mode));
                    Dialog dialog = selectionListFragment.getDialog();
                    if (dialog instanceof BottomSheetDialog) {
                        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                        if (sheetDialog.getBehavior() == null) {
                            sheetDialog.getBehavior();
                        }
                        boolean hideable = sheetDialog.getBehavior().isHideable();
                    }
                    selectionListFragment.dismiss();
                    return;
                }
            default:
                {
                    NavigationSettingsFragment navigationFragment = (NavigationSettingsFragment) owner;
                    int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                    Intrinsics.checkNotNullParameter(navigationFragment, "this$0");
                    androidx.fragment.app.FragmentActivity host = navigationFragment.getActivity();
                    MainActivity activity;
                    if (host instanceof MainActivity) {
                        activity = (MainActivity) host;
                    } else {
                        activity = null;
                    }
                    // Without a MainActivity host there is no fragment manager to show the sheet
                    // on, so the tap does nothing.
                    if (activity != null) {
                        ActionSheetDialogFragment optionsList;
                        // Mode codes map to sheets: 0 car, 1 bicycle, 2 pedestrian, 6 alternative,
                        // 9 motorcycle, and any other code general; for example, mode 3 fails
                        // every check and gets GeneralOptionsList.
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    if (mode != 6) {
                                        if (mode != 9) {
                                            optionsList = new GeneralOptionsList();
                                        } else {
                                            optionsList = new MotorcycleOptionsList();
                                        }
                                    } else {
                                        optionsList = new AlternativeOptionsList();
                                    }
                                } else {
                                    optionsList = new PedestrianOptionsList();
                                }
                            } else {
                                optionsList = new BicycleOptionsList();
                            }
                        } else {
                            optionsList = new CarOptionsList();
                        }
                        // Shown with the sheet's own tag, which is null for a fragment not yet
                        // added.
                        optionsList.show(activity.getSupportFragmentManager(), optionsList.getTag());
                    }
                    return;
                }
        }
    }
}
