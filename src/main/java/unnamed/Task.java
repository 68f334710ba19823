/*
 * Packs several small callbacks into one Transform, picking the behaviour in apply from the mode
 * fixed at construction. Each mode casts payload and input to a specific type, so a mismatched
 * pair fails with ClassCastException. The typed constructors set the mode and payload together.
 */
package unnamed;

public final class Task implements Transform {
    public final int mode;  // 0 = describe collection element, 1 = run request on executor, 2 = save key, 3 = complete
    public final Object payload;

    public Task(Storage storage, String key) {  // save key
        this.mode = 2;
        this.payload = key;
    }

    /**
     * The caller must pair mode with the payload type that apply expects for that mode.
     */
    public Task(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    public Task(Completer completer, CompletionContext context) {  // complete
        this.mode = 3;
        this.payload = completer;
    }

    @Override
    public Object apply(Object input) {
        switch (this.mode) {
            case 0: {
                Items coll = (Items) this.payload;
                // Guards against self-reference: the element that is the collection itself prints
                // as a marker instead of recursing.
                return input == coll ? "(this Collection)" : String.valueOf(input);
            }
            case 1: {
                SelectorProvider provider = (SelectorProvider) this.payload;
                CredentialException exception = (CredentialException) input;
                provider.getExecutor().execute(new RequestTask(provider, exception, 1));
                // The request runs asynchronously on the provider's executor, and apply returns
                // before it finishes.
                return VoidResult.INSTANCE;
            }
            case 2: {
                String key = (String) this.payload;
                StorageWriter writer = (StorageWriter) input;
                // The key is written to the writer first, then passed to Storage.store together
                // with that writer.
                writer.write(Storage.key, key);
                Storage.store(writer, key);
                return null;
            }
            // Any mode other than 0 to 2 lands here and completes with a null result.
            default: {
                ((Completer) this.payload).complete(null);
                return VoidResult.INSTANCE;
            }
        }
    }
}
