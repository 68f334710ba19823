/*
 * Receives the result of a job: complete stores it and marks the job completed.
 */
package unnamed;

public final class Completer {
    public boolean completed;
    public Object result;

    public void complete(Object value) {
        result = value;
        completed = true;
    }
}
