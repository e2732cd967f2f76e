/*
 * Shows the end-of-game message for a score that made no high-score table, with the score as digit
 * images and buttons to play again or quit. It is document-modal over its parent, so
 * setVisible(true) blocks until it closes. "Try again" disposes it before notifying the listener,
 * which in BemuledFrame starts a reset.
 */
package michael.bemuled.ui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import michael.bemuled.images.Images;

import net.miginfocom.swing.MigLayout;

public class GameOverDialog extends JDialog
{
  public GameOverDialog(Window parent, int score, GameOverDialogListener listener)
  {
    super(parent, "Game over", Dialog.ModalityType.DOCUMENT_MODAL);
    
    setSize(375, 250);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(parent);
    // Without decorations there is no title bar or close box, so the two buttons are the way out.
    setUndecorated(true);
    setResizable(false);
    setContentPane(new BackgroundPanel(Images.getGameOverDialogBg()));
    
    getContentPane().setLayout(new MigLayout("insets 15 15 15 15"));
    
    // Text
    {
      JLabel text = new JLabel("Good job, but you didn't beat a high score. :(");
      text.setForeground(Color.BLACK);
      text.setHorizontalAlignment(SwingConstants.CENTER);
      getContentPane().add(text, "align center, wrap");
    }
    
    // Score
    {
      JPanel scorePanel = new JPanel(new MigLayout());
      scorePanel.setOpaque(false);
      
      ImageIcon[] scoreIcons = Images.getNumbers(score);
      for (int i = 0; i < scoreIcons.length; i++)
      {
        scorePanel.add(new JLabel(scoreIcons[i]));
      }
      
      getContentPane().add(scorePanel, "align center, wrap");
    }
    
    // Buttons
    {
      JPanel buttonsPanel = new JPanel(new MigLayout());
      buttonsPanel.setOpaque(false);
      
      JButton newGame = new JButton("Try again");
      newGame.addActionListener(new ActionListener()
      {
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
          GameOverDialog.this.dispose();
          // Disposed first so the modal dialog is gone before the listener starts the new game.
          listener.newGame();
        }
      });
      buttonsPanel.add(newGame);
      
      JButton quit = new JButton("Quit");
      quit.addActionListener(new ActionListener()
      {
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Ends the whole program, not just the dialog.
          System.exit(0);
        }
      });
      buttonsPanel.add(quit);
      
      getContentPane().add(buttonsPanel, "align center");
    }
  }
}
