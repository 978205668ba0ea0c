package example.nonpolymorphism;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Example of a Swing GUI that uses a panel to display objects that move and
 * bounce inside a rectangular panel.
 * 
 * Demonstrates a typical structure of non-polymorphic object createion and
 * handling.
 * 
 */
public class NonPolyBounce extends JFrame {
	private static final long serialVersionUID = 1L;

	class NonPolyBouncePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private Object[] list;

		/**
		 * A panel class that will display the simulation via the window's paint
		 * loop.
		 */
		public NonPolyBouncePanel() {
			System.out.println("Starting");
			this.setPreferredSize(new Dimension(500, 500));
			list = ObjectBuilder.createObjects();
		}

		/**
		 * Demonstrates a non-polymorphic model of object list handling.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Each paint moves every shape one step, so any extra repaint, such as a resize, also
			// moves them.
			for (int i = 0; i < list.length; i++)
				if (list[i] instanceof Oval) {
					Oval oval = (Oval) list[i];
					oval.drawOval(g);
				} else if (list[i] instanceof Square) {
					Square square = (Square) list[i];
					square.drawSquare(g);
				} else if (list[i] instanceof Triangle) {
					Triangle triangle = (Triangle) list[i];
					triangle.drawTriangle(g);
				} else { // assume it's a Circle
					// Anything not matched above is cast to Circle; any other type added to the
					// builder would throw ClassCastException here.
					Circle circle = (Circle) list[i];
					circle.drawCircle(g);
				}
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
		new NonPolyBounce();
	}

	/**
	 * Default contructor for the GUI class builds the window.
	 */
	public NonPolyBounce() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(4);
		}
		// set title
		this.setTitle("NonPolyBounce");
		// set close operation!
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// add panel
		this.add(new NonPolyBouncePanel());
		// prepare the JFrame for use.
		this.pack();
		// Called after pack() so the final size is known when centering on screen.
		this.setLocationRelativeTo(null);
		// allow the JFrame to be seen.
		this.setVisible(true);
	}

}
