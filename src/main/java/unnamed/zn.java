/*
 * Describes one encoded field by its name.
 */
package unnamed;

public final class zn {
    public final String name;

    public zn(String name) {
        this.name = name;
    }

    public static zn a(String name) {
        return new zn(name);
    }
}
