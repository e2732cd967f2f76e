package michael.bemuled.exceptions;

/**
 * Thrown when a swap of two cells is not allowed.
 * 
 * 
 */
public class InvalidSwapException extends IllegalMoveException {

}
