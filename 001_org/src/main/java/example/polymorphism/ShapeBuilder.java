package example.polymorphism;

// Builds a bunch of objects of the 5 different concrete classes
/**
 * Utility class to handle the building of an array of shapes. Selects a
 * selection of shapes for the shapes array. All array elements are generic
 * Shape objects - hence the shapes array is polymorphic!
 * 
 */
public class ShapeBuilder {

	/**
	 * Codes must cover 0 to 4, the range drawn below. A value with no case leaves a null slot that
	 * PolyBounce would fail on when drawing.
	 */
	private static final int OVAL = 0, SQUARE = 1, TRIANGLE = 2, CIRCLE = 3,
			RECTANGLE = 4;

	/**
	 * Builds and creates 3 to 12 shape objects.
	 * 
	 * @return Returns an array containing the objects as type Shape.
	 */
	public static Shape[] createShapes() {
		System.out.println("Creating objects");
		int size, selection;
		// randomly determine the size of the array to build
		size = (int) (Math.random() * 10) + 3;
		// size is 3 to 12, since (int)(random * 10) is 0 to 9.
		Shape[] list = new Shape[size];
		// populate the list
		for (int i = 0; i < list.length; i++) {
			// randomly select a specific shape for each of the elements of the shapes array
			selection = (int) (Math.random() * 5);
			switch (selection) {
			case OVAL:
				Oval oval = new Oval();
				list[i] = oval;
				break;
			case SQUARE:
				Square square = new Square();
				list[i] = square;
				break;
			case TRIANGLE:
				Triangle triangle = new Triangle();
				list[i] = triangle;
				break;
			case CIRCLE:
				Circle circle = new Circle();
				list[i] = circle;
				break;
			case RECTANGLE:
				Rectangle rectangle = new Rectangle();
				list[i] = rectangle;
				break;
			}
		}
		return list;
	}

}
