/*
 * Receives whether the soft keyboard has just opened or closed.
 */
package circle.game.event.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
