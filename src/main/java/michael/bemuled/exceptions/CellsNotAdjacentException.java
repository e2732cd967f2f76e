package michael.bemuled.exceptions;

/**
 * Moving cells is only allowed for adjacent cells at the
 * same vertical or horizontal alignment.
 * 
 * 
 */
public class CellsNotAdjacentException extends IllegalMoveException {

}
