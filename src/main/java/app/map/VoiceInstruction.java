package app.map;

/**
 * The navigation phrases of one voice language (see VoiceInstructions). tag is the voice's
 * language tag, name its display name, ttsName the phrase spoken when voice guidance starts or
 * its language changes; available marks voices the app offers.
 */
public final class VoiceInstruction {
    public final String tag;
    public final String name;
    public final String ttsName;
    public final String arrived;
    public final String returnToRoute;
    public final String proceedToRoute;
    public final boolean available;

    public VoiceInstruction(String tag, String name, String ttsName, String arrived, String returnToRoute,
            String proceedToRoute, boolean available) {
        this.tag = tag;
        this.name = name;
        this.ttsName = ttsName;
        this.arrived = arrived;
        this.returnToRoute = returnToRoute;
        this.proceedToRoute = proceedToRoute;
        this.available = available;
    }
}
