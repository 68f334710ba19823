/*
 * A reference to a property: its receiver, declaring class, name and JVM signature. Flag 2 marks a
 * synthetic Java property, which reflection does not support. Without kotlin-reflect on the class
 * path the reference is its own reflected object.
 */
package unnamed;

public abstract class PropertyReference implements KReflectionHolder {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean unsupported;

    public PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.unsupported = (flags & 2) == 2;
    }

    public final KReflectionHolder computeReflected() {
        return this;
    }

    public KReflectionHolder getReflected() {
        return computeReflected();
    }
}
