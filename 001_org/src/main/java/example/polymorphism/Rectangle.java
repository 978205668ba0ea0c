package example.polymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements a rectangle that moves within a box and bounces at edges.
public class Rectangle extends Shape {

	/**
	 * Default constructor for the Rectangle class. The base class determines a
	 * random location for the shape on the panel; this sets an initial
	 * direction of movement.
	 */
	public Rectangle() {
		super();
		System.out.println("Building rectangle");
		// Starts moving up and left from the position Shape picked.
		xInc = -1;
		yInc = -1;
	}

	/**
	 * Draw the rectangle on the graphics panel. Each call moves the shape in the
	 * same direction until it bounces off one of the 4 edges.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	@Override
	public void draw(Graphics g) {
		g.setColor(Color.gray);
		computePos();
		// Drawn 36 pixels tall, while computePos checks the edges for a 24-pixel size.
		g.fillRect(xPos, yPos, 24, 36);
	}
}
