package app.map;

import android.content.res.Resources;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapBalloon;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapViewRenderer;
import globus.glroute.GLRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.format.DetailsBinding;

/**
 * Stack of partly built nodes whose last element is the top. The route constructor fills the same
 * list with RouteTrackOverlay objects instead.
 */
public final class JsonTreeBuilder {
    public final ArrayList items;

    public JsonTreeBuilder() {
        this.items = new ArrayList();
    }

    /**
     * Removes every remaining pooled track and balloon from the renderer and empties both pools.
     */
    public static void clearOverlays(GLMapViewRenderer renderer) {
        for (GLMapTrack track : RouteTrackOverlay.pendingTracks) {
            renderer.remove(track);
        }
        RouteTrackOverlay.pendingTracks.clear();

        for (GLMapBalloon balloon : RouteTrackOverlay.pendingBalloons) {
            renderer.remove(balloon);
        }
        RouteTrackOverlay.pendingBalloons.clear();
    }

    /**
     * Returns null on an empty stack. The cast fails if the top is not a u0_2.
     */
    /* Sentry's JSON tree building (io.sentry internals, not part of this program).
    public io.sentry.u0_2 peek() {
        if (this.items.isEmpty()) {
            return null;
        } else {
            ArrayList list = this.items;
            Object top = list.get(list.size() - 1);
            return (io.sentry.u0_2)top;
        }
    }

    public void pop() {
        if (!this.items.isEmpty()) {
            ArrayList list = this.items;
            list.remove(list.size() - 1);
        }
    }
    */

    /**
     * Pops the top value into its parent. After an x0_2 name it goes into the w0_2 map below,
     * keyed by that name; under a v0_2 it is appended. Returns true only when a single item, the
     * finished root, remains.
     */
    /* Sentry's JSON tree building (io.sentry internals, not part of this program).
    public boolean collapseTop() {
        if (this.items.size() == 1) {
            return true;
        } else {
            io.sentry.u0_2 value = this.peek();
            this.pop();
            if (this.peek() instanceof io.sentry.x0_2) {
                io.sentry.x0_2 name = (io.sentry.x0_2)this.peek();
                this.pop();
                io.sentry.w0_2 map = (io.sentry.w0_2)this.peek();
                if (name != null && value != null && map != null) {
                    map.a.put(name.a, value.getValue());
                }
            } else if (this.peek() instanceof io.sentry.v0_2) {
                io.sentry.v0_2 array = (io.sentry.v0_2) this.peek();
                if (value != null && array != null) {
                    array.a.add(value.getValue());
                }
            }
            return false;
        }
    }
    */

    /**
     * With nothing open, a non-null value becomes the root and ends parsing with true. Otherwise
     * it goes under the pending name into the map, or is appended to the v0_2.
     */
    /* Sentry's JSON tree building (io.sentry internals, not part of this program).
    public boolean addValue(io.sentry.t0_2 jsonToken) {
        Object value = jsonToken.e();
        if (this.peek() == null && value != null) {
            io.sentry.y0_2 primitive = new io.sentry.y0_2(value);
            this.items.add(primitive);
            return true;
        } else {
            if (this.peek() instanceof io.sentry.x0_2) {
                io.sentry.x0_2 name = (io.sentry.x0_2)this.peek();
                this.pop();
                io.sentry.w0_2 map = (io.sentry.w0_2) this.peek();
                map.a.put(name.a, value);
            } else if (this.peek() instanceof io.sentry.v0_2) {
                io.sentry.v0_2 array = (io.sentry.v0_2) this.peek();
                array.a.add(value);
            }
            return false;
        }
    }
    */

   /**
    * Consumes one token per call and recurses for the next. It stops when collapseTop or addValue
    * reports a complete root, or on ordinal 9.
    */
    /* Sentry's JSON tree building (io.sentry internals, not part of this program).
   public void parseValue(io.sentry.z0_2 reader) {
      switch(reader.j0().ordinal()) {
      case 0: {
         reader.a();
         io.sentry.v0_2 obj = new io.sentry.v0_2();
         this.items.add(obj);
         this.parseValue(reader);
         return;
      }
      case 1:
         reader.H();
         if (this.collapseTop()) {
            return;
         }

         this.parseValue(reader);
         break;
      case 2: {
         reader.h();
         io.sentry.w0_2 obj = new io.sentry.w0_2();
         this.items.add(obj);
         this.parseValue(reader);
         return;
      }
      case 3:
         reader.J();
         if (this.collapseTop()) {
            return;
         }

         this.parseValue(reader);
         break;
      case 4: {
         String key = reader.Z();
         this.items.add(new io.sentry.x0_2(key));
         this.parseValue(reader);
         return;
      }
      case 5: {
         io.sentry.r0_2 jsonToken = new io.sentry.r0_2(reader, 0);
         if (this.addValue(jsonToken)) {
            return;
         }

         this.parseValue(reader);
         break;
      }
      case 6:
         if (this.addValue(new p1.z_2(this, 11, reader))) {
            return;
         }

         this.parseValue(reader);
         break;
      case 7: {
         io.sentry.r0_2 jsonToken = new io.sentry.r0_2(reader, 1);
         if (this.addValue(jsonToken)) {
            return;
         }

         this.parseValue(reader);
         break;
      }
      case 8:
         reader.b0();
         if (this.addValue(new p1.y_2(8))) {
            return;
         }

         this.parseValue(reader);
         break;

      case 9:
         return;

      default:
         this.parseValue(reader);
      }

   }
    */

    /**
     * A null list starts an empty stack. Otherwise the items are copied, so later pushes and pops
     * leave the caller's list unchanged.
     */
    public JsonTreeBuilder(List jsonTreeItems) {
        if (jsonTreeItems == null) {
            jsonTreeItems = new ArrayList(0);
        }

        this.items = new ArrayList(jsonTreeItems);
    }

   /**
    * Builds an overlay for the main route, then one for each alternate, then drops pool entries
    * that none of them reused.
    */
   public JsonTreeBuilder(MainActivity activity, GLMapViewRenderer renderer, GLRoute mainRoute,
                          boolean isTrackGroup) {

        ArrayList<RouteTrackOverlay> items = new ArrayList<>();

        String primaryDuration = null;
        GLRoute[] alternates = mainRoute.getAlternates();
        int length = alternates.length;
        // The main route shows its duration only outside a track group and only when alternates
        // exist.
        if (!(isTrackGroup || length == 0)) {
            primaryDuration = ConstantsHolder.formatHoursMinutes(mainRoute.getDuration()).toDisplayString();
        }

        items.add(new RouteTrackOverlay(activity, renderer, mainRoute, mainRoute, primaryDuration, isTrackGroup));

        GLRoute[] alternates1 = mainRoute.getAlternates();
        for (GLRoute route : alternates1) {
            String duration;
            if (!isTrackGroup) {
                duration = ConstantsHolder.formatHoursMinutes(route.getDuration()).toDisplayString();
            } else {
                // Alternative routes show their duration relative to the main route
                double distSec = route.getDuration() - (mainRoute.getDuration());

                DetailsBinding timeDiff;
                // An infinite or NaN difference shows "--" with the minutes label.
                if (Double.isInfinite(distSec) || Double.isNaN(distSec)) {
                    Resources resources = ConstantsHolder.resources;
                    Objects.requireNonNull(resources);

                    String separator = resources.getString(R.string.minutes);
                    timeDiff = new DetailsBinding("--", separator, null, null);
                } else {
                    double deltaInSeconds = Math.abs(distSec);
                    // A difference within 90 seconds either way shows the similar-ETA text. Beyond
                    // that, the sign comes from distSec and the shown time from its absolute
                    // value.
                    if (deltaInSeconds <= 90) {
                        Resources res = ConstantsHolder.resources;
                        Objects.requireNonNull(res);

                        String found = res.getString(R.string.similar_eta);
                              timeDiff = new DetailsBinding(found, "", null, null);
                    } else {
                      DetailsBinding hourMinute = ConstantsHolder.formatHoursMinutes(deltaInSeconds);
                              String str = distSec > 0 ? "+" + (String)hourMinute.value : "-" + (String)hourMinute.value;

                              timeDiff = new DetailsBinding(str, (String)hourMinute.unit, (String)hourMinute.extraValue, (String)hourMinute.extraUnit);
                    }
                }
                duration = timeDiff.toDisplayString();
            }

            items.add(new RouteTrackOverlay(activity, renderer, mainRoute, route, duration, isTrackGroup));
        }

        // Must run after all overlays are built, since only pool entries left unclaimed by them
        // should be removed.
        clearOverlays(renderer);

        this.items = items;
    }
}
