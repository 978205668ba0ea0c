package example.polymorphism;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

// This class implements a triangle that moves within a box and bounces at edges.
public class Triangle extends Shape {

	/**
	 * Default constructor for the Triangle class. The base class determines a
	 * random location for the shape on the panel; this sets an initial
	 * direction of movement.
	 */
	public Triangle() {
		super();
		System.out.println("Building triangle");
		xInc = 1;
		yInc = -1;
	}

	/**
	 * Draw the triangle on the graphics panel. Each call moves the shape in the
	 * same direction until it bounces off one of the 4 edges.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	@Override
	public void draw(Graphics g) {
		g.setColor(Color.black);
		computePos();
		// build a polygon
		int[] xList = { xPos + 12, xPos, xPos + 24 };
		// The triangle fills the 24 pixel box that computePos bounces: the apex is 12 pixels right
		// of (xPos, yPos) and the base corners are 24 pixels lower. For example, xPos 100 and yPos
		// 50 give (112,50), (100,74) and (124,74).
		int[] yList = { yPos, yPos + 24, yPos + 24 };
		Polygon p = new Polygon(xList, yList, 3);
		g.fillPolygon(p);
	}
}
