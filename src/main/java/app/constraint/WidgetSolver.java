/*
 * Base for per-orientation layout solvers attached to a LayoutWidget. Each solver owns start and
 * end ResolutionAnchor nodes and a ResolutionDimension, linked into a graph in which a node's
 * targets are the nodes it reads and its dependents are the nodes that read it. Static helpers map
 * a LayoutAnchor's target to an anchor on the target widget's horizontal or vertical run. Once
 * both targets are resolved, resolveMatchConstraint works out the size and then places the start
 * and end anchors.
 */
package app.constraint;

import app.anchor.AnchorTypes;
import app.layout.DimensionBehaviour;
import app.layout.LayoutAnchor;
import app.layout.LayoutWidget;

public abstract class WidgetSolver implements Solver {
    public final ResolutionDimension resolvedDimension = new ResolutionDimension(this);
    public final ResolutionAnchor startAnchor = new ResolutionAnchor(this);

    public final ResolutionAnchor endAnchor = new ResolutionAnchor(this);
    public int dimensionValue = 0;
    public boolean resolved = false;
    /**
     * Read by resolveMatchConstraint: 0 fills the space between targets, 1 uses the wrap size
     * capped by that space, 2 takes a percent of the parent, 3 follows the dimension ratio.
     */
    public int matchConstraintMode;
    public LayoutWidget widget;
    public WidgetRun parentRun;

    public int kind = 1;

    public DimensionBehaviour dimensionBehaviour;

    public WidgetSolver(LayoutWidget widget) {
        this.widget = widget;
    }

    /**
     * Sets a fixed margin for node, overwriting any earlier one, and registers node as a dependent
     * of target so changes to target reach it.
     */
    public static void addTarget(ResolutionAnchor node, ResolutionAnchor target, int margin) {
        node.targets.add(target);
        node.margin = margin;
        target.dependents.add(node);
    }

    /**
     * Type index 1 or 3 maps to the start or end of the target owner's horizontal run, 2 or 4 to
     * the start or end of its vertical run, and 5 to the vertical run's baseline. No target or any
     * other index gives null.
     */
    public static ResolutionAnchor getTarget(LayoutAnchor anchor) {
        LayoutAnchor target = anchor.target;
        if (target == null) {
            return null;
        } else {
            LayoutWidget owner = target.owner;
            switch (AnchorTypes.indexOf(target.type)) {
                case 1:
                    return owner.horizontalRun.startAnchor;
                case 2:
                    return owner.verticalRun.startAnchor;
                case 3:
                    return owner.horizontalRun.endAnchor;
                case 4:
                    return owner.verticalRun.endAnchor;
                case 5:
                    return owner.verticalRun.baseline;
                default:
                    return null;
            }
        }
    }

    /**
     * The run is picked by orientation (0 horizontal, otherwise vertical), and then indices 1 and
     * 2 both give its start and 3 and 4 its end. The baseline index and any other index give null.
     */
    public static ResolutionAnchor getOrientedTarget(LayoutAnchor anchor, int orientation) {
        LayoutAnchor target = anchor.target;
        if (target == null) {
            return null;
        } else {
            LayoutWidget owner = target.owner;
            WidgetSolver run;
            if (orientation == 0) {
                run = owner.horizontalRun;
            } else {
                run = owner.verticalRun;
            }
            switch (AnchorTypes.indexOf(target.type)) {
                case 1:
                case 2:
                    return run.startAnchor;
                case 3:
                case 4:
                    return run.endAnchor;
                default:
                    return null;
            }
        }
    }

    /**
     * Lists target and this solver's own dimension as inputs of node. It stores a factor and
     * dimension in place of a fixed margin and registers node as a dependent of both target and
     * the given dimension.
     */
    public final void addDimensionTarget(ResolutionAnchor node, ResolutionAnchor target, int factor, ResolutionDimension dimension) {
        node.targets.add(target);
        node.targets.add(this.resolvedDimension);
        node.marginFactor = factor;
        node.marginDimension = dimension;
        target.dependents.add(node);
        dimension.dependents.add(node);
    }

    public abstract void apply();

    // The maximum, when set, takes precedence over the minimum.
    public final int resolveDimension(int dimension, int orientation) {
        // Example with minWidth 50: dimension 20 with maxWidth 0 gives 50; with maxWidth 300, 20
        // stays 20 and 400 becomes 300.
        int value;
        if (orientation == 0) {
            LayoutWidget widget = this.widget;
            int maxWidth = widget.maxWidth;
            value = Math.max(widget.minWidth, dimension);
            if (maxWidth > 0) {
                value = Math.min(maxWidth, dimension);
            }
            if (value == dimension) {
                return dimension;
            }
        } else {
            LayoutWidget widget = this.widget;
            int maxHeight = widget.maxHeight;
            value = Math.max(widget.minHeight, dimension);
            if (maxHeight > 0) {
                value = Math.min(maxHeight, dimension);
            }
            if (value == dimension) {
                return dimension;
            }
        }
        dimension = value;
        return dimension;
    }

    /**
     * 0 until the dimension is resolved.
     */
    public long getResolvedValue() {
        return this.resolvedDimension.resolved ? (long) this.resolvedDimension.value : 0L;
    }

    public abstract boolean isResolved();

    public abstract void clear();

    public abstract void update();

    public final void resolveMatchConstraint(LayoutAnchor start, LayoutAnchor end, int orientation) {
        ResolutionAnchor startTarget = getTarget(start);
        ResolutionAnchor endTarget = getTarget(end);
        // Expects both anchors to be connected. Nothing happens until both targets have positions.
        if (startTarget.resolved && endTarget.resolved) {
            int startPos = startTarget.value + start.getMargin();
            int endPos = endTarget.value - end.getMargin();
            // Example: start target at 0 with margin 8 and end target at 400 with margin 8 give
            // startPos 8, endPos 392 and distance 384.
            int distance = endPos - startPos;
            ResolutionDimension dimension = this.resolvedDimension;
            // A size is computed only when none is resolved yet and the behavior is
            // match-constraint; otherwise the existing size is used.
            if (!dimension.resolved && this.dimensionBehaviour == DimensionBehaviour.MATCH_CONSTRAINT) {
                int mode = this.matchConstraintMode;
                if (mode == 0) {
                    dimension.resolve(this.resolveDimension(distance, orientation));
                } else if (mode == 1) {
                    // Example: wrap size 500 with distance 384 resolves to 384.
                    dimension.resolve(Math.min(this.resolveDimension(dimension.wrapValue, orientation), distance));
                } else if (mode == 2) {
                    LayoutWidget widget = this.widget;
                    LayoutWidget parent = widget.parent;
                    if (parent != null) {
                        ResolutionDimension parentDimension =
                                (orientation == 0 ? parent.horizontalRun : parent.verticalRun).resolvedDimension;
                        if (parentDimension.resolved) {
                            float percent = orientation == 0 ? widget.percentWidth : widget.percentHeight;
                            // Adding 0.5 before truncating rounds. A parent width of 1000 at
                            // percent 0.3 gives 300.
                            dimension.resolve(this.resolveDimension((int) (parentDimension.value * percent + 0.5F), orientation));
                        }
                    }
                } else if (mode == 3) {
                    LayoutWidget widget = this.widget;
                    WidgetSolver horizontal = widget.horizontalRun;
                    WidgetSolver vertical = widget.verticalRun;
                    // Both sides depending on the ratio cannot be resolved from each other.
                    if (horizontal.dimensionBehaviour != DimensionBehaviour.MATCH_CONSTRAINT
                            || horizontal.matchConstraintMode != 3
                            || vertical.dimensionBehaviour != DimensionBehaviour.MATCH_CONSTRAINT
                            || vertical.matchConstraintMode != 3) {
                        // The size comes from the other axis: width = ratio × height and height =
                        // width / ratio. At ratio 1.5, a height of 200 gives width 300.
                        ResolutionDimension other = (orientation == 0 ? vertical : horizontal).resolvedDimension;
                        if (other.resolved) {
                            float ratio = widget.dimensionRatio;
                            dimension.resolve(orientation == 1
                                    ? (int) (other.value / ratio + 0.5F)
                                    : (int) (ratio * other.value + 0.5F));
                        }
                    }
                }
            }
            // Until a size is known, neither anchor is placed.
            if (!dimension.resolved) {
                return;
            }

            int size = dimension.value;
            // When the size fills the space, the anchors sit exactly at the margins.
            if (size == distance) {
                this.startAnchor.resolve(startPos);
                this.endAnchor.resolve(endPos);
                return;
            }

            float bias = orientation == 0 ? this.widget.horizontalBias : this.widget.verticalBias;
            // Both sides tied to the same anchor: margins are dropped and bias is forced to 0.5,
            // so the widget centers on that point.
            if (startTarget == endTarget) {
                startPos = startTarget.value;
                endPos = endTarget.value;
                bias = 0.5F;
            }
            // Bias splits the free space. With startPos 8, endPos 392, size 184 and bias 0.5: 200
            // × 0.5 + 8.5 gives start 108 and end 292, leaving 100 on each side.
            this.startAnchor.resolve((int) ((endPos - startPos - size) * bias + (startPos + 0.5F)));
            this.endAnchor.resolve(this.startAnchor.value + dimension.value);
        }
    }
}
