/*
 * Adds a selection mode to a list fragment. Mode 1 is normal browsing, and mode 0 lets the user
 * tick items, select or clear all, and delete them from the adapter. The Edit entry in the options
 * or popup menu calls setSelectionMode(0). Going back, pausing or finishing a delete returns to
 * mode 1, which clears selectedItems. Each mode switch redraws the toolbar and bottom bar through
 * showToolbar and rebinds the list, while subclasses decide through canDelete and isSelectable
 * which items take part.
 */
package app.boarding;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.viewholders.RecyclerViewCell;
import com.garvobex.galileo.views.ToolbarView;

import app.anim.Analytics;
import app.ui.CellAdapter;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import app.ui.details.SwipeDragCallback;
import app.utils.DialogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class BaseSelectionFragment extends BaseListFragment implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {
    /**
     * Equals the mode value for selection mode; the other value this class uses is 1, the normal
     * list state.
     */
    public static final int MODE_EDIT = 0;
    public LinearLayout bottomBar;
    /**
     * Starts in the normal state (1). Within this class only setSelectionMode writes it, so
     * selectedItems is cleared every time it returns to 1.
     */
    public int mode = 1;
    public ImageButton selectAllButton;
    public ImageButton deleteButton;
    public ItemTouchHelper selectionHelper;
    /**
     * Items currently ticked. As a HashSet it holds each item at most once by ListItem equality,
     * which lets select all tell whether anything new was added.
     */
    public final HashSet selectedItems = new HashSet();

    public BaseSelectionFragment(int i, boolean z) {
        super(i, z);
    }

    /**
     * The int argument is ignored: every instance built this way uses the selectable container
     * layout, with false as the second superclass argument.
     */
    public BaseSelectionFragment(int i) {
        this(R.layout.fragment_rv_container_selectable, false);
    }

    public BaseSelectionFragment() {
        this(0);
    }

    /**
     * Filters the selection in deleteSelected; selected items for which it returns false stay in
     * the list.
     */
    public abstract boolean canDelete(ListItem listItem);

    /**
     * Decides which items get a checkbox in selection mode, which ones count for select all, and
     * whether showToolbar shows the Edit button at all.
     */
    public abstract boolean isSelectable(ListItem listItem);

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // 1032: menu item that switches into selection mode
        menu.add(0, 1032, 0, R.string.edit);
        // Every item in the menu routes its clicks to onMenuItemClick, which handles only 1032 and
        // returns false for anything else.
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            menu.getItem(i).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops selection mode, so a selection never survives a pause; the call
        // does nothing when already in mode 1.
        setSelectionMode(1);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        // Without a MainActivity the bottom-bar buttons stay null, and later code checks them for
        // null before use.
        if (mainActivity == null) {
            return;
        }
        // Both buttons are looked up inside bottomBar, so a layout without it leaves both null and
        // their clicks unwired.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottomBar);
        this.bottomBar = linearLayout;
        ImageButton imageButton = linearLayout != null ? (ImageButton) linearLayout.findViewById(R.id.selectAllButton) : null;
        this.selectAllButton = imageButton;
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        LinearLayout linearLayout2 = this.bottomBar;
        ImageButton imageButton2 = linearLayout2 != null ? (ImageButton) linearLayout2.findViewById(R.id.deleteSelectionButton) : null;
        this.deleteButton = imageButton2;
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeDragCallback(mainActivity, this));
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
        this.selectionHelper = itemTouchHelper;
    }

    @Override
    public final void goBack() {
        // In selection mode, Back only leaves selection mode and clears it; a second Back then
        // goes to the superclass.
        if (this.mode == 0) {
            setSelectionMode(1);
        } else {
            super.goBack();
        }
    }

    @Override
    public void showToolbar(boolean z) {
        // Redraws the toolbar and bottom bar for the current mode; setSelectionMode calls it on
        // every switch.
        setToolbarVisible(true, z);
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView == null) {
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        if (this.mode == 1) {
            toolbarView.setupMenuButton(this);
            if (this instanceof SearchView.OnQueryTextListener) {
                toolbarView.setupSearchView((SearchView.OnQueryTextListener) this);
                View searchView = toolbarView.getSearchView();
                if (searchView != null) {
                    searchView.setVisibility(0);
                }
            }
            // Scans adapter items until the first selectable one. If none exists, the Edit button
            // is hidden (8 is GONE, 0 is VISIBLE) and delete is disabled.
            boolean hasSelectable = false;
            Iterator iterator = this.getAdapter().items.iterator();
            while (iterator.hasNext()) {
                if (isSelectable((ListItem) iterator.next())) {
                    hasSelectable = true;
                    break;
                }
            }
            View rightButton = toolbarView.getRightButton();
            if (rightButton != null) {
                rightButton.setVisibility(hasSelectable ? 0 : 8);
            }
            setDeleteEnabled(hasSelectable);
            toolbarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.barBackground));
            toolbarView.getBackButton().setColorFilter(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.barButtonColor));
            View titleView = toolbarView.getTitleView();
            TextView textView = titleView instanceof TextView ? (TextView) titleView : null;
            if (textView != null) {
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text));
            }
        } else {
            View rightButton = toolbarView.getRightButton();
            if (rightButton != null) {
                rightButton.setVisibility(8);
            }
            View view3 = toolbarView.getSearchView();
            if (view3 != null) {
                view3.setVisibility(8);
            }
            // Delete starts disabled here, but when the bottom bar exists, updateSelectionUi below
            // enables it again if items are already selected.
            setDeleteEnabled(false);
            toolbarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.accent_color));
            int n3 = androidx.core.content.ContextCompat.getColor(mainActivity, R.color.colorPrimary);
            toolbarView.getBackButton().setColorFilter(n3);
            View titleView = toolbarView.getTitleView();
            TextView textView = titleView instanceof TextView ? (TextView) titleView : null;
            if (textView != null) {
                textView.setTextColor(n3);
            }
        }
        LinearLayout bottomBar = this.bottomBar;
        if (bottomBar != null) {
            if (this.mode == 1) {
                // Normal mode resets the bar to its rest position and animates it down by its own
                // height, passing bottomBar to the completion object given to animateTo.
                bottomBar.setTranslationY(0.0f);
                Analytics.animateTo(bottomBar, mainActivity.getResources().getDimension(R.dimen.bottom_bar_height), new androidx.lifecycle.l0_2(4, bottomBar));
            } else {
                // Selection mode shows the bar one toolbar height below rest and animates it up to
                // 0, then syncs the button states with the current selection.
                bottomBar.setVisibility(0);
                bottomBar.setTranslationY(mainActivity.getResources().getDimension(R.dimen.toolbar_height));
                Analytics.animateTo(bottomBar, 0.0f, null);
                updateSelectionUi(mainActivity);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.selectAllButton) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity == null) {
                return;
            }
            // Adds every selectable item; n becomes 1 only when some add returned true, meaning
            // that item was not yet selected. For example, with 3 selectable items and 1 selected,
            // 2 are added and kept; with all 3 selected nothing is added, so the set is cleared.
            Iterator iterator = this.getAdapter().items.iterator();
            int n = 0;
            while (iterator.hasNext()) {
                ListItem listItem = (ListItem) iterator.next();
                if (isSelectable(listItem) && this.selectedItems.add(listItem)) {
                    n = 1;
                }
            }
            // nothing new was selected, so the button acts as "deselect all"
            if (n == 0) {
                this.selectedItems.clear();
            }
            this.updateSelectionUi(mainActivity);
            // Full rebind so every visible cell's checkbox reflects the new set.
            this.getAdapter().notifyDataSetChanged();
            return;
        }
        if (id == R.id.deleteSelectionButton) {
            this.deleteSelected();
        } else if (id == R.id.btnMenu) {
            // The toolbar menu button offers the same Edit entry (1032) as the options menu, in a
            // popup anchored to the button.
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            Menu menu = popupMenu.getMenu();
            menu.add(0, 1032, 0, R.string.edit);
            if (popupMenu.getMenu().size() != 0) {
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // 1032 is the Edit entry from either menu; returning false leaves other items to other
        // handlers.
        if (menuItem.getItemId() == 1032) {
            this.setSelectionMode(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(RecyclerViewCell recyclerViewCell, ListItem listItem) {
        // Returns true only when the cell has been set up for selection mode. In normal mode the
        // cell is left as is, except that a cell whose extras key 12 holds the arrange icon gets a
        // CellTouchListener on its second accessory icon; false is returned either way.
        boolean selectable = isSelectable(listItem);
        if (this.mode == 1) {
            if (Objects.equals(listItem.extras.get(12), R.drawable.ic_arrange)) {
                recyclerViewCell.getAccessory2IconView().setOnTouchListener(new CellTouchListener(this, recyclerViewCell));
            }
            return false;
        }
        // In selection mode, items that are neither selectable nor have an extra action are left
        // untouched.
        if (!selectable && !hasExtraAction(listItem)) {
            return false;
        }
        DialogUtils.bindToRecyclerViewCell(recyclerViewCell, listItem);
        // Clicks on the cell are routed to ActionClickListener with action 12 and this item.
        recyclerViewCell.setOnClickListener(new ActionClickListener(this, 12, listItem));
        // Selectable cells show a checked or blank box based on selectedItems and lose their
        // second accessory icon; the other cells lose both accessories.
        if (selectable) {
            recyclerViewCell.setAccessory(
                this.selectedItems.contains(listItem) ?
                R.drawable.ic_check_box :
                R.drawable.ic_check_box_blank, 0, null);
            recyclerViewCell.setAccessory2Icon(0, null);
        } else {
            recyclerViewCell.setAccessory(null, 0, null);
            recyclerViewCell.setAccessory2Icon(0, null);
        }
        return true;
    }

    /**
     * Subclass hook that lets a non-selectable item still be set up by onItemLongClick in
     * selection mode; it defaults to false.
     */
    public boolean hasExtraAction(ListItem listItem) {
        return false;
    }

    /**
     * Hook for subclasses: whether the cell can be dragged; onItemMoved decides whether a drag
     * moves it.
     */
    public boolean isMovable(ListItem listItem) {
        return true;
    }

    public void onSelectionChanged() {
    }

    /**
     * Removes each selected item that canDelete allows, looking up its current index in the
     * adapter. It then leaves selection mode, which also empties selectedItems, including items
     * that canDelete refused.
     */
    public void deleteSelected() {
        Iterator iterator = this.selectedItems.iterator();
        while (iterator.hasNext()) {
            ListItem listItem = (ListItem) iterator.next();
            if (!this.canDelete(listItem)) continue;
            CellAdapter cellAdapter = this.getAdapter();
            cellAdapter.removeItem(cellAdapter.items.indexOf(listItem));
        }
        setSelectionMode(1);
    }

    /**
     * Enables the bottom bar's delete button; in selection mode updateSelectionUi then sets it
     * from the selection.
     */
    public final void setDeleteEnabled(boolean enabled) {
        if (this.deleteButton != null) {
            this.deleteButton.setEnabled(enabled);
        }
    }

    /**
     * Decides whether a drag actually moves an item; the default returns false, so nothing moves
     * unless a subclass overrides it.
     */
    public boolean onItemMoved(int n, int n2) {
        return false;
    }

    public final void setSelectionMode(int mode) {
        // A call with the current mode does nothing, so onPause, goBack and deleteSelected can
        // call it without checking first.
        if (this.mode == mode) return;
        this.mode = mode;
        // Leaving selection empties the set; entering keeps whatever the set holds.
        if (mode == 1) {
            this.selectedItems.clear();
        }
        showToolbar(true);
        this.getAdapter().notifyDataSetChanged();
    }

    public final void toggleItemSelection(ListItem listItem) {
        // Ignored outside selection mode or for null. Otherwise it flips the item's membership,
        // rebinds only that row, then refreshes the delete and select-all buttons.
        if (this.mode == 0 && listItem != null) {
            FragmentActivity fragmentActivity = getActivity();
            MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
            if (mainActivity == null) {
                return;
            }
            if (this.selectedItems.contains(listItem)) {
                this.selectedItems.remove(listItem);
            } else {
                this.selectedItems.add(listItem);
            }
            getAdapter().refreshItem(listItem);
            updateSelectionUi(mainActivity);
        }
    }

    public final void updateSelectionUi(MainActivity mainActivity) {
        // Delete is enabled and accent-tinted when at least one item is selected; otherwise it is
        // disabled and tinted inactive.
        int selectedCount = selectedItems.size();
        boolean hasChange = false;
        if (this.deleteButton != null) {
            this.deleteButton.setEnabled(selectedCount > 0);
        }
        ImageButton imageButton = this.deleteButton;
        if (imageButton != null) {
            int color = androidx.core.content.ContextCompat.getColor(mainActivity, selectedCount > 0 ? R.color.accent_color : R.color.inactive_item_dark);
            imageButton.setColorFilter(color);
        }
        // hasChange is true when some selectable item is still unselected, which shows the
        // select_all icon. For example, 3 selectable items with 2 selected shows select_all, and
        // with all 3 selected it shows deselect_all, matching what a click on the button then
        // does.
        for (ListItem listItem : (List<ListItem>) this.getAdapter().items) {
            if (!isSelectable(listItem) || this.selectedItems.contains(listItem)) continue;
            hasChange = true;
            break;
        }
        ImageButton imageButton2 = this.selectAllButton;
        if (imageButton2 != null) {
            ImageView imageView2 = (ImageView) imageButton2;
            imageView2.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(mainActivity,
                    hasChange ? R.drawable.select_all : R.drawable.deselect_all));
        }
    }
}
