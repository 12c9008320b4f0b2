/*
 * Shows two slider rows, accuracy and distance, each reached through a nested DetailsBinding whose
 * first member is the SeekBar, second the title text and third the value text. The constructor
 * resolves both child views, loads the saved filters into a single TrackExtraSettings and
 * registers itself as listener on both sliders. bind fills the titles and value texts and then
 * positions the sliders. Both directions of conversion go through Common helpers on a 0 to 1
 * fraction, scaled to the slider range of 1000 and inverted as 1000 minus the fraction times 1000.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvobex.galileo.R;
import com.garvobex.galileo.models.TrackExtraSettings;
import com.garvobex.galileo.utils.Common;

import app.map.AppSettings;
import app.map.UnitFormatter;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import binding.DetailsBinding;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

/**
 * Binds the accuracy and distance filter sliders; it reads the saved filters once when built and
 * writes each slider change made by the user straight back to settings.
 */
public final class TrackStyleHolder extends ItemViewHolder implements SeekBar.OnSeekBarChangeListener {
    public final DetailsBinding bindings;
    public final TrackExtraSettings extraSettings;

    public TrackStyleHolder(View view) {
        super(view);

        // missingId follows the lookup in progress, so the exception below names the first view
        // that was not found.
        int missingId = R.id.accuracyThreshold;
        View accuracyView = view.findViewById(R.id.accuracyThreshold);
        if (accuracyView != null) {
            DetailsBinding accuracyBinding = DetailsBinding.bind(accuracyView);
            missingId = R.id.distanceThreshold;
            View distanceView = view.findViewById(R.id.distanceThreshold);
            if (distanceView != null) {
                DetailsBinding distanceBinding = DetailsBinding.bind(distanceView);
                LinearLayout linearLayout = (LinearLayout) view;
                // The outer binding holds the accuracy row as first and the distance row as
                // second; every later cast relies on this order.
                this.bindings = new DetailsBinding(linearLayout, accuracyBinding, distanceBinding, linearLayout, 14);

                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty[] properties = AppSettings.properties;
                // Accuracy is read from properties[65] and distance from properties[64], the same
                // indexes onProgressChanged writes to.
                this.extraSettings = new TrackExtraSettings(
                        AppSettings.readInt(AppSettings.defaultTrackAccuracyFilterSetting, appSettings, properties[65]),
                        AppSettings.readInt(AppSettings.defaultTrackDistanceFilterSetting, appSettings, properties[64])
                );

                ((SeekBar) ((DetailsBinding) this.bindings.first).first).setMax(1000);
                ((SeekBar) ((DetailsBinding) this.bindings.second).first).setMax(1000);
                ((SeekBar) ((DetailsBinding) this.bindings.first).first).setOnSeekBarChangeListener(this);
                ((SeekBar) ((DetailsBinding) this.bindings.second).first).setOnSeekBarChangeListener(this);
                return;
            }
        }
        // Reached when either view is missing; the accuracy view is checked first.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Also runs for setProgress calls made in bind, but those have fromUser false and are
     * ignored, so only changes made by the user are saved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        if (!fromUser) {
            return;
        }
        SeekBar accuracySeekBar = (SeekBar) ((DetailsBinding) this.bindings.first).first;
        TrackExtraSettings trackExtraSettings = this.extraSettings;
        // Sliders are inverted: the right end is the loosest filter
        if (seekBar == accuracySeekBar) {
            // Example: progress 250 gives (1000 - 250) / 1000 = 0.75, which is passed to
            // accuracySliderToValue. What gets saved is the int getAccuracyFilter returns
            // afterwards, not the raw slider position.
            trackExtraSettings.setAccuracyFilter(Common.INSTANCE.accuracySliderToValue((float) (1000 - progress) / 1000));
            ((TextView) ((DetailsBinding) this.bindings.first).third).setText(trackExtraSettings.isAccuracyFilterOFF() ? seekBar.getResources().getString(R.string.off) : UnitFormatter.formatLength(trackExtraSettings.getAccuracyFilter()));
            AppSettings appSettings = AppSettings.INSTANCE;
            int accuracyFilter = trackExtraSettings.getAccuracyFilter();
            appSettings.getClass();
            // The value is written on every user change, including each position passed while
            // dragging.
            AppSettings.writeInt(AppSettings.defaultTrackAccuracyFilterSetting, appSettings, AppSettings.properties[65], accuracyFilter);
        } else if (seekBar == ((SeekBar) ((DetailsBinding) this.bindings.second).first)) {
            trackExtraSettings.setDistanceFilter(Common.INSTANCE.distanceSliderToValue((float) (1000 - progress) / 1000));
            ((TextView) ((DetailsBinding) this.bindings.second).third).setText(trackExtraSettings.isDistanceFilterOFF() ? seekBar.getResources().getString(R.string.off) : UnitFormatter.formatLength(trackExtraSettings.getDistanceFilter()));
            AppSettings appSettings2 = AppSettings.INSTANCE;
            int distanceFilter = trackExtraSettings.getDistanceFilter();
            appSettings2.getClass();
            AppSettings.writeInt(AppSettings.defaultTrackDistanceFilterSetting, appSettings2, AppSettings.properties[64], distanceFilter);
        }
    }

    /**
     * No work happens at the start or end of a drag; saving happens on each progress change
     * instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void bind(ListItem item) {
        String formatLength;
        Intrinsics.checkNotNullParameter(item, "item");
        Context context = this.itemView.getContext();
        // Without a context, nothing is updated and the sliders keep their previous positions.
        if (context == null) {
            return;
        }
        ((TextView) ((DetailsBinding) this.bindings.first).second).setText(context.getString(R.string.accuracy_threshold));
        ((TextView) ((DetailsBinding) this.bindings.second).second).setText(context.getString(R.string.distance_thrashold));

        TextView textView = (TextView) ((DetailsBinding) this.bindings.first).third;
        TrackExtraSettings trackExtraSettings = this.extraSettings;
        if (trackExtraSettings.isAccuracyFilterOFF()) {
            formatLength = context.getString(R.string.off);
        } else {
            Locale locale = UnitFormatter.usLocale;
            formatLength = UnitFormatter.formatLength(trackExtraSettings.getAccuracyFilter());
        }
        textView.setText(formatLength);

        TextView textView2 = (TextView) ((DetailsBinding) this.bindings.second).third;
        if (trackExtraSettings.isDistanceFilterOFF()) {
            formatLength = context.getString(R.string.off);
        } else {
            Locale locale2 = UnitFormatter.usLocale;
            formatLength = UnitFormatter.formatLength(trackExtraSettings.getDistanceFilter());
        }
        textView2.setText(formatLength);

        ProgressBar progressBar = (SeekBar) ((DetailsBinding) this.bindings.first).first;
        Common common = Common.INSTANCE;
        // Example: a fraction of 0.75 from accuracySliderFromValue gives progress 1000 - 750 =
        // 250, the inverse of onProgressChanged. The int cast truncates, so 0.7499 gives 749 and
        // progress 251.
        progressBar.setProgress(1000 - ((int) (common.accuracySliderFromValue(trackExtraSettings.getAccuracyFilter()) * 1000)));
        ((SeekBar) ((DetailsBinding) this.bindings.second).first).setProgress(1000 - ((int) (common.distanceSliderFromValue(trackExtraSettings.getDistanceFilter()) * 1000)));
    }
}
