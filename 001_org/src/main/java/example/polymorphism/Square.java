package example.polymorphism;

import java.awt.Color;
import java.awt.Graphics;

// This class implements a square that moves within a box and bounces at edges.
public class Square extends Shape {

	/**
	 * Default constructor for the Square class. The base class determines a
	 * random location for the shape on the panel; this sets an initial
	 * direction of movement.
	 */
	public Square() {
		super();
		System.out.println("Building square");
		// Starts moving down and right from the position Shape picked.
		xInc = 1;
		yInc = 1;
	}

	/**
	 * Draw the square on the graphics panel. Each call moves the shape in the same
	 * direction until it bounces off one of the 4 edges.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	@Override
	public void draw(Graphics g) {
		g.setColor(Color.green);
		computePos();
		// A width and height of 24 match the size computePos bounces on.
		g.fillRect(xPos, yPos, 24, 24);
	}
}
