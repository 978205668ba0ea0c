package example.polymorphism;

import java.awt.Graphics;

// This class provides base Shape functionality
/**
 * The basic shape class. All the concrete shapes extend this class. Consolidates movement functionality as an abstract base classs.
 * Abstract is the key word. Used to enforce that the derived classes have to implement the "draw" method - pure virtual in C++
 */
public abstract class Shape {
	/**
	 * Subclasses must set xInc and yInc. If an increment is left at 0, that axis stays still
	 * unless the position is at 0 or below.
	 */
	protected int xPos, yPos, xInc, yInc;

	/**
	 * Constructor for the Shape class. Determines a random location for the
	 * shape on the panel.
	 */
	public Shape() {
		xPos = (int) (Math.random() * 488);
		yPos = (int) (Math.random() * 488);
	}
	
	/**
	 * A method that determines the next position of the shape. 
	 * Shape moves within a confine that is bouned by a 500px x 500px
	 * square with the shape being of size 24px.
	 */
	public void computePos(){
		if (xPos <= 0)
			xInc = 1;
		else if (xPos + 24 >= 500)
			xInc = -1;
		// Direction is fixed before the step: at 476 the right edge touches 500, so 476 becomes
		// 475.
		xPos += xInc;
		if (yPos <= 0)
			yInc = 1;
		else if (yPos + 24 >= 500)
			yInc = -1;
		yPos += yInc;
	}

	/**
	 * Draw the shape on the graphics panel. Each call to draw moves the shape
	 * in the same direction until it bounces off one of the 4 edges of the
	 * panel.
	 * 
	 * @param g
	 *            The Graphics context of the panel.
	 */
	public abstract void draw(Graphics g);
}
