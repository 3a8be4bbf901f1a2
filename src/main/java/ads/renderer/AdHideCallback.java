/*
 * Single-method callback; the implementations here close their owning ad for a stored request.
 */
package ads.renderer;

public interface AdHideCallback {
    void execute();
}
