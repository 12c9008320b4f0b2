/*
 * RecyclerView row that shows a track's altitude or elevation chart. When the ChartsHelper has
 * neither, it shows a prompt to download the maps that would supply elevation. The constructor
 * binds the layout views and sends both clickable views to onClick. bind picks the mode and
 * registers with ObserverRegistry only in prompt mode, where onResult refreshes the download
 * button. The missingMaps list built in bind is shared by onClick, which queues each map for
 * download, and by onResult.
 */
package app.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.charts.ChartsFragment;
import app.databinding.ElevationChartBinding;
import app.ui.ItemViewHolder;
import app.ui.ListItem;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.ChartsHelper;
import com.garvobex.galileo.views.ElevationDownloadButton;
import com.github.mikephil.charting.charts.LineChart;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ElevationItemViewHolder extends ItemViewHolder implements View.OnClickListener, ResultCallback {
    /**
     * Only assigned once all six views are found; otherwise the constructor throws.
     */
    public final ElevationChartBinding uboElevationChartBinding;
    public final ChartsHelper chartsHelper;
    /**
     * Stays null until bind runs in prompt mode; while null, the download click does nothing.
     */
    public ArrayList missingMaps;

    public ElevationItemViewHolder(ChartsHelper helper, View view) {
        super(view);
        this.chartsHelper = helper;
        // id always holds the view currently being looked up, so the exception names the first
        // missing one. For example, if the chart is absent, id is R.id.chart when the checks fall
        // through.
        int id = R.id.btnDetails;
        TextView btnDetails = (TextView) view.findViewById(R.id.btnDetails);
        if (btnDetails != null) {
            id = R.id.chart;
            LineChart chart = (LineChart) view.findViewById(R.id.chart);
            if (chart != null) {
                id = R.id.downloadBg;
                ImageView downloadBg = (ImageView) view.findViewById(R.id.downloadBg);
                if (downloadBg != null) {
                    id = R.id.downloadButton;
                    View downloadButton = (ElevationDownloadButton) view.findViewById(R.id.downloadButton);
                    if (downloadButton != null) {
                        id = R.id.downloadTitle;
                        TextView downloadTitle = (TextView) view.findViewById(R.id.downloadTitle);
                        if (downloadTitle != null) {
                            id = R.id.title;
                            TextView title = (TextView) view.findViewById(R.id.title);
                            if (title != null) {
                                // The root view is cast to ConstraintLayout, so the layout's root
                                // must be one.
                                this.uboElevationChartBinding = new ElevationChartBinding((ConstraintLayout) view, btnDetails, chart, downloadBg, downloadButton, downloadTitle, title);
                                btnDetails.setOnClickListener(this);
                                downloadButton.setOnClickListener(this);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        Context context = view.getContext();
        MainActivity mainActivity = null;
        // Fragments and downloads go through MainActivity, so in any other context both clicks do
        // nothing.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        if (mainActivity != null) {
            if (view.getId() == R.id.btnDetails) {
                ChartsHelper helper = this.chartsHelper;
                // This guard gives first() below an element to return. With no available series
                // the details button has no effect.
                if (!helper.availableSeries.isEmpty()) {
                    ChartsFragment chartsFragment = new ChartsFragment();
                    chartsFragment.chartsHelper = helper;
                    chartsFragment.availTypes = helper.availableSeries;
                    // The charts screen opens on the first available series.
                    chartsFragment.selectedType = ((Number) CollectionsKt.first(chartsFragment.availTypes)).intValue();
                    chartsFragment.updateTitleAndChart();
                    chartsFragment.updateTrack(true);
                    // The fragment's helper, types, title and track are all set before addFragment
                    // shows it.
                    mainActivity.addFragment(chartsFragment);
                }
            } else if (view.getId() == R.id.downloadButton) {
                ArrayList<GLMapInfo> arrayList = this.missingMaps;
                if (arrayList != null) {
                    for (GLMapInfo info : arrayList) {
                        // Each map is passed to the download controller on its own, with the same
                        // mode argument.
                        mainActivity.getDownloadController().prepareDownload(info, 4);
                    }
                }
            }
        }
    }

    @Override
    public final void bind(ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "item");
        Context context = this.itemView.getContext();
        MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
        if (mainActivity != null) {
            ChartsHelper helper = this.chartsHelper;
            // Prompt mode is used only when the track has neither altitude nor elevation data.
            if (!helper.getHaveAltitude() && !helper.getHaveElevation()) {
                ObserverRegistry.addObserver(this);
                ArrayList arrayList = new ArrayList();
                for (long mapId : helper.getMissingMaps()) {
                    GLMapInfo info = GLMapManager.GetMapWithID(mapId);
                    // Map IDs that GLMapManager does not know return null and are dropped, so the
                    // list can be shorter than getMissingMaps().
                    if (info != null) {
                        arrayList.add(info);
                    }
                }
                this.missingMaps = arrayList;
                ((ElevationDownloadButton) this.uboElevationChartBinding.downloadButton).updateDownloadState(mainActivity, arrayList);
                ((TextView) this.uboElevationChartBinding.title).setText(R.string.elevation);
                // 8 is View.GONE and 0 is View.VISIBLE. Prompt mode hides the chart views and
                // shows the download views.
                this.uboElevationChartBinding.btnDetails.setVisibility(8);
                ((LineChart) this.uboElevationChartBinding.chart).setVisibility(8);
                ((ImageView) this.uboElevationChartBinding.downloadBg).setVisibility(0);
                ((TextView) this.uboElevationChartBinding.downloadTitle).setVisibility(0);
                ((ElevationDownloadButton) this.uboElevationChartBinding.downloadButton).setVisibility(0);
                return;
            } else {
                // In chart mode the holder deregisters, so download events no longer reach a
                // hidden button.
                ObserverRegistry.removeObserver(this);
                this.uboElevationChartBinding.btnDetails.setVisibility(0);
                ((LineChart) this.uboElevationChartBinding.chart).setVisibility(0);
                ((ImageView) this.uboElevationChartBinding.downloadBg).setVisibility(8);
                ((TextView) this.uboElevationChartBinding.downloadTitle).setVisibility(8);
                ((ElevationDownloadButton) this.uboElevationChartBinding.downloadButton).setVisibility(8);
                // Altitude is checked first, so a track with both kinds of data gets the altitude
                // chart. The two configureChart calls differ only in their fourth argument.
                if (helper.getHaveAltitude()) {
                    ((TextView) this.uboElevationChartBinding.title).setText(R.string.altitude);
                    LineChart lineChart = (LineChart) this.uboElevationChartBinding.chart;
                    Intrinsics.checkNotNullExpressionValue(lineChart, "chart");
                    this.chartsHelper.configureChart(mainActivity, lineChart, 0, 2, false);
                    return;
                } else if (helper.getHaveElevation()) {
                    ((TextView) this.uboElevationChartBinding.title).setText(R.string.elevation);
                    LineChart lineChart2 = (LineChart) this.uboElevationChartBinding.chart;
                    Intrinsics.checkNotNullExpressionValue(lineChart2, "chart");
                    this.chartsHelper.configureChart(mainActivity, lineChart2, 0, 1, false);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public final void onResult(int event, Object obj) {
        // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound. It deregisters
        // itself instead of touching views.
        if (getBindingAdapterPosition() == -1) {
            ObserverRegistry.removeObserver(this);
            return;
        }
        Context context = this.itemView.getContext();
        MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
        // Only event 12 refreshes the button's download state; other events are ignored.
        if (mainActivity != null && event == 12) {
            ((ElevationDownloadButton) this.uboElevationChartBinding.downloadButton).updateDownloadState(mainActivity, this.missingMaps);
        }
    }
}
