package example.polymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements a circle that moves within a box and bounces at edges.
public class Circle extends Shape {

	/**
	 * Default constructor for the Circle class. The base class determines a
	 * random location for the shape on the panel; this sets an initial
	 * direction of movement.
	 */
	public Circle() {
		// Shape sets the random position first, and this body then sets the direction that
		// computePos needs.
		super();
		System.out.println("Building circle");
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
	@Override
	public void draw(Graphics g) {
		g.setColor(Color.blue);
		// Move before filling so the drawn position is the updated one.
		computePos();
		g.fillOval(xPos, yPos, 24, 24);
	}
}
