/*
 * Gathers the semaphore settings: the maximum spin cycles and the segment size, both read through
 * MetadataRepoLoader.getIntProperty under the kotlinx.coroutines.semaphore property names, and
 * four SymbolValue markers named PERMIT, TAKEN, BROKEN and CANCELLED.
 */
package unnamed;

public abstract class SemaphoreConstants {
    /**
     * Both settings are read only once, when the class is initialized.
     */
    public static final int MAX_SPIN_CYCLES = MetadataRepoLoader.getIntProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final SymbolValue PERMIT_STATE = new SymbolValue(15, "PERMIT");
    public static final SymbolValue TAKEN_STATE = new SymbolValue(15, "TAKEN");
    public static final SymbolValue BROKEN_STATE = new SymbolValue(15, "BROKEN");
    public static final SymbolValue CANCELLED_STATE = new SymbolValue(15, "CANCELLED");
    public static final int SEGMENT_SIZE = MetadataRepoLoader.getIntProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
