package example.nonpolymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements a circle that moves within a box and bounces at edges.
public class Circle {
	private int xPos, yPos, xInc, yInc;

	/**
	 * Default constructor for the Circle class. Determines a random location for
	 * the shape on the panel and sets an initial direction of movement.
	 */
	public Circle() {
		System.out.println("Building circle");
		// Math.random() is below 1, so each start coordinate falls in 0 to 487.
		xPos = (int) (Math.random() * 488);
		yPos = (int) (Math.random() * 488);
		xInc = -1;
		yInc = 1;
	}

	/**
	 * Draw the circle on the graphics panel. Each call moves the shape in the
	 * same direction until it bounces off one of the 4 edges.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	public void drawCircle(Graphics g) {
		g.setColor(Color.blue);
		// Direction is set before the step: at xPos 476 the right edge reaches 500, so xInc
		// becomes -1 and the next x is 475.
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
		g.fillOval(xPos, yPos, 24, 24);
	}
}
