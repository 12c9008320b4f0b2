/*
 * An axis-aligned box stored as an origin plus a size, where a negative size on either axis marks
 * the box as empty. The no-arg constructor and clear() produce that empty state. addPoint grows
 * the box to take in a point, seeding it from the first point when the box is empty. addBBox and
 * rotate are built on addPoint. All fields are public and mutable.
 */
package globus.glmap;

import java.io.Serializable;

public class GLMapBBox implements Serializable {
	public double origin_x;
	public double origin_y;
	public double size_x;
	public double size_y;
	
	public GLMapBBox() {
		clear();
	}

	public GLMapBBox(double origin_x, double origin_y, double size_x, double size_y) {
		this.origin_x = origin_x;
		this.origin_y = origin_y;
		this.size_x = size_x;
		this.size_y = size_y;
	}
	
	public GLMapBBox(GLMapBBox src) {
		this.origin_x = src.origin_x;
		this.origin_y = src.origin_y;
		this.size_x = src.size_x;
		this.size_y = src.size_y;
	}

	public void assign(double orx, double ory, double sx, double sy) {
		origin_x = orx;
		origin_y = ory;
		size_x = sx;
		size_y = sy;
	}
	
	/**
	 * A size of -1 is the empty marker that addPoint and addBBox test for.
	 */
	public void clear() {
		origin_x = 0;
		origin_y = 0;
		size_x = -1;
		size_y = -1;
	}
	
	public void addPoint(double mp_x, double mp_y) {
		// An empty box becomes a zero-size box at the point: clear() followed by addPoint(3, 4)
		// gives origin (3, 4) and size (0, 0).
		if (size_x < 0 || size_y < 0) {
			origin_x = mp_x;
			origin_y = mp_y;
			size_x = 0;
			size_y = 0;
		}
		else {
			// The far edges are taken before the origin moves, so the size is recomputed against
			// the old far edge. For example, origin 2 and size 3 (far edge 5) plus x=1 gives
			// origin 1 and size 4; then adding x=7 gives size 7-1=6.
			double mx = origin_x + size_x;
			double my = origin_y + size_y;
			
			if (origin_x > mp_x) {
				origin_x = mp_x; 
				size_x = mx - mp_x;
			}
			if (mx < mp_x)
				size_x = mp_x - origin_x;
			
			if (origin_y > mp_y) {
				origin_y = mp_y; 
				size_y = my - mp_y;
			}
			if (my < mp_y)
				size_y = mp_y - origin_y;
		}
	}

	public void addPoint(MapPoint mp) {
		addPoint(mp.x, mp.y);
	}
	
	/**
	 * A null box is ignored. An empty receiver copies the box as given; otherwise both corners of a
	 * non-empty box are added.
	 */
	public void addBBox(GLMapBBox box) {
		if (box == null)
			return;
		
		if (size_x < 0 || size_y < 0) {
			origin_x = box.origin_x;
			origin_y = box.origin_y;
			size_x = box.size_x;
			size_y = box.size_y;
		}
		else if (box.size_x >= 0 && box.size_y >= 0) {
			addPoint(box.origin_x, box.origin_y);
			addPoint(box.origin_x + box.size_x, box.origin_y + box.size_y);
		}
	}
	
	public MapPoint center() {
		// On an empty box (size -1) this returns the origin minus 0.5 on each axis.
		return new MapPoint(origin_x + size_x / 2, origin_y + size_y / 2);
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof GLMapBBox) {
			GLMapBBox bbox = (GLMapBBox) other;
			// Exact double comparison, so boxes that differ only by rounding are not equal.
			return origin_x == bbox.origin_x && origin_y == bbox.origin_y && size_x == bbox.size_x && size_y == bbox.size_y;
		}
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		// Built only from the integer-truncated fields, so any two boxes that equals() accepts get
		// the same hash.
		return ((int) origin_x & (((int) origin_y & 0xFF) + 0xFF << ((int) size_x & 0xFF) + 8 << ((int) size_y & 0xFF) + 8 << 8));
	}
	
	public boolean intersects(GLMapBBox bbox) {
		// Edges are inclusive, so boxes that only touch count as intersecting, for example x
		// ranges [0,1] and [1,2].
		return origin_x <= bbox.origin_x + bbox.size_x && bbox.origin_x <= origin_x + size_x && origin_y <= bbox.origin_y + bbox.size_y && bbox.origin_y <= origin_y + size_y;
	}

	public native double distance(MapPoint pt);
	
	/**
	 * Measures in MapPoints. Counterclockwise
	 * @param angle in degrees
	 */
	public void rotate(double angle) {
		// A zero angle returns early and leaves the box exactly as it was.
		if (angle == 0)
			return;

		double a = Math.toRadians(angle);
		double sinA = Math.sin(a);
		double cosA = Math.cos(a);

		// The corners are taken relative to the centre, put through the 2D rotation matrix and
		// shifted back. The result is the axis-aligned bound of the four rotated corners, so it
		// grows for angles that are not multiples of 90: a 2x2 box at 45 degrees becomes about
		// 2.83 on each side.
		double cx = origin_x + size_x / 2;
		double cy = origin_y + size_y / 2;
		double left = origin_x - cx;
		double top = origin_y - cy;
		double right = left + size_x;
		double bottom = top + size_y;

		// Emptying the box first makes the next addPoint seed it from the first rotated corner.
		clear();
		addPoint(left * cosA - top * sinA + cx, left * sinA + top * cosA + cy);
		addPoint(left * cosA - bottom * sinA + cx, left * sinA + bottom * cosA + cy);
		addPoint(right * cosA - top * sinA + cx, right * sinA + top * cosA + cy);
		addPoint(right * cosA - bottom * sinA + cx, right * sinA + bottom * cosA + cy);
	}

}
