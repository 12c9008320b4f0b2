package app.map;

import com.garvobex.galileo.R;

import app.analytics.Analytics;

/**
 * Weight units that take their label from Analytics.unitLabel and, through getCount, return each
 * unit's string resource id for its short name.
 */
public enum WeightUnit implements SearchItem {
    MetricTonn,
    Pound;

    @Override
    public String getLabel() {
        return Analytics.unitLabel(this);
    }

    @Override
    public int getCount() {
        switch (this) {
            case MetricTonn:
                return R.string.tonn;
            case Pound:
                return R.string.lb;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
