package example.nonpolymorphism;

import static example.polymorphism.PolyBounceTest.assertMovesAndBounces;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class NonPolyBounceTest {

    @Test
    public void testEveryKindMovesAndBounces() throws Exception {
        // Builds until each of the four kinds has come up; every build holds 3 to 12 objects.
        Map<Class<?>, Object> oneOfEachKind = new HashMap<>();
        for (int build = 0; build < 100 && oneOfEachKind.size() < 4; build++) {
            Object[] objects = ObjectBuilder.createObjects();
            assertTrue(objects.length >= 3 && objects.length <= 12, "objects built: " + objects.length);
            for (Object object : objects)
                oneOfEachKind.putIfAbsent(object.getClass(), object);
        }
        assertEquals(4, oneOfEachKind.size(), "kinds built: " + oneOfEachKind.keySet());
        for (Object object : oneOfEachKind.values()) {
            // Each kind has its own draw method, named after it, as the panel calls them.
            String kind = object.getClass().getSimpleName();
            Method draw = object.getClass().getMethod("draw" + kind, Graphics.class);
            assertMovesAndBounces(kind, g -> draw.invoke(object, g));
        }
    }
}
