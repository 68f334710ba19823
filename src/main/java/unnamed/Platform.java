/*
 * The platform the app runs on, as PlatformFactory picks it.
 */
package unnamed;

public abstract class Platform {
}
