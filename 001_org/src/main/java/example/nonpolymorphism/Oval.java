package example.nonpolymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements an oval that moves within a box and bounces at edges.
public class Oval {
	private int xPos, yPos, xInc, yInc;

	/**
	 * Default constructor for the Oval class. Determines a random location for
	 * the shape on the panel and sets an initial direction of movement.
	 */
	public Oval() {
		System.out.println("Building oval");
		// Math.random() is below 1, so each start coordinate falls in 0 to 487.
		xPos = (int) (Math.random() * 488);
		yPos = (int) (Math.random() * 488);
		xInc = -1;
		yInc = -1;
	}

	/**
	 * Draw the oval on the graphics panel. Each call moves the shape in the same
	 * direction until it bounces off one of the 4 edges.
	 * 
	 * @param g The Graphics context of the panel.
	 */
	public void drawOval(Graphics g) {
		g.setColor(Color.red);
		if (xPos <= 0)
			xInc = 1;
		else if (xPos + 24 >= 500)
			xInc = -1;
		xPos += xInc;
		if (yPos <= 0)
			yInc = 1;
		else if (yPos + 24 >= 500)
			yInc = -1;
		yPos += yInc;
		// The bounce checks use 24 pixels on both axes, while the oval is drawn 18 pixels tall.
		g.fillOval(xPos, yPos, 24, 18);
	}
}
