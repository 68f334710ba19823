/*
 * The platform on Android releases below API 34.
 */
package unnamed;

public final class AndroidPlatform extends Platform {
}
