package example.polymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements an oval that moves within a box and bounces at edges.
public class Oval extends Shape {

	/**
	 * Default constructor for the Oval class. The base class determines a random
	 * location for the shape on the panel; this sets an initial direction of
	 * movement.
	 */
	public Oval() {
		super();
		System.out.println("Building oval");
		// Starts moving up and left from the position Shape picked.
		xInc = -1;
		yInc = -1;
	}

	/**
	 * Draw the oval on the graphics panel. Each call moves the shape in the same
	 * direction until it bounces off one of the 4 edges.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	@Override
	public void draw(Graphics g) {
		g.setColor(Color.red);
		computePos();
		// computePos bounces as if the shape were 24 pixels tall, while this oval is drawn 18
		// tall.
		g.fillOval(xPos, yPos, 24, 18);
	}
}
