/*
 * Checked exception that the non-adjacent, identical-value and invalid-swap move exceptions
 * extend, so callers can catch all three together.
 */
package michael.bemuled.exceptions;

public class IllegalMoveException extends Exception {

}
