/*
 * The context a completion was asked in; Task keeps no part of it.
 */
package unnamed;

public final class CompletionContext {
}
