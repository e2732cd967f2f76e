package michael.bemuled.images;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A single instantiation of this utility class is created
 * by load(). Images are static resources, so they are
 * loaded once and then shared.
 * 
 */
public class Images {
	/**
	 * Null until load() runs; all static getters except getTitleBarImageUrl read it.
	 */
	public static Images instance;
	
	private static final String IMAGES_LOCATION = "/michael/bemuled/images/";
	
	private final ImageIcon[] numbers;
	private final List<ImageIcon> originalCells;
	private final List<ImageIcon[]> scaledCells;
	private final ImageIcon title, working;
	private final URL mainWindowBg, gameOverDialogBg, highScoreDialogBg;
	private final Image titleBarImage;
	private static final URL titleBarImageUrl;
	
	static {
		// Resolved in the static initializer so the URL is available before load().
		titleBarImageUrl = getUrl("mule-icon.png");
	}
	
	public Images() {
		titleBarImage = new ImageIcon(titleBarImageUrl).getImage();
		title = new ImageIcon(getUrl("title2-sml.png"));
		mainWindowBg = getUrl("farm.jpg");
		gameOverDialogBg = getUrl("goat.jpg");
		highScoreDialogBg = getUrl("cow.jpg");
		
		working = new ImageIcon(getUrl("animated_tractor.gif"));
		
		numbers = new ImageIcon[10];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = new ImageIcon(getUrl("number" + i + ".png"));

		// iterate through the animal images in sequential order until there are none
		// left.
		// The first cell is mule0.png, the next is mule1.png, etc. The images
		// must be in sequential order.
		originalCells = new ArrayList<ImageIcon>();
		for (int i = 0; ; i++) {
			// getResource returns null for a missing file, so the first gap in the numbering ends
			// the list.
			URL url = getUrl("mule" + i + ".png");
			if (url == null)
				break;
			originalCells.add(new ImageIcon(url));
		}
		
		// create 51 different sizes for each mule picture that might be needed
		// to display - 60 (max), 59, 58, etc, all the way to 10 for the cell size, and
		// do that for each type of mule image we have. The images are used on the board
		// in various sizes depending on the effects currently being shown.
		scaledCells = new ArrayList<ImageIcon[]>(originalCells.size());
		for (ImageIcon originalCell : originalCells) {
			// ImageIcon loads the image fully, so getWidth(null) and getHeight(null) give real
			// sizes, not -1.
			Image origImage = originalCell.getImage();
			ImageIcon[] icons = new ImageIcon[51];
			scaledCells.add(icons);
			for (int r = 0; r < icons.length; r++) {
				// Index r holds size 10 + r: r 0 is 10 pixels, r 50 is 60.
				int cellWidth = 10 + r;
				int width, height;
				// The longer side gets cellWidth and the other keeps the aspect ratio with integer
				// division; a 120x80 image at 30 becomes 30x20.
				if (origImage.getWidth(null) > origImage.getHeight(null)) {
					width = cellWidth;
					height = (cellWidth * origImage.getHeight(null)) / origImage.getWidth(null);
				} else {
					height = cellWidth;
					width = (cellWidth * origImage.getWidth(null)) / origImage.getHeight(null);
				}
				BufferedImage iconImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D)iconImage.getGraphics();
				// Hints must be set before drawImage to affect the downscale.
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.drawImage(origImage, 0, 0, width, height, null);
				icons[r] = new ImageIcon(iconImage);
			}
		}
	}
	
	private static URL getUrl(String imageFileName) {
		return Images.class.getResource(IMAGES_LOCATION + imageFileName);
	}
	
	public static void load() {
		instance = new Images();
	}
	
	public static Image getTitleBarImage() {
		return instance.titleBarImage;
	}
	
	public static URL getTitleBarImageUrl() {
		return titleBarImageUrl;
	}
	
	public static URL getMainWindowBg() {
		return instance.mainWindowBg;
	}
	
	public static URL getGameOverDialogBg() {
		return instance.gameOverDialogBg;
	}
	
	public static URL getHighScoreDialogBg() {
		return instance.highScoreDialogBg;
	}
	
	public static ImageIcon getTitle() {
		return instance.title;
	}
	
	public static ImageIcon getWorking() {
		return instance.working;
	}
	
	/**
	 * Returns an image representing the given type of animal at the given size.
	 * 
	 * @param image - integer from 0 to 4 indicating the type of image
	 * @param size - integer from 10 to 60.
	 * @return the scaled image, or null if either argument is out of range
	 */
	public static ImageIcon getScaledCellImage(final int image, final int size) {
		if ((size > 60) || (size < 10) || (image < 0) || (image > 4))
			return null;

		// Sizes 10 to 60 map to array indexes 0 to 50.
		return instance.scaledCells.get(image)[size - 10];
	}
	
	public static ImageIcon getOriginalCellImage(final int image) {
		// No range check; an index past the loaded images throws IndexOutOfBoundsException.
		return instance.originalCells.get(image);
	}
	
	/**
	 * Retrieves an array of images that contain the number passed in, one image per digit.
	 * 
	 * @param number - any number, it will fail in horrible horrible ways if you pass
	 * in a negative number, be sure to never do that.
	 * 
	 * @return the digit images in order
	 */
	public static ImageIcon[] getNumbers(int number) {
		String strNum = "" + number;
		ImageIcon[] numbers = new ImageIcon[strNum.length()];
		for (int i = 0; i < strNum.length(); i++)
			numbers[i] = instance.numbers[strNum.charAt(i) - '0'];
		return numbers;
	}
}
