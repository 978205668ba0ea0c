package example.nonpolymorphism;

// Builds a bunch of objects of the 4 different classes
/**
 * Utility class to handle the building of an array of objects. Selects a
 * selection of shapes for the objects array. All array elements are typed as
 * type Object - hence the objects array is non-polymorphic and has to be
 * treated in like manner.
 * 
 */
public class ObjectBuilder {

	/**
	 * Codes must stay in step with the 0 to 3 drawn below; a value with no case leaves a null
	 * slot.
	 */
	private static final int OVAL = 0, SQUARE = 1, TRIANGLE = 2, CIRCLE = 3;

	/**
	 * Builds and creates 3 to 12 shape objects.
	 * 
	 * @return Returns an array containing the objects as type Object.
	 */
	public static Object[] createObjects() {
		System.out.println("Creating objects");
		int size, selection;
		// randomly determine the size of the array to build
		size = (int) (Math.random() * 10) + 3;
		// (int)(random * 10) gives 0 to 9, so the array holds 3 to 12 elements.
		Object[] list = new Object[size];
		// populate the list
		for (int i = 0; i < list.length; i++) {
			// Yields 0 to 3, one for each case, so every slot is filled.
			selection = (int) (Math.random() * 4);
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
			}
		}
		return list;
	}

}
