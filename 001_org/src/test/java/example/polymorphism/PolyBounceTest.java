package example.polymorphism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class PolyBounceTest {

    /** One paint of one shape, as the panel's paintComponent does it. */
    public interface Paint {
        void paint(Graphics g) throws Exception;
    }

    @Test
    public void testEveryKindMovesAndBounces() throws Exception {
        // Builds until each of the five kinds has come up; every build holds 3 to 12 shapes.
        Map<Class<?>, Shape> oneOfEachKind = new HashMap<>();
        for (int build = 0; build < 100 && oneOfEachKind.size() < 5; build++) {
            Shape[] shapes = ShapeBuilder.createShapes();
            assertTrue(shapes.length >= 3 && shapes.length <= 12, "shapes built: " + shapes.length);
            for (Shape shape : shapes)
                oneOfEachKind.putIfAbsent(shape.getClass(), shape);
        }
        assertEquals(5, oneOfEachKind.size(), "kinds built: " + oneOfEachKind.keySet());
        for (Shape shape : oneOfEachKind.values())
            assertMovesAndBounces(shape.getClass().getSimpleName(), shape::draw);
    }

    /**
     * Paints one shape 1200 times on an image of the 500x500 panel with a 50 pixel margin, and
     * follows the box of pixels it covers: each paint moves it one pixel on both axes, it turns at
     * least twice on each axis (so at both sides), and it turns where its edge is within half a
     * shape (12 pixels) of the panel's edge.
     */
    public static void assertMovesAndBounces(String kind, Paint paint) throws Exception {
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        Graphics g = image.getGraphics();
        g.translate(50, 50);
        g.setColor(Color.white);
        Rectangle all = new Rectangle(-50, -50, 600, 600);
        g.fillRect(all.x, all.y, all.width, all.height);
        Rectangle before = null;
        int dx = 0, dy = 0, turnsX = 0, turnsY = 0;
        for (int i = 0; i < 1200; i++) {
            paint.paint(g);
            // A shape moves one pixel a paint: looking two pixels around the last box is enough.
            Rectangle look = before == null ? all
                    : new Rectangle(before.x - 2, before.y - 2, before.width + 4, before.height + 4).intersection(all);
            Rectangle box = null;
            for (int y = look.y; y < look.y + look.height; y++)
                for (int x = look.x; x < look.x + look.width; x++)
                    if ((pixels[(y + 50) * 600 + x + 50] & 0xFFFFFF) != 0xFFFFFF)
                        box = box == null ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
            assertTrue(box != null, kind + " drew nothing");
            if (before != null) {
                String step = kind + " from " + before + " to " + box;
                assertEquals(1, Math.abs(box.x - before.x), step);
                assertEquals(1, Math.abs(box.y - before.y), step);
                if (dx != 0 && box.x - before.x != dx) {
                    turnsX++;
                    assertTrue(Math.abs(dx < 0 ? before.x : 500 - before.x - before.width) <= 12, step);
                }
                if (dy != 0 && box.y - before.y != dy) {
                    turnsY++;
                    assertTrue(Math.abs(dy < 0 ? before.y : 500 - before.y - before.height) <= 12, step);
                }
                dx = box.x - before.x;
                dy = box.y - before.y;
            }
            g.setColor(Color.white);
            g.fillRect(box.x, box.y, box.width, box.height);
            before = box;
        }
        assertTrue(turnsX >= 2 && turnsY >= 2, kind + " turned " + turnsX + " times across, " + turnsY + " times down");
    }
}
