package michael.bemuled.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A content pane that paints an image behind its (non-opaque) children.
 */
public class BackgroundPanel extends JPanel
{
  private Image image;

  /**
   * @param imageUrl
   *          the image to paint at the panel's top left corner
   */
  public BackgroundPanel(URL imageUrl)
  {
    this.image = new ImageIcon(imageUrl).getImage();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    g.drawImage(this.image, 0, 0, this);
  }
}
