package example.polymorphism;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Example of a Swing GUI that uses a panel to display objects that move and bounce inside a rectangular panel.
 * 
 * Demonstrates a typical structure of polymorphic object createion and handling.
 * 
 */
public class PolyBounce extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * A simple panel class that will display the different shapes. All shape objects are typed as the base class - Shape.
	 * Shape class is an abstract class. Shape ensures that all concrete shape objects will implement the "draw" method.
	 *
	 */
	class PolyBouncePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		/**
		 * Typed as the base class, so the paint loop needs no instanceof checks and any Shape
		 * subclass can be stored.
		 */
		private Shape[] list;

		/**
		 * A panel class that will display the simulation via the window's paint loop.
		 */
		public PolyBouncePanel() {
			System.out.println("Starting");
			this.setPreferredSize(new Dimension(500, 500));
			list = ShapeBuilder.createShapes();
		}

		/**
		 * Demonstrates a polymorphic handling of shape object list using the basse clas. A more realitic model of abstraction.
		 * 
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// A null slot would throw NullPointerException here, but ShapeBuilder fills every
			// slot. Each paint moves every shape one step, so extra repaints also move them.
			for (int i = 0; i < list.length; i++)
				list[i].draw(g);
			// artificial non-busy wait
			try {
				// Blocks the painting thread for 10 ms, which paces the loop that repaint() below
				// keeps restarting.
				Thread.sleep(10);
			} catch (Exception e) {
			}
			// paint panel after waiting
			this.repaint();
		}
	}

	/**
	 * Simple Main method to demonstrate the program.
	 * 
	 * @param args
	 *            Command line arguments (not used).
	 */
	public static void main(String[] args) {
		new PolyBounce();
	}

	/**
	 * Default contructor for the GUI class builds the window.
	 */
	public PolyBounce() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(4);
		}
		// set title
		this.setTitle("PolyBounce");
		// set close operation!
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// add panel
		this.add(new PolyBouncePanel());
		// prepare the JFrame for use.
		this.pack();
		// Called after pack() so the final size is known when centering.
		this.setLocationRelativeTo(null);
		// allow the JFrame to be seen.
		this.setVisible(true);
	}

}
