package michael.bemuled.events;

/**
 * Base class of the game's events.
 */

public class BemuledEvent {

}
