package michael.bemuled.exceptions;

/**
 * It makes no sense to swap cells of the same value.
 *
 *
 */
public class IdenticalValuesException extends IllegalMoveException {

}
