package com.ibm.jutil.swing;

import com.ibm.jutil.FileUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * A component that shows an image file, found the way FileUtil finds files.
 */
public class ImageComponent extends JComponent {

	/**
	 * @throws IOException when the image cannot be found or read
	 */
	public ImageComponent(String path) throws IOException {
		InputStream is = FileUtil.loadFile(path, true, true);
		try {
			image = ImageIO.read(is);
		} finally {
			is.close();
		}
		if (image == null)
			throw new IOException("Not an image: " + path);
		setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}

	private Image image;
}
