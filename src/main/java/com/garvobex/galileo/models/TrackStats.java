/*
 * Plain holder for a track's summary figures: distance, climb and descent, uphill and downhill,
 * altitude and speed extremes, point counts, timing and the latitude/longitude bounds. Setters
 * store values unchecked, and the only derived results are getDuration and getBBox.
 */
package com.garvobex.galileo.models;

import globus.glmap.GLMapBBox;
import globus.glmap.MapPoint;

public final class TrackStats {
  private double climb;
  private double descent;
  private double distance;
  private double downhill;

  private double maxAltitude;

  private double maxLat;

  private double maxLon;

  private double maxSpeed;

  private double minAltitude;

  private double minLat;

  private double minLon;

  private int numberOfPoints;

  private int rawNumberOfPoints;

  private double timeInMotion;

  private double timeStopped;

  private double uphill;

  /**
   * Builds a box from the two corners (minLat, minLon) and (maxLat, maxLon); while every field is
   * still 0, both corners are the same point at 0, 0.
   */
  public final GLMapBBox getBBox() {
    GLMapBBox bBox = new GLMapBBox();
    bBox.addPoint(MapPoint.CreateFromGeoCoordinates(minLat, minLon));
    bBox.addPoint(MapPoint.CreateFromGeoCoordinates(maxLat, maxLon));
    return bBox;
  }

  public final double getClimb() {
    return climb;
  }

  public final double getDescent() {
    return descent;
  }

  public final double getDistance() {
    return distance;
  }

  public final double getDownhill() {
    return downhill;
  }

  /**
   * Total time is motion plus stops, so 600 in motion and 120 stopped gives 720; no unit
   * conversion is applied.
   */
  public final double getDuration() {
    return timeInMotion + timeStopped;
  }

  public final double getMaxAltitude() {
    return maxAltitude;
  }

  public final double getMaxLat() {
    return maxLat;
  }

  public final double getMaxLon() {
    return maxLon;
  }

  public final double getMaxSpeed() {
    return maxSpeed;
  }

  public final double getMinAltitude() {
    return minAltitude;
  }

  public final double getMinLat() {
    return minLat;
  }

  public final double getMinLon() {
    return minLon;
  }

  public final int getNumberOfPoints() {
    return numberOfPoints;
  }

  public final int getRawNumberOfPoints() {
    return rawNumberOfPoints;
  }

  public final double getTimeInMotion() {
    return timeInMotion;
  }

  public final double getTimeStopped() {
    return timeStopped;
  }

  public final double getUphill() {
    return uphill;
  }

  /**
   * Setters accept any value, and no ordering between the min and max pairs is enforced.
   */
  public final void setClimb(double climb) {
    this.climb = climb;
  }

  public final void setDescent(double descent) {
    this.descent = descent;
  }

  public final void setDistance(double distance) {
    this.distance = distance;
  }

  public final void setDownhill(double downhill) {
    this.downhill = downhill;
  }

  public final void setMaxAltitude(double maxAltitude) {
    this.maxAltitude = maxAltitude;
  }

  public final void setMaxLat(double maxLat) {
    this.maxLat = maxLat;
  }

  public final void setMaxLon(double maxLon) {
    this.maxLon = maxLon;
  }

  public final void setMaxSpeed(double maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public final void setMinAltitude(double minAltitude) {
    this.minAltitude = minAltitude;
  }

  public final void setMinLat(double minLat) {
    this.minLat = minLat;
  }

  public final void setMinLon(double minLon) {
    this.minLon = minLon;
  }

  /**
   * numberOfPoints and rawNumberOfPoints are set independently, and nothing here ties one to the
   * other.
   */
  public final void setNumberOfPoints(int numberOfPoints) {
    this.numberOfPoints = numberOfPoints;
  }

  public final void setRawNumberOfPoints(int rawNumberOfPoints) {
    this.rawNumberOfPoints = rawNumberOfPoints;
  }

  /**
   * Changing either time part changes getDuration, which is recomputed on each call rather than
   * stored.
   */
  public final void setTimeInMotion(double timeInMotion) {
    this.timeInMotion = timeInMotion;
  }

  public final void setTimeStopped(double timeStopped) {
    this.timeStopped = timeStopped;
  }

  public final void setUphill(double uphill) {
    this.uphill = uphill;
  }
}
