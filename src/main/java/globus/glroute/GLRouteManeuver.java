package globus.glroute;

import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wraps one native maneuver of a route. Instances come from GLRoute, either as a list or walked
 * one by one with getNextManeuver and getPreviousManeuver, and from GLRouteTracker.updateLocation.
 */
public class GLRouteManeuver extends GLNativeObject {
    static {
        // The glroute library must be loaded before any native method here runs.
        GLRoute.loadLibrary();
    }

    /**
     * Wraps a maneuver handle that already exists on the native side.
     */
    public GLRouteManeuver(long cppObject) {
        super(cppObject);
    }

    public native MapPoint getStartPoint();
    public native MapPoint getEndPoint();

    public native double getTime();
    public native double getLength();

    /**
     * instructionType takes an InstructionType constant. The five getters below are fixed
     * shorthands for these constants.
     */
    public native String getInstruction(int instructionType);

    /**
     * Passes InstructionType.Short, which is 0.
     */
    public String getShortInstruction() {
        return getInstruction(InstructionType.Short);
    }

    /**
     * Passes InstructionType.Transition, which is 1.
     */
    public String getTransitionInstruction() {
        return getInstruction(InstructionType.Transition);
    }

    /**
     * Passes InstructionType.VerbalPre, which is 2.
     */
    public String getVerbalPreTransitionInstruction() {
        return getInstruction(InstructionType.VerbalPre);
    }

    /**
     * Passes InstructionType.VerbalTransition, which is 3.
     */
    public String getVerbalTransitionInstruction() {
        return getInstruction(InstructionType.VerbalTransition);
    }

    /**
     * Passes InstructionType.VerbalPost, which is 4.
     */
    public String getVerbalPostTransitionInstruction() {
        return getInstruction(InstructionType.VerbalPost);
    }

    /**
     * Compare the result against the Type constants below, for example 27 for RoundaboutExit.
     */
    public native int getType();
    public native int getRoundaboutExitCount();

    public native double getEqualLength(GLRouteManeuver to);

    @Override
    public native long getDisposeFunction();

    /**
     * Enumeration used in GLRouteManeuver to describe the maneuver type
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /** None */
        int None = 0;

        /** Start */
        int Start = 1;

        /** Start right */
        int StartRight = 2;

        /** Start left */
        int StartLeft = 3;

        /** Destination */
        int Destination = 4;

        /** Destination right */
        int DestinationRight = 5;

        /** Destination left */
        int DestinationLeft = 6;

        /** Becomes */
        int Becomes = 7;

        /** Continue */
        int Continue = 8;

        /** Slight right */
        int SlightRight = 9;

        /** Right */
        int Right = 10;

        /** Sharp right */
        int SharpRight = 11;

        /** Uturn right */
        int UturnRight = 12;

        /** Uturn left */
        int UturnLeft = 13;

        /** Sharp left */
        int SharpLeft = 14;

        /** Left */
        int Left = 15;

        /** Slight left */
        int SlightLeft = 16;

        /** Ramp straight */
        int RampStraight = 17;

        /** Ramp right */
        int RampRight = 18;

        /** Ramp left */
        int RampLeft = 19;

        /** Exit right */
        int ExitRight = 20;

        /** Exit left */
        int ExitLeft = 21;

        /** Stay straight */
        int StayStraight = 22;

        /** Stay right */
        int StayRight = 23;

        /** Stay left */
        int StayLeft = 24;

        /** Merge */
        int Merge = 25;

        /** Roundabout enter */
        int RoundaboutEnter = 26;

        /** Roundabout exit */
        int RoundaboutExit = 27;

        /** Ferry enter */
        int FerryEnter = 28;

        /** Ferry exit */
        int FerryExit = 29;

        /** Transit */
        int Transit = 30;

        /** Transit transfer */
        int TransitTransfer = 31;

        /** Transit remain on */
        int TransitRemainOn = 32;

        /** Transit connection start */
        int TransitConnectionStart = 33;

        /** Transit connection transfer */
        int TransitConnectionTransfer = 34;

        /** Transit connection destination */
        int TransitConnectionDestination = 35;

        /** Post-transit connection destination */
        int PostTransitConnectionDestination = 36;
    }

    /**
     * types of instructions that can be returned for a maneuver
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstructionType {
        /** Short */
        int Short = 0;

        /** Transition */
        int Transition = 1;

        /** Verbal pre-transition */
        int VerbalPre = 2;

        /** Verbal transition */
        int VerbalTransition = 3;

        /** Verbal post-transition */
        int VerbalPost = 4;
    }

}
