/*
 * Runs the game window: an 8 by 8 grid of CellLabel components mirrors a Board, next to score,
 * moves-left and high-score panels, and play is driven from mouse clicks. Two clicks call
 * Board.swap. The events then popped from the board are played back one at a time by
 * animateEvents, with each Trident animation's done-callback starting the next. The animating flag
 * blocks input while that chain runs, and a captured board reference lets callbacks from a board
 * replaced by reset stop quietly. When the moves run out, the score is checked against the loaded
 * high scores to choose which end dialog to show.
 */
package michael.bemuled.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import michael.bemuled.Board;
import michael.bemuled.HighScore;
import michael.bemuled.HighScoreRequester;
import michael.bemuled.HighScoreRequesterListener;
import michael.bemuled.events.BemuledEvent;
import michael.bemuled.events.ComboEvent;
import michael.bemuled.events.NewCellsEvent;
import michael.bemuled.events.SwapEvent;
import michael.bemuled.exceptions.CellsNotAdjacentException;
import michael.bemuled.exceptions.IdenticalValuesException;
import michael.bemuled.exceptions.InvalidSwapException;
import michael.bemuled.images.Images;

import net.miginfocom.swing.MigLayout;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.TimelineScenario;
import org.pushingpixels.trident.callback.TimelineCallback;
import org.pushingpixels.trident.callback.TimelineScenarioCallback;

/**
 * Registers itself as mouse listener on every cell; only clicks and hover enter and exit are acted
 * on.
 */
public class BemuledFrame extends JFrame implements MouseListener
{
  /**
   * Model for the current game; replaced on each reset and compared by identity in animation
   * callbacks to detect a stale game.
   */
  private Board board;

  private CellLabel[][] cells;

  /**
   * Cell picked by the first click of a swap, or null; changed only through setSelectedCell so its
   * pulse timeline stays in step.
   */
  private CellLabel selected;

  /**
   * Looping pulse of the selected cell; aborted whenever the selection changes.
   */
  private Timeline selectedTimeline;

  /**
   * True while a swap's events or the reset animation play; the mouse handlers ignore input then.
   */
  private boolean animating = false;

  private int score = 0;

  /**
   * Moves per game; static, and set to 1 by a constructor given debug true.
   */
  private static int MAX_MOVES = 10;

  private int movesLeft = MAX_MOVES;

  /**
   * Digit slots that hold the score icons returned by Images.getNumbers.
   */
  private JLabel[] scoreLabels = new JLabel[6];

  private JLabel[] movesLeftLabels = new JLabel[2];

  private JLabel highScoresLoadingLabel;

  /**
   * Ten rows, each holding a name label and a score label, for the high-score table.
   */
  private JLabel[][] highScoreLabels;
  
  /**
   * Null until the high-score request completes; while null, the game end never offers the
   * high-score dialog outside debug mode.
   */
  private List<HighScore> highScores;

  private boolean debug;

  public BemuledFrame(boolean debug)
  {
    this.debug = debug;
    if (debug)
    {
      // Debug mode shortens a game to a single move.
      MAX_MOVES = 1;
      movesLeft = MAX_MOVES;
    }
  }

  public void init()
  {
    this.board = new Board(8, 8, 5);

    BackgroundPanel contentPane = new BackgroundPanel(Images.getMainWindowBg());
    setContentPane(contentPane);
    setSize(750, 575);
    setTitle("Bemuled! v1.0");
    setResizable(false);
    setIconImage(Images.getTitleBarImage());

    getContentPane().setLayout(new MigLayout("insets 5"));

    // Board panel
    {
      JPanel boardPanel = new JPanel();
      // Wrapping after getCols cells lays the labels out row by row, matching cells[i][j].
      boardPanel.setLayout(new MigLayout("insets 0, aligny top, wrap "
          + this.board.getCols()));
      boardPanel.setOpaque(false);

      // Cells
      this.cells = new CellLabel[this.board.getRows()][this.board.getCols()];
      for (int i = 0; i < this.cells.length; i++)
      {
        for (int j = 0; j < this.cells[i].length; j++)
        {
          // Each label keeps its own row and column so the click handler can pass them to
          // Board.swap.
          CellLabel cell = new CellLabel(i, j, this.board.get(i, j));
          cell.setIcon(Images.getOriginalCellImage(this.board.get(i, j)));
          cell.setHorizontalAlignment(SwingConstants.CENTER);
          cell.setVerticalAlignment(SwingConstants.CENTER);
          cell.addMouseListener(this);

          // The fixed 60px size keeps the layout steady while icons scale between 20 and 60
          // pixels.
          boardPanel.add(cell, "width 60!, height 60!");
          this.cells[i][j] = cell;
        }
      }
      
      // Spanning two rows lets the buttons panel added later sit under the right panel rather than
      // under the board.
      getContentPane().add(boardPanel, "aligny top, span 1 2");
    }

    // Right panel
    {
      JPanel rightPanel = new JPanel(new MigLayout());
      rightPanel.setOpaque(false);

      // Title
      {
        JLabel titleLabel = new JLabel(Images.getTitle());
        rightPanel.add(titleLabel, "dock north");
      }

      // Score
      {
        JPanel scorePanel = new JPanel(new MigLayout("inset 5 5 5 0"));
        scorePanel.setOpaque(false);

        JLabel scoreText = new JLabel("Score:");
        scorePanel.add(scoreText, "span " + this.scoreLabels.length
            + ", wrap");

        for (int i = 0; i < this.scoreLabels.length; i++)
        {
          this.scoreLabels[i] = new JLabel();
          scorePanel.add(this.scoreLabels[i]);
        }

        rightPanel.add(scorePanel, "wrap");
        // Fills the digit labels just created, so it must follow the loop.
        updateScore();
      }

      // Moves left
      {
        JPanel movesLeftPanel = new JPanel(new MigLayout("inset 5 5 5 0"));
        movesLeftPanel.setOpaque(false);

        JLabel movesText = new JLabel("Moves left:");
        movesLeftPanel.add(movesText, "span " + this.movesLeftLabels.length
            + ", wrap");

        for (int i = 0; i < this.movesLeftLabels.length; i++)
        {
          this.movesLeftLabels[i] = new JLabel();
          movesLeftPanel.add(this.movesLeftLabels[i]);
        }

        rightPanel.add(movesLeftPanel, "wrap");
        updateMovesLeft();
      }

      // High scores
      {
        JPanel highScoresPanel = new JPanel(new MigLayout(
            "inset 5 5 5 0, wrap 2", "[150!][]"));
        highScoresPanel.setOpaque(false);

        JLabel highScoresLabel = new JLabel("All-time high scores:");
        highScoresPanel.add(highScoresLabel, "span 2, wrap");

        // Shows a working icon until the high-score request calls back.
        this.highScoresLoadingLabel = new JLabel(Images.getWorking());
        this.highScoresLoadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        highScoresPanel.add(this.highScoresLoadingLabel, "alignx center, span 2, wrap");
        
        this.highScoreLabels = new JLabel[10][2];
        for (int i = 0; i < this.highScoreLabels.length; i++)
        {
          JLabel name = new JLabel();
          highScoresPanel.add(name);
          this.highScoreLabels[i][0] = name;
          
          JLabel score = new JLabel();
          score.setHorizontalAlignment(SwingConstants.RIGHT);
          highScoresPanel.add(score);
          this.highScoreLabels[i][1] = score;
        }

        rightPanel.add(highScoresPanel);
      }

      // Add all to the main panel
      getContentPane().add(rightPanel, "aligny top, growy, wrap");
    }

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setOpaque(false);

    {
      JButton newGame = new JButton("New Game");
      newGame.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          BemuledFrame.this.reset();
        }
      });
      buttonsPanel.add(newGame);

      JButton quit = new JButton("Quit");
      quit.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent event)
        {
          System.exit(0);
        }
      });
      buttonsPanel.add(quit);
    }

    getContentPane().add(buttonsPanel, "aligny bottom");
    
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    // On success the loading icon gives way to the filled table; on error it is replaced by red
    // text and the table stays blank.
    HighScoreRequester.getHighScores(new HighScoreRequesterListener()
    {
      
      @Override
      public void complete(List<HighScore> hs)
      {
        try
        {
          // Waits two seconds before the table is shown; an interrupt only cuts the wait short.
          Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
          // ignore
        }
        
        BemuledFrame.this.highScores = hs;
        BemuledFrame.this.highScoresLoadingLabel.setIcon(null);
        BemuledFrame.this.highScoresLoadingLabel.setText("");
        BemuledFrame.this.updateHighScores();
      }
      
      @Override
      public void error(Throwable e)
      {
        BemuledFrame.this.highScoresLoadingLabel.setIcon(null);
        BemuledFrame.this.highScoresLoadingLabel.setForeground(Color.RED);
        BemuledFrame.this.highScoresLoadingLabel.setText("Can't get high scores.");
      }
    });
  }

  /**
   * Redraws all ten rows from highScores; does nothing until the list has loaded.
   */
  private void updateHighScores()
  {
    if (this.highScores == null)
      return;
    
    for (JLabel[] row : this.highScoreLabels)
    {
      for (JLabel label : row)
        label.setText("");
    }
    
    for (int i = 0; i < this.highScoreLabels.length; i++)
    {
      // Get high score
      HighScore highScore = null;
      // Rows past the end of the list stay null and show as "[empty]" with score 0; e.g. a list of
      // 3 fills rows 1 to 3 and leaves 4 to 10 empty.
      if (i < this.highScores.size())
        highScore = this.highScores.get(i);
      
      // Generate name text
      String name = (i+1) + ". ";
      if (highScore == null)
        name += "[empty]";
      else
      {
        // An empty name is shown as Anonymous.
        if (highScore.getName().isEmpty())
          name += "Anonymous";
        else
          name += highScore.getName();
      }
      
      this.highScoreLabels[i][0].setText(name);
      
      // Generate shoutout
      this.highScoreLabels[i][0].setToolTipText(null);
      if (highScore != null)
      {
        String shoutout = highScore.getShoutout();
        if (!shoutout.isEmpty())
          this.highScoreLabels[i][0].setToolTipText(shoutout);
      }
      
      // Generate score text
      String score;
      if (highScore == null)
        score = "0";
      else
        score = "" + highScore.getScore();
      
      this.highScoreLabels[i][1].setText(score);
    }
  }
  
  /**
   * Starts a new game on a fresh board. All cells shrink to 20px, then grow back together while
   * input is blocked. Animations still running for an earlier board end without calling back.
   */
  private void reset()
  {
    this.board = new Board(8, 8, 5);
    // Captured so the scenario callback can tell whether a later reset has replaced this board.
    final Board board = this.board;
    this.animating = true;

    setSelectedCell(null);
    this.score = 0;
    // Icons are cleared first because updateScore sets only as many slots as getNumbers returns,
    // and slots from a longer earlier score would otherwise remain.
    for (JLabel label : this.scoreLabels)
      label.setIcon(null);
    updateScore();

    this.movesLeft = MAX_MOVES;
    for (JLabel label : this.movesLeftLabels)
      label.setIcon(null);
    updateMovesLeft();

    // Reset board
    for (int i = 0; i < this.board.getRows(); i++)
    {
      for (int j = 0; j < this.board.getCols(); j++)
      {
        CellLabel cell = this.cells[i][j];
        cell.setIcon(Images.getOriginalCellImage(this.board.get(i, j)));
        // setValue must come before setIconSize, which scales the image for the stored value.
        cell.setValue(this.board.get(i, j));
        cell.setIconSize(20);
      }
    }

    // Fill up the board again
    TimelineScenario.RendezvousSequence resetScenario = new TimelineScenario.RendezvousSequence();
    resetScenario.addCallback(new TimelineScenarioCallback()
    {

      @Override
      public void onTimelineScenarioDone()
      {
        if (board != BemuledFrame.this.board)
          return;
        for (CellLabel[] row : BemuledFrame.this.cells)
        {
          for (CellLabel cell : row)
          {
            // Swaps the scaled images left at 40px by the timelines for the original images.
            cell
                .setIcon(Images.getOriginalCellImage(cell
                    .getValue()));
            cell.repaint();
          }
        }

        BemuledFrame.this.animating = false;
      }
    });

    for (CellLabel[] row : this.cells)
    {
      for (CellLabel cell : row)
      {
        Timeline resetTimeline = new Timeline(cell);
        // Trident drives setIconSize on the cell, growing each icon from 20 to 40 over one second.
        resetTimeline.addPropertyToInterpolate("iconSize", 20, 40);
        resetTimeline.setDuration(1000);
        resetScenario.addScenarioActor(resetTimeline);
      }
    }

    // All cell timelines added before this rendezvous run together; the blank timeline added after
    // it starts only once they have all ended.
    resetScenario.rendezvous();

    // Start timelines
    Timeline blankTimeline = new Timeline();
    blankTimeline.setDuration(100);
    resetScenario.addScenarioActor(blankTimeline);
    resetScenario.play();
  }

  /**
   * Writes the whole board state from a NewCellsEvent into the labels, then shrinks only the
   * filled cells to 20px so their grow animation starts small.
   */
  private void refreshBoard(int[][] boardState, List<Integer[]> filledCells)
  {
    for (int i = 0; i < this.board.getRows(); i++)
    {
      for (int j = 0; j < this.board.getCols(); j++)
      {
        CellLabel cell = this.cells[i][j];
        cell.setIcon(Images.getOriginalCellImage(boardState[i][j]));
        cell.setValue(boardState[i][j]);
      }
    }

    // Each entry holds the row, then the column.
    for (Integer[] cell : filledCells)
      this.cells[cell[0]][cell[1]].setIconSize(20);
  }

  /**
   * Moves the pulsing selection to a cell; null stops the pulse and clears the selection.
   */
  private void setSelectedCell(CellLabel cell)
  {
    // Re-selecting the same cell would restart its pulse, so it returns early.
    if (cell == this.selected)
      return;

    if (this.selectedTimeline != null)
      this.selectedTimeline.abort();

    // Restores the previous cell's original icon, since the aborted pulse leaves it at some middle
    // size.
    if (this.selected != null)
      this.selected.resetIconSize();

    this.selected = cell;
    if (cell == null)
      this.selectedTimeline = null;
    else
    {
      this.selectedTimeline = new Timeline(this.selected);
      this.selectedTimeline.addPropertyToInterpolate("iconSize", 40, 60);
      this.selectedTimeline.setDuration(500);
      // Pulses from 40 to 60 pixels and back every half second until aborted.
      this.selectedTimeline.playLoop(Timeline.RepeatBehavior.REVERSE);
    }
  }

  /**
   * Counts combo events since the current swap; mouseClicked sets it to 0, so each later cascade
   * step of a move scores more.
   */
  private int fallCount = 0;

  /**
   * Consumes the list from the front, so it changes the caller's list. A swap is applied at once;
   * combo and new-cells animations call back here when done, unless a new game has started since.
   * An empty list ends the move, and with no moves left, the game.
   */
  private void animateEvents(final List<BemuledEvent> events)
  {
    // Captured so callbacks started here can tell whether a reset has replaced the board.
    final Board board = this.board;
    if (events.isEmpty())
    {
      this.animating = false;

      if (this.movesLeft == 0)
      {
        boolean gotHighScore = false;
        
        // With scores never loaded, gotHighScore stays false.
        if (this.highScores != null)
        {
          // A table of fewer than ten entries always has room; otherwise the score must be
          // strictly above the last entry, e.g. 300 against a last entry of 300 does not qualify.
          if (this.highScores.isEmpty())
            gotHighScore = true;
          else if (this.highScores.size() < 10)
            gotHighScore = true;
          else
          {
            HighScore lastScore = this.highScores.get(this.highScores.size() - 1);
            if (this.score > lastScore.getScore())
              gotHighScore = true;
          }
        }
        
        // In debug mode the high score dialog is always shown
        if (debug)
        {
          // Shows the high-score dialog, then the game-over dialog whichever way the first one
          // ends; only the game-over dialog's newGame starts a new game.
          HighScoreDialog highScoreDialog = new HighScoreDialog(this,
              this.score, new HighScoreDialogListener()
              {

                @Override
                public void newGame()
                {
                  GameOverDialog gameOverDialog = new GameOverDialog(
                      BemuledFrame.this, BemuledFrame.this.score,
                      new GameOverDialogListener()
                      {

                        @Override
                        public void newGame()
                        {
                          BemuledFrame.this.reset();
                        }
                      });
                  gameOverDialog.setVisible(true);
                }

                @Override
                public void highScoresRetrieved(List<HighScore> hs)
                {
                  BemuledFrame.this.highScores = hs;
                  BemuledFrame.this.updateHighScores();

                  GameOverDialog gameOverDialog = new GameOverDialog(
                      BemuledFrame.this, BemuledFrame.this.score,
                      new GameOverDialogListener()
                      {

                        @Override
                        public void newGame()
                        {
                          BemuledFrame.this.reset();
                        }
                      });
                  gameOverDialog.setVisible(true);
                }
              });
          highScoreDialog.setVisible(true);
        }

        else if (gotHighScore)
        {
          // However the dialog ends, a new game starts; after scores come back, the returned list
          // refreshes the table first.
          HighScoreDialog highScoreDialog = new HighScoreDialog(this,
              this.score, new HighScoreDialogListener()
              {

                @Override
                public void newGame()
                {
                  BemuledFrame.this.reset();
                }

                @Override
                public void highScoresRetrieved(List<HighScore> hs)
                {
                  BemuledFrame.this.highScores = hs;
                  BemuledFrame.this.updateHighScores();
                  
                  BemuledFrame.this.reset();
                }
              });
          highScoreDialog.setVisible(true);
        }
        else
        {
          // No place in the table: only the game-over dialog, whose newGame resets.
          GameOverDialog gameOverDialog = new GameOverDialog(this, this.score,
              new GameOverDialogListener()
              {

                @Override
                public void newGame()
                {
                  BemuledFrame.this.reset();
                }
              });
          gameOverDialog.setVisible(true);
        }
      }

      return;
    }

    // Removes the head event, so each recursive call works on what remains.
    BemuledEvent event = events.remove(0);
    if (event instanceof SwapEvent)
    {
      SwapEvent se = (SwapEvent) event;

      // A swap is applied to both labels with no animation, and the next event follows at once.
      this.cells[se.getRow1()][se.getCol1()].setValue(se.getJewel2());
      this.cells[se.getRow1()][se.getCol1()].setIcon(Images
          .getOriginalCellImage(se.getJewel2()));
      this.cells[se.getRow2()][se.getCol2()].setValue(se.getJewel1());
      this.cells[se.getRow2()][se.getCol2()].setIcon(Images
          .getOriginalCellImage(se.getJewel1()));

      animateEvents(events);
    }
    else
    {
      if (event instanceof ComboEvent)
      {
        // Combo
        this.fallCount++;

        final ComboEvent ce = (ComboEvent) event;

        TimelineScenario.Parallel comboScenario = new TimelineScenario.Parallel();
        comboScenario.addCallback(new TimelineScenarioCallback()
        {
          @Override
          public void onTimelineScenarioDone()
          {
            // Continues the chain only if no reset happened during the shrink.
            if (board == BemuledFrame.this.board)
              animateEvents(events);
          }
        });

        for (ComboEvent.Combo combo : ce.getCombos())
        {
          for (Integer[] cell : combo.getCells())
          {
            Timeline timelineForward = new Timeline(
                this.cells[cell[0]][cell[1]]);
            // Every cell of every combo in the event shrinks from 40 to 20 over one second, all in
            // parallel.
            timelineForward.addPropertyToInterpolate("iconSize", 40, 20);
            timelineForward.setDuration(1000);
            comboScenario.addScenarioActor(timelineForward);
          }

          // Combos of three or more cells score 10 × 2^(size−3) × fallCount; e.g. four cells on
          // the second step give 2 × 10 × 2 = 40. The += narrows the double back to int.
          if (combo.getCells().size() > 2)
          {
            double multiplier = Math.pow(2, combo.getCells().size() - 3);
            this.score += multiplier * 10 * this.fallCount;
          }
        }
        updateScore();

        comboScenario.play();
      }
      else
      {
        if (event instanceof NewCellsEvent)
        {
          // New cells
          final NewCellsEvent nce = (NewCellsEvent) event;
          
          // Labels must hold the new values before the timelines start, since the icons are scaled
          // from each cell's value.
          refreshBoard(nce.getBoardState(), nce.getFilledCells());

          TimelineScenario.Parallel newCellsScenario = new TimelineScenario.Parallel();
          newCellsScenario.addCallback(new TimelineScenarioCallback()
          {
            @Override
            public void onTimelineScenarioDone()
            {
              if (board != BemuledFrame.this.board)
                return;
              for (Integer[] cell : nce.getFilledCells())
              {
                CellLabel cellLabel = BemuledFrame.this.cells[cell[0]][cell[1]];
                // Puts back the original image once the grow has ended at 40px.
                cellLabel.resetIconSize();
              }
              
              animateEvents(events);
            }
          });

          for (Integer[] cell : nce.getFilledCells())
          {
            CellLabel cellLabel = this.cells[cell[0]][cell[1]];

            Timeline newCellTimeline = new Timeline(cellLabel);
            newCellTimeline.addPropertyToInterpolate("iconSize", 20, 40);
            newCellTimeline.setDuration(1000);

            newCellsScenario.addScenarioActor(newCellTimeline);
          }

          newCellsScenario.play();
        }
      }
    }
  }

  /**
   * Sets one icon per entry returned by Images.getNumbers; slots beyond that keep whatever icon
   * they had.
   */
  private void updateScore()
  {
    ImageIcon[] scoreIcons = Images.getNumbers(score);
    for (int i = 0; i < scoreIcons.length; i++)
      this.scoreLabels[i].setIcon(scoreIcons[i]);
  }

  /**
   * Unlike updateScore, it clears both slots first, since moves left only goes down and may need
   * fewer icons.
   */
  private void updateMovesLeft()
  {
    for (JLabel label : this.movesLeftLabels)
      label.setIcon(null);
    ImageIcon[] movesLeftIcons = Images.getNumbers(movesLeft);
    for (int i = 0; i < movesLeftIcons.length; i++)
      this.movesLeftLabels[i].setIcon(movesLeftIcons[i]);
  }

  /**
   * Marks a refused swap: the label is made opaque so its background paints, fades from the
   * frame's background to red in 200ms and back, then turns transparent again.
   */
  private void flashRed(final CellLabel label)
  {
    label.setOpaque(true);

    Timeline invalidSwapTimeline = new Timeline(label);
    invalidSwapTimeline.addPropertyToInterpolate("background", getBackground(),
        Color.RED);
    invalidSwapTimeline.setDuration(200);
    invalidSwapTimeline.addCallback(new TimelineCallback()
    {
      @Override
      public void onTimelinePulse(float durationFraction,
          float timelinePosition)
      {
      }

      @Override
      public void onTimelineStateChanged(Timeline.TimelineState oldState,
          Timeline.TimelineState newState, float durationFraction,
          float timelinePosition)
      {
        if (newState == Timeline.TimelineState.DONE)
        {
          label.setOpaque(false);
          label.repaint();
        }
      }
    });
    // Two REVERSE loops give one trip to red and one back.
    invalidSwapTimeline.playLoop(2, Timeline.RepeatBehavior.REVERSE);
  }

  /**
   * A first click selects a cell, and a click on a different cell tries the swap; only a
   * successful swap costs a move and starts the event chain.
   */
  @Override
  public void mouseClicked(MouseEvent event)
  {
    if (!(event.getSource() instanceof CellLabel))
      return;

    if (this.animating)
      return;

    CellLabel label = (CellLabel) event.getSource();
    if (this.selected == null)
      setSelectedCell(label);
    else
    {
      if (this.selected == label)
        return;

      try
      {
        // If swap throws, none of the lines below run, so moves left, fallCount and animating stay
        // as they were.
        this.board.swap(this.selected.getRow(), this.selected.getCol(),
            label.getRow(), label.getCol());
        this.animating = true;

        setSelectedCell(null);

        // Events are popped after the swap and played back in order by animateEvents.
        List<BemuledEvent> events = this.board.popEvents();
        this.movesLeft--;
        updateMovesLeft();
        this.fallCount = 0;

        animateEvents(events);
      }
      catch (CellsNotAdjacentException e)
      {
        // A non-adjacent cell becomes the new selection instead.
        setSelectedCell(label);
      }
      catch (IdenticalValuesException e)
      {
        // Identical or invalid swaps flash the clicked cell and leave the first cell selected.
        flashRed(label);
      }
      catch (InvalidSwapException e)
      {
        flashRed(label);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
    if (!(event.getSource() instanceof CellLabel))
      return;

    if (this.animating)
      return;

    CellLabel label = (CellLabel) event.getSource();
    // The selected cell is skipped because its pulse timeline already drives its icon size.
    if (label != this.selected)
      label.mouseOver();
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
    if (!(event.getSource() instanceof CellLabel))
      return;

    if (this.animating)
      return;

    CellLabel label = (CellLabel) event.getSource();
    // Same rule as mouseEntered: the selected cell's pulse must not be cut off by the hover reset.
    if (label != this.selected)
      label.mouseOut();
  }
}
