/*
 * The platform on API 34 and later, or where the SDK level is unknown.
 */
package unnamed;

public final class DefaultPlatform extends Platform {
}
