/*
 * View holder for the folder statistics cell, showing how many of the presenter's folder bookmarks
 * and tracks are visible out of their totals. The constructor looks up every required child view
 * and throws, naming the first missing one. bind writes both counts, and tapping either count
 * opens a popup menu whose choices go to a MenuItemClickHandler built from the presenter, the
 * tapped view and the activity. Both bind and onClick do nothing when the presenter's fragment is
 * not hosted by MainActivity.
 */
package app.ui.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;

import app.databinding.CellFolderStatsBinding;
import app.ui.ItemViewHolder;
import app.ui.ListItem;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelFolder;

import java.util.Locale;

public final class FolderVisibilityHolder extends ItemViewHolder implements View.OnClickListener {
    public static final int DEFAULT;
    public final FolderInfoPresenter fragment;
    public final CellFolderStatsBinding viewBinding;

    static {
        DEFAULT = 0;
    }

    public FolderVisibilityHolder(FolderInfoPresenter folderInfoPresenter, View view) {
        super(view);
        this.fragment = folderInfoPresenter;
        // id always holds the view currently being looked up, so a failed lookup leaves it naming
        // that view; for example, if icon_tracks is missing, the chain exits with id equal to
        // R.id.icon_tracks.
        int id = R.id.guideline;
        Guideline guideline = (Guideline) view.findViewById(R.id.guideline);
        if (guideline != null) {
            id = R.id.icon_markers;
            ImageView iconMarkers = (ImageView) view.findViewById(R.id.icon_markers);
            if (iconMarkers != null) {
                id = R.id.icon_tracks;
                ImageView iconTracks = (ImageView) view.findViewById(R.id.icon_tracks);
                if (iconTracks != null) {
                    id = R.id.label_markers;
                    TextView labelMarkers = (TextView) view.findViewById(R.id.label_markers);
                    if (labelMarkers != null) {
                        id = R.id.label_tracks;
                        TextView labelTracks = (TextView) view.findViewById(R.id.label_tracks);
                        if (labelTracks != null) {
                            // The root view must be a ConstraintLayout; any other type makes this
                            // cast throw ClassCastException.
                            ConstraintLayout layout = (ConstraintLayout) view;
                            id = R.id.text_markers;
                            TextView textMarkers = (TextView) view.findViewById(R.id.text_markers);
                            if (textMarkers != null) {
                                id = R.id.text_tracks;
                                TextView textTracks = (TextView) view.findViewById(R.id.text_tracks);
                                if (textTracks != null) {
                                    // The binding is created only once all seven views are found,
                                    // so it is never partly filled.
                                    this.viewBinding = new CellFolderStatsBinding(guideline, iconMarkers, iconTracks, labelMarkers, labelTracks, textMarkers, textTracks);
                                    // Only the two count texts react to taps; labels and icons do
                                    // not.
                                    textMarkers.setOnClickListener(this);
                                    textTracks.setOnClickListener(this);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of the id left by the chain
        // goes into the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity fragmentActivity = this.fragment.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        // The menu is anchored to the tapped count, and the same view is handed to the click
        // handler along with the presenter.
        PopupMenu popupMenu = new PopupMenu(mainActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.visibility_items_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this.fragment, view, mainActivity));
        popupMenu.show();
    }

    @Override
    public final void bind(ListItem listItem) {
        FragmentActivity fragmentActivity = this.fragment.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        ModelFolder item = this.fragment.getItem();
        if (item == null) {
            return;
        }
        ModelFolder.InnerItemsInfo innerItemsInfo = item.getInnerItemsInfo();
        TextView textView = this.viewBinding.markersText;
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        Locale locale = Locale.US;
        String string = mainActivity.getString(R.string.visible);
        Object[] objArr = new Object[3];
        // The visible count comes from the folder's counter while the total is the size of its
        // bookmark list; with 3 of 5 visible the text is "3/5 " followed by the visible string.
        objArr[0] = Integer.valueOf(innerItemsInfo.getVisibleBookmarks());
        objArr[1] = Integer.valueOf(innerItemsInfo.getBookmarks().size());
        objArr[2] = string;
        String format = String.format(locale, "%d/%d %s", objArr);
        textView.setText(format);
        TextView textView2 = (TextView) this.viewBinding.tracksText;
        String string2 = mainActivity.getString(R.string.visible);
        // Tracks use the same "%d/%d %s" pattern, built from the visible-track count and the size
        // of the track list.
        String format2 = String.format(locale, "%d/%d %s", new Object[]{Integer.valueOf(innerItemsInfo.getVisibleTracks()), Integer.valueOf(innerItemsInfo.getTracks().size()), string2});
        textView2.setText(format2);
    }
}
