/*
 * Tag container wrapping a native relation. The constructor is private, so instances come from
 * native code, such as createFromJSONOrError.
 */
package globus.glmap;

public class GLMapRelation extends GLNativeObject implements GLMapTagsContainer {

    public static native Object createFromJSONOrError(String json);

    private GLMapRelation(long id) {
        super(id);
    }

    public native String asJSON();

    private native boolean isEqual(GLMapRelation object);

    /**
     * Equality is decided natively, like hashCode below. A null argument or any non-relation gives
     * false through the instanceof test.
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof GLMapRelation) && isEqual((GLMapRelation)other);
    }

    @Override
    public native GLMapValue valueForKey(String key);

    @Override
    public native GLMapValue[] valuesForKey(String key);

    @Override
    public native GLMapValue localizedName(GLMapLocaleSettings settings);

    @Override
    public native void setValueForKey(String key, String value);

    @Override
    public native int hashCode();

    @Override
    public native long getDisposeFunction();
}
