package example.nonpolymorphism;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

// This class implements a triangle that moves within a box and bounces at edges.
public class Triangle {
	private int xPos, yPos, xInc, yInc;

	/**
	 * Default constructor for the Triangle class. Determines a random location for
	 * the shape on the panel and sets an initial direction of movement.
	 */
	public Triangle() {
		System.out.println("Building triangle");
		xPos = (int) (Math.random() * 488);
		yPos = (int) (Math.random() * 488);
		xInc = 1;
		yInc = -1;
	}

	/**
	 * Draw the triangle on the graphics panel. Each call moves the shape in the
	 * same direction until it bounces off one of the 4 edges.
	 * 
	 * @param g The Graphics context of the panel.
	 */
	public void drawTriangle(Graphics g) {
		g.setColor(Color.black);
		// The base reaches 12 pixels left of xPos, so the left turn happens at 10 instead of 0.
		if (xPos <= 10)
			xInc = 1;
		else if (xPos + 24 >= 500)
			xInc = -1;
		xPos += xInc;
		if (yPos <= 0)
			yInc = 1;
		else if (yPos + 24 >= 500)
			yInc = -1;
		yPos += yInc;
		// build a polygon
		int[] xList = { xPos, xPos - 12, xPos + 12 };
		// The apex is at (xPos, yPos) and the base corners are 12 pixels to either side and 24
		// pixels lower. For example, xPos 100 and yPos 50 give (100,50), (88,74) and (112,74).
		int[] yList = { yPos, yPos + 24, yPos + 24 };
		Polygon p = new Polygon(xList, yList, 3);
		g.fillPolygon(p);
	}
}
