/*
 * Callback from GameOverDialog, called after the dialog is disposed when the player picks "Try
 * again".
 */
package michael.bemuled.ui;

public interface GameOverDialogListener
{
  public void newGame();
}
