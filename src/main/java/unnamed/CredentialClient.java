/*
 * The app's credential client: the handle MainActivity builds before its first sign-in request.
 * The request itself goes to the provider that requestGoogleIdToken picks, so the client holds
 * no state.
 */
package unnamed;

public final class CredentialClient {
}
