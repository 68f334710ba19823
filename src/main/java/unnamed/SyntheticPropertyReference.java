/*
 * A property reference for synthetic Java properties that returns itself as its reflected object.
 * Its set goes through checkReflection, which throws when reflection is unsupported or no
 * reflection implementation is present.
 */
package unnamed;

public final class SyntheticPropertyReference extends PropertyReference implements KPropertyLike, KMutableHolder {
    @Override
    public final KReflectionHolder getReflected() {
        return this;
    }

    @Override
    public final Object set(Object receiver, Object value) {
        checkReflection();
        throw null;
    }

    /**
     * Throws UnsupportedOperationException when the unsupported flag is set. Throws
     * ReflectionUnavailableError when computeReflected returns this object itself. Otherwise it
     * repeats the check on the reflected reference, which must be another
     * SyntheticPropertyReference or the cast fails.
     */
    public final void checkReflection() {
        if (unsupported) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        }
        KReflectionHolder reflected = computeReflected();
        if (reflected == this) {
            throw new ReflectionUnavailableError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
        ((SyntheticPropertyReference) ((KPropertyLike) reflected)).checkReflection();
    }

    public SyntheticPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
