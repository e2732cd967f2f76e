/*
 * Shows one board cell as a jewel icon taken from its stored value and keeps its fixed grid
 * position. setIconSize is the property that Trident timelines interpolate, so every animated size
 * comes from Images.getScaledCellImage for the current value, and setValue has to come before any
 * resize after the value changes.
 */
package michael.bemuled.ui;

import javax.swing.JLabel;

import michael.bemuled.images.Images;

import org.pushingpixels.trident.Timeline;

public class CellLabel extends JLabel
{
  private int row;

  private int col;

  private int value;

  private Timeline hoverTimeline;

  public CellLabel(int row, int col, int value)
  {
    super();

    this.row = row;
    this.col = col;
    this.value = value;

    // Hover grows the icon from 35 to 60 pixels in 100ms; mouseOut aborts it and restores the
    // original image.
    this.hoverTimeline = new Timeline(this);
    this.hoverTimeline.addPropertyToInterpolate("iconSize", 35, 60);
    this.hoverTimeline.setDuration(100);
  }

  public int getValue()
  {
    return this.value;
  }

  public void setValue(int value)
  {
    this.value = value;
  }

  public int getRow()
  {
    return this.row;
  }

  public int getCol()
  {
    return this.col;
  }

  public void mouseOver()
  {
    this.hoverTimeline.replay();
  }

  public void mouseOut()
  {
    this.hoverTimeline.abort();
    super.setIcon(Images.getOriginalCellImage(this.value));
  }

  /**
   * @param pixels
   *          The size of the scaled icon in pixels.
   */
  public void setIconSize(int pixels)
  {
    super.setIcon(Images.getScaledCellImage(this.value, pixels));
  }

  public void resetIconSize()
  {
    super.setIcon(Images.getOriginalCellImage(this.value));
  }
}
