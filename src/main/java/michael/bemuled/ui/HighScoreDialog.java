/*
 * Shows an undecorated modal game-over dialog that draws the score as image digits and collects a
 * name and shoutout. Submit builds a HighScore from the score and both fields and sends it through
 * HighScoreRequester. On completion the returned list goes to the HighScoreDialogListener and the
 * dialog closes; on error a red message appears and the buttons come back.
 */
package michael.bemuled.ui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import michael.bemuled.HighScore;
import michael.bemuled.HighScoreRequester;
import michael.bemuled.HighScoreRequesterListener;
import michael.bemuled.images.Images;

import net.miginfocom.swing.MigLayout;

public class HighScoreDialog extends JDialog {
	
	private JTextField name;
	private JTextField shoutout;
	private JButton submit;
	private JButton newGame;
	private JButton quit;
	/**
	 * Status row under Submit, hidden until the first submit, then showing either the working icon
	 * or the error text.
	 */
	private JLabel working;
	
	public HighScoreDialog(Window parent, final int score, final HighScoreDialogListener listener) {
		// DOCUMENT_MODAL blocks input to the parent's window tree; centering runs after setSize so
		// it uses the final 360x300 size.
		super(parent, "Game over", ModalityType.DOCUMENT_MODAL);
		setSize(360, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(parent);
		setUndecorated(true);
		setResizable(false);
		setContentPane(new BackgroundPanel(Images.getHighScoreDialogBg()));
		// Two-column grid: label and field rows use one cell each, while every other row spans
		// both columns.
		getContentPane().setLayout(new MigLayout("insets 15 15 15 15"));
		JLabel congratsLabel = new JLabel("Congratulations!  You made a new high score!");
		congratsLabel.setForeground(Color.BLACK);
		getContentPane().add(congratsLabel, "align center, span 2, wrap");
		JLabel promptLabel = new JLabel("Submit your name to the high score list!");
		promptLabel.setForeground(Color.BLACK);
		getContentPane().add(promptLabel, "align center, span 2, wrap");
		JPanel scorePanel = new JPanel(new MigLayout());
		scorePanel.setOpaque(false);
		ImageIcon[] scoreIcons = Images.getNumbers(score);
		for (int i = 0; i < scoreIcons.length; i++) {
			scorePanel.add(new JLabel(scoreIcons[i]));
		}
		getContentPane().add(scorePanel, "align center, span 2, wrap");
		JLabel nameLabel = new JLabel("Name:");
		nameLabel.setForeground(Color.BLACK);
		name = new JTextField();
		getContentPane().add(nameLabel, "align right");
		getContentPane().add(name, "growx, wrap");
		JLabel shoutoutLabel = new JLabel("Shoutoutz:");
		shoutoutLabel.setForeground(Color.BLACK);
		shoutout = new JTextField();
		getContentPane().add(shoutoutLabel, "align right");
		getContentPane().add(shoutout, "growx, wrap");
		submit = new JButton("Submit");
		submit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// working and newGame are assigned later in the constructor, but this runs only on
				// a click after construction, so both are set. Disabling both buttons stops a
				// second send or leaving mid-request.
				submit.setEnabled(false);
				newGame.setEnabled(false);
				working.setVisible(true);
				working.setText("");
				working.setIcon(Images.getWorking());
				HighScore highScore = new HighScore();
				highScore.setScore(score);
				highScore.setName(name.getText());
				highScore.setShoutout(shoutout.getText());
				HighScoreRequester.sendHighScore(highScore, new HighScoreRequesterListener() {
					@Override
					public void complete(List<HighScore> highScores) {
						// Waits two seconds before passing the list on and closing; an interrupt
						// cuts the wait short.
						try { Thread.sleep(2000); } catch (InterruptedException e) {}
						listener.highScoresRetrieved(highScores);
						dispose();
					}

					@Override
					public void error(Throwable e) {
						// Replaces the icon with red text and re-enables both buttons; a retry
						// clears the text and restores the icon.
						working.setIcon(null);
						working.setText("Could not send high score.");
						working.setForeground(Color.RED);
						submit.setEnabled(true);
						newGame.setEnabled(true);
					}
				});
			}
		});
		getContentPane().add(submit, "span 2, align center, wrap");
		working = new JLabel();
		working.setVisible(false);
		getContentPane().add(working, "span 2, align center, wrap");
		JPanel buttonsPanel = new JPanel(new MigLayout());
		buttonsPanel.setOpaque(false);
		newGame = new JButton("New Game");
		newGame.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes first so the dialog is gone before the listener starts the next game.
				dispose();
				listener.newGame();
			}
		});
		buttonsPanel.add(newGame);
		quit = new JButton("Quit");
		quit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once; the listener is never called.
				System.exit(0);
			}
		});
		buttonsPanel.add(quit);
		getContentPane().add(buttonsPanel, "span 2, align center");
	}
	
}
